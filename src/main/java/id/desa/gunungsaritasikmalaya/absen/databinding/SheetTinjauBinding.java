/*
 * Gives typed access to the 12 views of the sheet_tinjau layout under a NestedScrollView root.
 * These are a ChipGroup, a MaterialButtonToggleGroup, three MaterialButtons with the putus prefix,
 * two further buttons, a text field, and supporting text views and containers. inflate builds
 * R.layout.sheet_tinjau and passes the root to bind. bind looks up every ID in alphabetical order
 * and constructs the binding only when all are present.
 */
package id.desa.gunungsaritasikmalaya.absen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import id.desa.gunungsaritasikmalaya.absen.R;

public final class SheetTinjauBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Only the ChipGroup is bound; no field refers to its individual chips.
   */
  @NonNull
  public final ChipGroup alasanCepat;

  @NonNull
  public final TextView galatTinjau;

  @NonNull
  public final LinearLayout infoTinjau;

  @NonNull
  public final TextInputEditText isiCatatan;

  @NonNull
  public final LinearLayout kotakCatatan;

  @NonNull
  public final TextView labelCatatan;

  /**
   * The toggle group and the three putus buttons are separate fields found by separate lookups,
   * and bind does not check how they are nested.
   */
  @NonNull
  public final MaterialButtonToggleGroup pilihKeputusan;

  @NonNull
  public final MaterialButton putusPerbaiki;

  @NonNull
  public final MaterialButton putusSetujui;

  @NonNull
  public final MaterialButton putusTolak;

  @NonNull
  public final MaterialButton tombolLampiranTinjau;

  @NonNull
  public final MaterialButton tombolPutuskan;

  /**
   * Private, so every instance comes from bind with all twelve views already found. It stores them
   * without further checks.
   */
  private SheetTinjauBinding(@NonNull NestedScrollView rootView, @NonNull ChipGroup alasanCepat,
      @NonNull TextView galatTinjau, @NonNull LinearLayout infoTinjau,
      @NonNull TextInputEditText isiCatatan, @NonNull LinearLayout kotakCatatan,
      @NonNull TextView labelCatatan, @NonNull MaterialButtonToggleGroup pilihKeputusan,
      @NonNull MaterialButton putusPerbaiki, @NonNull MaterialButton putusSetujui,
      @NonNull MaterialButton putusTolak, @NonNull MaterialButton tombolLampiranTinjau,
      @NonNull MaterialButton tombolPutuskan) {
    this.rootView = rootView;
    this.alasanCepat = alasanCepat;
    this.galatTinjau = galatTinjau;
    this.infoTinjau = infoTinjau;
    this.isiCatatan = isiCatatan;
    this.kotakCatatan = kotakCatatan;
    this.labelCatatan = labelCatatan;
    this.pilihKeputusan = pilihKeputusan;
    this.putusPerbaiki = putusPerbaiki;
    this.putusSetujui = putusSetujui;
    this.putusTolak = putusTolak;
    this.tombolLampiranTinjau = tombolLampiranTinjau;
    this.tombolPutuskan = tombolPutuskan;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the root stored at construction, typed as NestedScrollView.
    return rootView;
  }

  @NonNull
  public static SheetTinjauBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetTinjauBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters. Attaching is left to addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sheet_tinjau, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetTinjauBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this block carries the failing ID in id. For example, if alasanCepat and
    // galatTinjau are found but infoTinjau is not, id is R.id.infoTinjau and the nine later
    // lookups are skipped.
    missingId: {
      id = R.id.alasanCepat;
      ChipGroup alasanCepat = ViewBindings.findChildViewById(rootView, id);
      if (alasanCepat == null) {
        break missingId;
      }

      id = R.id.galatTinjau;
      TextView galatTinjau = ViewBindings.findChildViewById(rootView, id);
      if (galatTinjau == null) {
        break missingId;
      }

      id = R.id.infoTinjau;
      // infoTinjau and kotakCatatan are bound only as LinearLayouts; their children have no fields
      // here.
      LinearLayout infoTinjau = ViewBindings.findChildViewById(rootView, id);
      if (infoTinjau == null) {
        break missingId;
      }

      id = R.id.isiCatatan;
      TextInputEditText isiCatatan = ViewBindings.findChildViewById(rootView, id);
      if (isiCatatan == null) {
        break missingId;
      }

      id = R.id.kotakCatatan;
      LinearLayout kotakCatatan = ViewBindings.findChildViewById(rootView, id);
      if (kotakCatatan == null) {
        break missingId;
      }

      id = R.id.labelCatatan;
      TextView labelCatatan = ViewBindings.findChildViewById(rootView, id);
      if (labelCatatan == null) {
        break missingId;
      }

      id = R.id.pilihKeputusan;
      // The generic lookup takes its type from this variable, so the ID must be on a
      // MaterialButtonToggleGroup. Any other view class fails with ClassCastException rather than
      // giving null.
      MaterialButtonToggleGroup pilihKeputusan = ViewBindings.findChildViewById(rootView, id);
      if (pilihKeputusan == null) {
        break missingId;
      }

      id = R.id.putusPerbaiki;
      MaterialButton putusPerbaiki = ViewBindings.findChildViewById(rootView, id);
      if (putusPerbaiki == null) {
        break missingId;
      }

      id = R.id.putusSetujui;
      MaterialButton putusSetujui = ViewBindings.findChildViewById(rootView, id);
      if (putusSetujui == null) {
        break missingId;
      }

      id = R.id.putusTolak;
      MaterialButton putusTolak = ViewBindings.findChildViewById(rootView, id);
      if (putusTolak == null) {
        break missingId;
      }

      id = R.id.tombolLampiranTinjau;
      MaterialButton tombolLampiranTinjau = ViewBindings.findChildViewById(rootView, id);
      if (tombolLampiranTinjau == null) {
        break missingId;
      }

      id = R.id.tombolPutuskan;
      MaterialButton tombolPutuskan = ViewBindings.findChildViewById(rootView, id);
      if (tombolPutuskan == null) {
        break missingId;
      }

      // The cast requires a NestedScrollView root; other root types throw ClassCastException
      // before any binding exists.
      return new SheetTinjauBinding((NestedScrollView) rootView, alasanCepat, galatTinjau,
          infoTinjau, isiCatatan, kotakCatatan, labelCatatan, pilihKeputusan, putusPerbaiki,
          putusSetujui, putusTolak, tombolLampiranTinjau, tombolPutuskan);
    }
    // Runs only after a break. The resource name, such as package:id/infoTinjau, lets the
    // NullPointerException message name the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
