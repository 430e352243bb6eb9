/*
 * Holds direct references to the views of the activity_absen layout. The two inflate overloads
 * build the view tree and hand it to bind. bind looks up each of the 29 required IDs in a fixed
 * order under the root, stops at the first one that is absent, and throws a NullPointerException
 * naming it. Only when every lookup succeeds does bind cast the root to ScrollView and pass
 * everything to the private constructor, so each public field of a returned binding is non-null
 * and never reassigned.
 */
package id.desa.gunungsaritasikmalaya.absen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import id.desa.gunungsaritasikmalaya.absen.R;

/**
 * ViewBinding untuk {@code activity_absen.xml}.
 *
 * <p>Setiap ID view di layout menjadi field publik, dan {@link #bind} mencari
 * semua view tersebut di bawah root.
 */
public final class ActivityAbsenBinding implements ViewBinding {
  /**
   * The layout's root. bind casts the given view to ScrollView, so a tree whose root is another
   * type fails with ClassCastException, but only after all child lookups have passed.
   */
  @NonNull private final ScrollView rootView;

  @NonNull public final TextView alasanTombol;

  @NonNull public final FrameLayout bulat1;

  @NonNull public final FrameLayout bulat2;

  @NonNull public final FrameLayout bulat3;

  @NonNull public final TextView catatanFoto;

  @NonNull public final TextView catatanLokasi;

  @NonNull public final TextView catatanUlang;

  @NonNull public final ImageView centang1;

  @NonNull public final ImageView centang2;

  @NonNull public final ImageView centang3;

  @NonNull public final View garis1;

  @NonNull public final View garis2;

  @NonNull public final ImageView ikonGps;

  @NonNull public final TextView judul;

  @NonNull public final TextView judul1;

  @NonNull public final TextView judul2;

  @NonNull public final TextView judul3;

  @NonNull public final LinearLayout kotakAlasan;

  @NonNull public final LinearLayout kotakGps;

  @NonNull public final TextView nomor1;

  @NonNull public final TextView nomor2;

  @NonNull public final TextView nomor3;

  @NonNull public final TextView pesan;

  @NonNull public final Spinner pilihAlasan;

  @NonNull public final PreviewView pratinjau;

  @NonNull public final TextView teksLokasi;

  @NonNull public final android.widget.ImageButton tombolKembali;

  @NonNull public final MaterialButton tombolKirim;

  @NonNull public final MaterialButton tombolLokasi;

  /**
   * Only bind calls this. There are 13 TextView parameters and several ImageView, FrameLayout and
   * MaterialButton pairs, so swapping two same-typed arguments in the call still compiles but
   * wires fields to the wrong views; keep the call's argument order in step with this parameter
   * list.
   */
  private ActivityAbsenBinding(@NonNull ScrollView rootView, @NonNull TextView alasanTombol,
      @NonNull FrameLayout bulat1, @NonNull FrameLayout bulat2, @NonNull FrameLayout bulat3,
      @NonNull TextView catatanFoto, @NonNull TextView catatanLokasi, @NonNull TextView catatanUlang,
      @NonNull ImageView centang1, @NonNull ImageView centang2, @NonNull ImageView centang3,
      @NonNull View garis1, @NonNull View garis2, @NonNull ImageView ikonGps, @NonNull TextView judul,
      @NonNull TextView judul1, @NonNull TextView judul2, @NonNull TextView judul3,
      @NonNull LinearLayout kotakAlasan, @NonNull LinearLayout kotakGps, @NonNull TextView nomor1,
      @NonNull TextView nomor2, @NonNull TextView nomor3, @NonNull TextView pesan,
      @NonNull Spinner pilihAlasan, @NonNull PreviewView pratinjau, @NonNull TextView teksLokasi,
      @NonNull android.widget.ImageButton tombolKembali, @NonNull MaterialButton tombolKirim,
      @NonNull MaterialButton tombolLokasi) {
    this.rootView = rootView;
    this.alasanTombol = alasanTombol;
    this.bulat1 = bulat1;
    this.bulat2 = bulat2;
    this.bulat3 = bulat3;
    this.catatanFoto = catatanFoto;
    this.catatanLokasi = catatanLokasi;
    this.catatanUlang = catatanUlang;
    this.centang1 = centang1;
    this.centang2 = centang2;
    this.centang3 = centang3;
    this.garis1 = garis1;
    this.garis2 = garis2;
    this.ikonGps = ikonGps;
    this.judul = judul;
    this.judul1 = judul1;
    this.judul2 = judul2;
    this.judul3 = judul3;
    this.kotakAlasan = kotakAlasan;
    this.kotakGps = kotakGps;
    this.nomor1 = nomor1;
    this.nomor2 = nomor2;
    this.nomor3 = nomor3;
    this.pesan = pesan;
    this.pilihAlasan = pilihAlasan;
    this.pratinjau = pratinjau;
    this.teksLokasi = teksLokasi;
    this.tombolKembali = tombolKembali;
    this.tombolKirim = tombolKirim;
    this.tombolLokasi = tombolLokasi;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAbsenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the XML root are not resolved
    // against any container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAbsenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent only supplies layout parameters
    // and attaching is done by hand below. When attachToParent is true, parent must not be null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_absen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required ID, so an edit that removes or renames
    // one of these IDs in the XML surfaces here.
    return bind(root);
  }

  @NonNull
  public static ActivityAbsenBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID that was not found; the
    // error message below depends on this.
    int id;
    // Labeled block: a missing view breaks out to the throw after the block, while the success
    // path returns from inside it, so the throw runs only on failure.
    missingId:
    {
      id = R.id.alasanTombol;
      // findChildViewById searches the views beneath rootView and returns the match as the
      // declared type, so a view with this ID but a different class fails with ClassCastException
      // here rather than producing null.
      TextView alasanTombol = ViewBindings.findChildViewById(rootView, id);
      if (alasanTombol == null) {
        break missingId;
      }

      id = R.id.bulat1;
      FrameLayout bulat1 = ViewBindings.findChildViewById(rootView, id);
      if (bulat1 == null) {
        break missingId;
      }

      id = R.id.bulat2;
      FrameLayout bulat2 = ViewBindings.findChildViewById(rootView, id);
      if (bulat2 == null) {
        break missingId;
      }

      id = R.id.bulat3;
      FrameLayout bulat3 = ViewBindings.findChildViewById(rootView, id);
      if (bulat3 == null) {
        break missingId;
      }

      id = R.id.catatanFoto;
      TextView catatanFoto = ViewBindings.findChildViewById(rootView, id);
      if (catatanFoto == null) {
        break missingId;
      }

      id = R.id.catatanLokasi;
      TextView catatanLokasi = ViewBindings.findChildViewById(rootView, id);
      if (catatanLokasi == null) {
        break missingId;
      }

      id = R.id.catatanUlang;
      TextView catatanUlang = ViewBindings.findChildViewById(rootView, id);
      if (catatanUlang == null) {
        break missingId;
      }

      id = R.id.centang1;
      ImageView centang1 = ViewBindings.findChildViewById(rootView, id);
      if (centang1 == null) {
        break missingId;
      }

      id = R.id.centang2;
      ImageView centang2 = ViewBindings.findChildViewById(rootView, id);
      if (centang2 == null) {
        break missingId;
      }

      id = R.id.centang3;
      ImageView centang3 = ViewBindings.findChildViewById(rootView, id);
      if (centang3 == null) {
        break missingId;
      }

      id = R.id.garis1;
      View garis1 = ViewBindings.findChildViewById(rootView, id);
      if (garis1 == null) {
        break missingId;
      }

      id = R.id.garis2;
      View garis2 = ViewBindings.findChildViewById(rootView, id);
      if (garis2 == null) {
        break missingId;
      }

      id = R.id.ikonGps;
      ImageView ikonGps = ViewBindings.findChildViewById(rootView, id);
      if (ikonGps == null) {
        break missingId;
      }

      id = R.id.judul;
      TextView judul = ViewBindings.findChildViewById(rootView, id);
      if (judul == null) {
        break missingId;
      }

      id = R.id.judul1;
      TextView judul1 = ViewBindings.findChildViewById(rootView, id);
      if (judul1 == null) {
        break missingId;
      }

      id = R.id.judul2;
      TextView judul2 = ViewBindings.findChildViewById(rootView, id);
      if (judul2 == null) {
        break missingId;
      }

      id = R.id.judul3;
      TextView judul3 = ViewBindings.findChildViewById(rootView, id);
      if (judul3 == null) {
        break missingId;
      }

      id = R.id.kotakAlasan;
      LinearLayout kotakAlasan = ViewBindings.findChildViewById(rootView, id);
      if (kotakAlasan == null) {
        break missingId;
      }

      id = R.id.kotakGps;
      LinearLayout kotakGps = ViewBindings.findChildViewById(rootView, id);
      if (kotakGps == null) {
        break missingId;
      }

      id = R.id.nomor1;
      TextView nomor1 = ViewBindings.findChildViewById(rootView, id);
      if (nomor1 == null) {
        break missingId;
      }

      id = R.id.nomor2;
      TextView nomor2 = ViewBindings.findChildViewById(rootView, id);
      if (nomor2 == null) {
        break missingId;
      }

      id = R.id.nomor3;
      TextView nomor3 = ViewBindings.findChildViewById(rootView, id);
      if (nomor3 == null) {
        break missingId;
      }

      id = R.id.pesan;
      TextView pesan = ViewBindings.findChildViewById(rootView, id);
      if (pesan == null) {
        break missingId;
      }

      id = R.id.pilihAlasan;
      Spinner pilihAlasan = ViewBindings.findChildViewById(rootView, id);
      if (pilihAlasan == null) {
        break missingId;
      }

      id = R.id.pratinjau;
      PreviewView pratinjau = ViewBindings.findChildViewById(rootView, id);
      if (pratinjau == null) {
        break missingId;
      }

      id = R.id.teksLokasi;
      TextView teksLokasi = ViewBindings.findChildViewById(rootView, id);
      if (teksLokasi == null) {
        break missingId;
      }

      id = R.id.tombolKembali;
      android.widget.ImageButton tombolKembali = ViewBindings.findChildViewById(rootView, id);
      if (tombolKembali == null) {
        break missingId;
      }

      id = R.id.tombolKirim;
      MaterialButton tombolKirim = ViewBindings.findChildViewById(rootView, id);
      if (tombolKirim == null) {
        break missingId;
      }

      id = R.id.tombolLokasi;
      MaterialButton tombolLokasi = ViewBindings.findChildViewById(rootView, id);
      if (tombolLokasi == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root cast happens here, after the
      // children have been found, and the arguments follow the constructor's parameter order
      // exactly.
      return new ActivityAbsenBinding((ScrollView) rootView, alasanTombol, bulat1, bulat2, bulat3,
          catatanFoto, catatanLokasi, catatanUlang, centang1, centang2, centang3, garis1, garis2,
          ikonGps, judul, judul1, judul2, judul3, kotakAlasan, kotakGps, nomor1, nomor2, nomor3,
          pesan, pilihAlasan, pratinjau, teksLokasi, tombolKembali, tombolKirim, tombolLokasi);
    }
    // Turns the numeric ID into its full resource name. Example: in a layout without pilihAlasan,
    // the first 23 lookups succeed, the 24th breaks with id set to R.id.pilihAlasan, and the
    // message ends with ":id/pilihAlasan" after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind's result. Only the
    // first missing ID in lookup order is reported, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
