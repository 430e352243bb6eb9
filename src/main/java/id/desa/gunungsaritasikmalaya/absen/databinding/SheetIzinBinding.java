/*
 * Gives typed access to the 24 views of the sheet_izin layout under a NestedScrollView root: text
 * fields, a checkbox, an auto-complete field, LinearLayout containers and four MaterialButtons.
 * inflate builds R.layout.sheet_izin and delegates to bind, and bind can also be called on an
 * existing root. bind resolves every ID before it constructs anything, so an instance exists only
 * when the whole layout matches. Each public field then stays fixed to the view found at bind
 * time.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import id.desa.gunungsaritasikmalaya.absen.R;

public final class SheetIzinBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the view it was given, so it is the same object
   * the caller passed in or that inflate produced.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView catatanKades;

  @NonNull
  public final MaterialCheckBox cekLampiranLama;

  @NonNull
  public final TextView galatForm;

  @NonNull
  public final TextView hariKerja;

  @NonNull
  public final TextInputEditText isiKet;

  @NonNull
  public final TextInputEditText isiNomor;

  @NonNull
  public final TextInputEditText isiTanggal;

  @NonNull
  public final MaterialAutoCompleteTextView isiTujuan;

  @NonNull
  public final LinearLayout jenisCuti;

  @NonNull
  public final LinearLayout jenisDinas;

  @NonNull
  public final LinearLayout jenisIzin;

  @NonNull
  public final LinearLayout jenisSakit;

  @NonNull
  public final TextView judulForm;

  @NonNull
  public final LinearLayout kotakDinas;

  @NonNull
  public final TextInputLayout kotakTanggal;

  @NonNull
  public final LinearLayout kotakTerpilih;

  @NonNull
  public final TextView labelKet;

  @NonNull
  public final TextView lencanaLampiran;

  @NonNull
  public final TextView namaLampiran;

  @NonNull
  public final TextView syaratLampiran;

  @NonNull
  public final MaterialButton tombolBerkasIzin;

  @NonNull
  public final MaterialButton tombolHapusLampiran;

  @NonNull
  public final MaterialButton tombolKameraIzin;

  @NonNull
  public final MaterialButton tombolKirimIzin;

  /**
   * Private, so instances come only from bind after all 24 lookups have succeeded. The constructor
   * only stores references and checks nothing itself.
   */
  private SheetIzinBinding(@NonNull NestedScrollView rootView, @NonNull TextView catatanKades,
      @NonNull MaterialCheckBox cekLampiranLama, @NonNull TextView galatForm,
      @NonNull TextView hariKerja, @NonNull TextInputEditText isiKet,
      @NonNull TextInputEditText isiNomor, @NonNull TextInputEditText isiTanggal,
      @NonNull MaterialAutoCompleteTextView isiTujuan, @NonNull LinearLayout jenisCuti,
      @NonNull LinearLayout jenisDinas, @NonNull LinearLayout jenisIzin,
      @NonNull LinearLayout jenisSakit, @NonNull TextView judulForm,
      @NonNull LinearLayout kotakDinas, @NonNull TextInputLayout kotakTanggal,
      @NonNull LinearLayout kotakTerpilih, @NonNull TextView labelKet,
      @NonNull TextView lencanaLampiran, @NonNull TextView namaLampiran,
      @NonNull TextView syaratLampiran, @NonNull MaterialButton tombolBerkasIzin,
      @NonNull MaterialButton tombolHapusLampiran, @NonNull MaterialButton tombolKameraIzin,
      @NonNull MaterialButton tombolKirimIzin) {
    this.rootView = rootView;
    this.catatanKades = catatanKades;
    this.cekLampiranLama = cekLampiranLama;
    this.galatForm = galatForm;
    this.hariKerja = hariKerja;
    this.isiKet = isiKet;
    this.isiNomor = isiNomor;
    this.isiTanggal = isiTanggal;
    this.isiTujuan = isiTujuan;
    this.jenisCuti = jenisCuti;
    this.jenisDinas = jenisDinas;
    this.jenisIzin = jenisIzin;
    this.jenisSakit = jenisSakit;
    this.judulForm = judulForm;
    this.kotakDinas = kotakDinas;
    this.kotakTanggal = kotakTanggal;
    this.kotakTerpilih = kotakTerpilih;
    this.labelKet = labelKet;
    this.lencanaLampiran = lencanaLampiran;
    this.namaLampiran = namaLampiran;
    this.syaratLampiran = syaratLampiran;
    this.tombolBerkasIzin = tombolBerkasIzin;
    this.tombolHapusLampiran = tombolHapusLampiran;
    this.tombolKameraIzin = tombolKameraIzin;
    this.tombolKirimIzin = tombolKirimIzin;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Satisfies ViewBinding and returns the same root each time, typed as NestedScrollView so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static SheetIzinBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout parameters from,
    // so the caller must supply them when adding the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetIzinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout parameters that match that container, while
    // false keeps it from attaching. Attaching happens in the next step only when requested, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.sheet_izin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetIzinBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes the ID into id before searching, so leaving this block early always leaves
    // id on the ID that failed. IDs are checked in alphabetical order, so when several views are
    // absent only the earliest is reported: with both galatForm and tombolKirimIzin missing, the
    // message names galatForm and the later lookups never run.
    missingId: {
      id = R.id.catatanKades;
      TextView catatanKades = ViewBindings.findChildViewById(rootView, id);
      if (catatanKades == null) {
        break missingId;
      }

      id = R.id.cekLampiranLama;
      // findChildViewById is generic and takes its type from the variable, so a view with this ID
      // that is not a MaterialCheckBox fails with ClassCastException here rather than returning
      // null.
      MaterialCheckBox cekLampiranLama = ViewBindings.findChildViewById(rootView, id);
      if (cekLampiranLama == null) {
        break missingId;
      }

      id = R.id.galatForm;
      TextView galatForm = ViewBindings.findChildViewById(rootView, id);
      if (galatForm == null) {
        break missingId;
      }

      id = R.id.hariKerja;
      TextView hariKerja = ViewBindings.findChildViewById(rootView, id);
      if (hariKerja == null) {
        break missingId;
      }

      id = R.id.isiKet;
      TextInputEditText isiKet = ViewBindings.findChildViewById(rootView, id);
      if (isiKet == null) {
        break missingId;
      }

      id = R.id.isiNomor;
      TextInputEditText isiNomor = ViewBindings.findChildViewById(rootView, id);
      if (isiNomor == null) {
        break missingId;
      }

      id = R.id.isiTanggal;
      TextInputEditText isiTanggal = ViewBindings.findChildViewById(rootView, id);
      if (isiTanggal == null) {
        break missingId;
      }

      id = R.id.isiTujuan;
      // A MaterialAutoCompleteTextView is required here; any other TextView subclass carrying this
      // ID fails the typed assignment.
      MaterialAutoCompleteTextView isiTujuan = ViewBindings.findChildViewById(rootView, id);
      if (isiTujuan == null) {
        break missingId;
      }

      id = R.id.jenisCuti;
      // jenisCuti, jenisDinas, jenisIzin and jenisSakit are bound as plain LinearLayouts, and none
      // of their children has a field of its own.
      LinearLayout jenisCuti = ViewBindings.findChildViewById(rootView, id);
      if (jenisCuti == null) {
        break missingId;
      }

      id = R.id.jenisDinas;
      LinearLayout jenisDinas = ViewBindings.findChildViewById(rootView, id);
      if (jenisDinas == null) {
        break missingId;
      }

      id = R.id.jenisIzin;
      LinearLayout jenisIzin = ViewBindings.findChildViewById(rootView, id);
      if (jenisIzin == null) {
        break missingId;
      }

      id = R.id.jenisSakit;
      LinearLayout jenisSakit = ViewBindings.findChildViewById(rootView, id);
      if (jenisSakit == null) {
        break missingId;
      }

      id = R.id.judulForm;
      TextView judulForm = ViewBindings.findChildViewById(rootView, id);
      if (judulForm == null) {
        break missingId;
      }

      id = R.id.kotakDinas;
      LinearLayout kotakDinas = ViewBindings.findChildViewById(rootView, id);
      if (kotakDinas == null) {
        break missingId;
      }

      id = R.id.kotakTanggal;
      // This ID must belong to a TextInputLayout, whereas isiTanggal must be a TextInputEditText.
      // A type mismatch at either one fails the assignment with ClassCastException.
      TextInputLayout kotakTanggal = ViewBindings.findChildViewById(rootView, id);
      if (kotakTanggal == null) {
        break missingId;
      }

      id = R.id.kotakTerpilih;
      LinearLayout kotakTerpilih = ViewBindings.findChildViewById(rootView, id);
      if (kotakTerpilih == null) {
        break missingId;
      }

      id = R.id.labelKet;
      TextView labelKet = ViewBindings.findChildViewById(rootView, id);
      if (labelKet == null) {
        break missingId;
      }

      id = R.id.lencanaLampiran;
      TextView lencanaLampiran = ViewBindings.findChildViewById(rootView, id);
      if (lencanaLampiran == null) {
        break missingId;
      }

      id = R.id.namaLampiran;
      TextView namaLampiran = ViewBindings.findChildViewById(rootView, id);
      if (namaLampiran == null) {
        break missingId;
      }

      id = R.id.syaratLampiran;
      TextView syaratLampiran = ViewBindings.findChildViewById(rootView, id);
      if (syaratLampiran == null) {
        break missingId;
      }

      id = R.id.tombolBerkasIzin;
      MaterialButton tombolBerkasIzin = ViewBindings.findChildViewById(rootView, id);
      if (tombolBerkasIzin == null) {
        break missingId;
      }

      id = R.id.tombolHapusLampiran;
      MaterialButton tombolHapusLampiran = ViewBindings.findChildViewById(rootView, id);
      if (tombolHapusLampiran == null) {
        break missingId;
      }

      id = R.id.tombolKameraIzin;
      MaterialButton tombolKameraIzin = ViewBindings.findChildViewById(rootView, id);
      if (tombolKameraIzin == null) {
        break missingId;
      }

      id = R.id.tombolKirimIzin;
      MaterialButton tombolKirimIzin = ViewBindings.findChildViewById(rootView, id);
      if (tombolKirimIzin == null) {
        break missingId;
      }

      // The cast requires the root to be a NestedScrollView. The arguments follow the
      // constructor's parameter order, which matches the alphabetical lookup order.
      return new SheetIzinBinding((NestedScrollView) rootView, catatanKades, cekLampiranLama,
          galatForm, hariKerja, isiKet, isiNomor, isiTanggal, isiTujuan, jenisCuti, jenisDinas,
          jenisIzin, jenisSakit, judulForm, kotakDinas, kotakTanggal, kotakTerpilih, labelKet,
          lencanaLampiran, namaLampiran, syaratLampiran, tombolBerkasIzin, tombolHapusLampiran,
          tombolKameraIzin, tombolKirimIzin);
    }
    // Reached only by a break, when id holds the failing ID. getResourceName turns that ID into a
    // name of the form package:id/entry for the message. The exception type is
    // NullPointerException even though the cause is a layout mismatch, so callers handling a
    // missing view must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
