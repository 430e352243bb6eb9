/*
 * Holds references to the views of the activity_login layout. inflate creates the tree and hands
 * it to bind, which checks 21 IDs in a fixed order under the root and throws a
 * NullPointerException naming the first one not found. The gulir field is not looked up but taken
 * from the root itself, so it and getRoot refer to the same ScrollView. Only a fully successful
 * bind reaches the private constructor, so each public field of a returned binding is non-null and
 * final.
 */
package id.desa.gunungsaritasikmalaya.absen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import id.desa.gunungsaritasikmalaya.absen.R;

/**
 * ViewBinding untuk activity_login.xml.
 *
 * Setiap view yang punya ID di layout jadi field publik.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;

  @NonNull public final TextView bantuan;

  @NonNull public final LinearLayout barisDesa;

  @NonNull public final TextView galat;

  /**
   * Same object as rootView. Because bind casts it after the galat lookup and before the remaining
   * ones, a root that is not a ScrollView fails with ClassCastException even when IDs from hero
   * onward are missing.
   */
  @NonNull public final ScrollView gulir;

  @NonNull public final LinearLayout hero;

  @NonNull public final TextView heroJudul;

  @NonNull public final TextView heroTag;

  @NonNull public final LinearLayout isi;

  @NonNull public final TextInputEditText isianNama;

  @NonNull public final TextInputEditText isianSandi;

  @NonNull public final TextView judulMasuk;

  @NonNull public final TextView kaki;

  @NonNull public final TextView labelNama;

  @NonNull public final TextView labelSandi;

  @NonNull public final LinearLayout pemisah;

  @NonNull public final MaterialButton peranPerangkat;

  @NonNull public final MaterialButton peranRt;

  /**
   * pilihPeran, peranPerangkat and peranRt are each looked up by ID under the root, independently
   * of one another, so bind does not check that the buttons sit inside this group.
   */
  @NonNull public final MaterialButtonToggleGroup pilihPeran;

  @NonNull public final TextView subMasuk;

  @NonNull public final MaterialCheckBox tetapMasuk;

  @NonNull public final MaterialButton tombolMasuk;

  @NonNull public final MaterialButton tombolSidik;

  /**
   * Only bind calls this. It takes nine TextView parameters and several same-typed layout and
   * button pairs, so reordering arguments in the call still compiles but assigns fields to the
   * wrong views.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull TextView bantuan,
      @NonNull LinearLayout barisDesa, @NonNull TextView galat, @NonNull ScrollView gulir,
      @NonNull LinearLayout hero, @NonNull TextView heroJudul, @NonNull TextView heroTag,
      @NonNull LinearLayout isi, @NonNull TextInputEditText isianNama,
      @NonNull TextInputEditText isianSandi, @NonNull TextView judulMasuk, @NonNull TextView kaki,
      @NonNull TextView labelNama, @NonNull TextView labelSandi, @NonNull LinearLayout pemisah,
      @NonNull MaterialButton peranPerangkat, @NonNull MaterialButton peranRt,
      @NonNull MaterialButtonToggleGroup pilihPeran, @NonNull TextView subMasuk,
      @NonNull MaterialCheckBox tetapMasuk, @NonNull MaterialButton tombolMasuk,
      @NonNull MaterialButton tombolSidik) {
    this.rootView = rootView;
    this.bantuan = bantuan;
    this.barisDesa = barisDesa;
    this.galat = galat;
    this.gulir = gulir;
    this.hero = hero;
    this.heroJudul = heroJudul;
    this.heroTag = heroTag;
    this.isi = isi;
    this.isianNama = isianNama;
    this.isianSandi = isianSandi;
    this.judulMasuk = judulMasuk;
    this.kaki = kaki;
    this.labelNama = labelNama;
    this.labelSandi = labelSandi;
    this.pemisah = pemisah;
    this.peranPerangkat = peranPerangkat;
    this.peranRt = peranRt;
    this.pilihPeran = pilihPeran;
    this.subMasuk = subMasuk;
    this.tetapMasuk = tetapMasuk;
    this.tombolMasuk = tombolMasuk;
    this.tombolSidik = tombolSidik;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so layout parameters on the XML root are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here and attaching is done afterwards; parent
    // must be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was missing.
    int id;
    // Success returns inside this labeled block; any break falls through to the throw after it.
    missingId: {
      id = R.id.bantuan;
      // Lookups run in field order and stop at the first null. A view with a matching ID but
      // another class throws ClassCastException at the assignment instead of breaking.
      TextView bantuan = ViewBindings.findChildViewById(rootView, id);
      if (bantuan == null) {
        break missingId;
      }

      id = R.id.barisDesa;
      LinearLayout barisDesa = ViewBindings.findChildViewById(rootView, id);
      if (barisDesa == null) {
        break missingId;
      }

      id = R.id.galat;
      TextView galat = ViewBindings.findChildViewById(rootView, id);
      if (galat == null) {
        break missingId;
      }

      // gulir adalah root layout itu sendiri
      ScrollView gulir = (ScrollView) rootView;

      id = R.id.hero;
      LinearLayout hero = ViewBindings.findChildViewById(rootView, id);
      if (hero == null) {
        break missingId;
      }

      id = R.id.heroJudul;
      TextView heroJudul = ViewBindings.findChildViewById(rootView, id);
      if (heroJudul == null) {
        break missingId;
      }

      id = R.id.heroTag;
      TextView heroTag = ViewBindings.findChildViewById(rootView, id);
      if (heroTag == null) {
        break missingId;
      }

      id = R.id.isi;
      LinearLayout isi = ViewBindings.findChildViewById(rootView, id);
      if (isi == null) {
        break missingId;
      }

      id = R.id.isianNama;
      TextInputEditText isianNama = ViewBindings.findChildViewById(rootView, id);
      if (isianNama == null) {
        break missingId;
      }

      id = R.id.isianSandi;
      TextInputEditText isianSandi = ViewBindings.findChildViewById(rootView, id);
      if (isianSandi == null) {
        break missingId;
      }

      id = R.id.judulMasuk;
      TextView judulMasuk = ViewBindings.findChildViewById(rootView, id);
      if (judulMasuk == null) {
        break missingId;
      }

      id = R.id.kaki;
      TextView kaki = ViewBindings.findChildViewById(rootView, id);
      if (kaki == null) {
        break missingId;
      }

      id = R.id.labelNama;
      TextView labelNama = ViewBindings.findChildViewById(rootView, id);
      if (labelNama == null) {
        break missingId;
      }

      id = R.id.labelSandi;
      TextView labelSandi = ViewBindings.findChildViewById(rootView, id);
      if (labelSandi == null) {
        break missingId;
      }

      id = R.id.pemisah;
      LinearLayout pemisah = ViewBindings.findChildViewById(rootView, id);
      if (pemisah == null) {
        break missingId;
      }

      id = R.id.peranPerangkat;
      MaterialButton peranPerangkat = ViewBindings.findChildViewById(rootView, id);
      if (peranPerangkat == null) {
        break missingId;
      }

      id = R.id.peranRt;
      MaterialButton peranRt = ViewBindings.findChildViewById(rootView, id);
      if (peranRt == null) {
        break missingId;
      }

      id = R.id.pilihPeran;
      MaterialButtonToggleGroup pilihPeran = ViewBindings.findChildViewById(rootView, id);
      if (pilihPeran == null) {
        break missingId;
      }

      id = R.id.subMasuk;
      TextView subMasuk = ViewBindings.findChildViewById(rootView, id);
      if (subMasuk == null) {
        break missingId;
      }

      id = R.id.tetapMasuk;
      MaterialCheckBox tetapMasuk = ViewBindings.findChildViewById(rootView, id);
      if (tetapMasuk == null) {
        break missingId;
      }

      id = R.id.tombolMasuk;
      MaterialButton tombolMasuk = ViewBindings.findChildViewById(rootView, id);
      if (tombolMasuk == null) {
        break missingId;
      }

      id = R.id.tombolSidik;
      MaterialButton tombolSidik = ViewBindings.findChildViewById(rootView, id);
      if (tombolSidik == null) {
        break missingId;
      }

      // Reached only after all 21 lookups succeed. The root object is passed twice, once as
      // rootView and once as gulir.
      return new ActivityLoginBinding((ScrollView) rootView, bantuan, barisDesa, galat, gulir, hero,
          heroJudul, heroTag, isi, isianNama, isianSandi, judulMasuk, kaki, labelNama, labelSandi,
          pemisah, peranPerangkat, peranRt, pilihPeran, subMasuk, tetapMasuk, tombolMasuk,
          tombolSidik);
    }
    // Example: a layout without tombolSidik passes the first 20 lookups, breaks with id set to
    // R.id.tombolSidik, and the message ends in ":id/tombolSidik" after the package name. If
    // several IDs are missing, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
