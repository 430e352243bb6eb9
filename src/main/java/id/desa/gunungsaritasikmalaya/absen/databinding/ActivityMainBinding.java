/*
 * Holds direct references to every view in the main layout that has an ID, so screen code reads
 * fields instead of calling findViewById. An instance comes from inflate, which inflates the
 * layout and passes its root to bind, or from bind alone for a view tree that already exists. bind
 * looks up each ID under the root and throws at the first one it cannot find. If every lookup
 * succeeds, it hands all the views to the private constructor in one fixed order. The object keeps
 * no state beyond these final references.
 */
package id.desa.gunungsaritasikmalaya.absen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import id.desa.gunungsaritasikmalaya.absen.CincinKerja;
import id.desa.gunungsaritasikmalaya.absen.R;

/**
 * ViewBinding for activity_main.xml: the banner clock, the four tab pages inside the refresh layout
 * and the bottom navigation, each view with an ID as a public field.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root it is given to
   * LinearLayout, so a layout whose top element is another view type fails with ClassCastException
   * once every ID lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avatarProfil;

  @NonNull
  public final TextView catatanPengingat;

  @NonNull
  public final TextView chip;

  /**
   * The only field whose type comes from the app's own package rather than the platform or a
   * library. The layout must declare this ID with that class or a subclass, or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final CincinKerja cincin;

  /**
   * A test clicks entries in saringIzin and expects this container's child count to become 2 and
   * then 1, so its children are added and removed at run time rather than fixed in the layout.
   */
  @NonNull
  public final LinearLayout daftarIzin;

  @NonNull
  public final LinearLayout daftarPantau;

  @NonNull
  public final LinearLayout daftarPersetujuan;

  @NonNull
  public final LinearLayout daftarRiwayat;

  @NonNull
  public final TextView detailKalender;

  @NonNull
  public final TextView detikBanner;

  /**
   * Three separate MaterialButton fields with no group object bound around them, so nothing in
   * this class ties their checked states together.
   */
  @NonNull
  public final MaterialButton filterLupa;

  @NonNull
  public final MaterialButton filterSemua;

  @NonNull
  public final MaterialButton filterTelat;

  @NonNull
  public final ImageView fotoProfil;

  @NonNull
  public final LinearLayout gridKalender;

  /**
   * Four ScrollView fields are bound side by side; the binding never changes their visibility and
   * only hands out the references.
   */
  @NonNull
  public final ScrollView gulirBeranda;

  @NonNull
  public final ScrollView gulirIzin;

  @NonNull
  public final ScrollView gulirProfil;

  @NonNull
  public final ScrollView gulirRiwayat;

  @NonNull
  public final TextView izinKosong;

  @NonNull
  public final TextView jabatan;

  @NonNull
  public final TextView jabatanProfil;

  @NonNull
  public final TextView jamBanner;

  @NonNull
  public final TextView judulPersetujuan;

  @NonNull
  public final LinearLayout kartuAjakSidik;

  @NonNull
  public final LinearLayout kotakPantau;

  @NonNull
  public final LinearLayout kotakPersetujuan;

  @NonNull
  public final TextView kvDesa;

  @NonNull
  public final TextView kvJam;

  @NonNull
  public final TextView kvKab;

  @NonNull
  public final TextView kvKec;

  @NonNull
  public final TextView kvToleransi;

  @NonNull
  public final ChipGroup legendaKalender;

  @NonNull
  public final TextView lencanaHari;

  /**
   * A test switches pages by setting selectedItemId here to R.id.tabIzin; menu item IDs like that
   * one belong to this view's menu and are not fields of this class.
   */
  @NonNull
  public final BottomNavigationView menuBawah;

  @NonNull
  public final TextView nHadir;

  @NonNull
  public final TextView nLupa;

  @NonNull
  public final TextView nTelat;

  @NonNull
  public final TextView nama;

  @NonNull
  public final TextView namaBulan;

  @NonNull
  public final TextView namaProfil;

  @NonNull
  public final TextView nilaiMasuk;

  @NonNull
  public final TextView nilaiNormal;

  @NonNull
  public final TextView nilaiPulang;

  @NonNull
  public final TextView pBulan;

  @NonNull
  public final TextView pHadir;

  @NonNull
  public final TextView pLupa;

  @NonNull
  public final TextView pTelat;

  @NonNull
  public final TextView petunjuk;

  @NonNull
  public final TextView ringkasHari;

  @NonNull
  public final TextView riwayatKosong;

  @NonNull
  public final SwitchMaterial saklarPengingat;

  /**
   * A test finds children of this container by their text, in the form label, two spaces, count
   * (for example "Semua  6"), and clicks them, so those children are created at run time with that
   * text.
   */
  @NonNull
  public final LinearLayout saringIzin;

  /**
   * This cannot be the root, which is the LinearLayout, and bind finds it only among the views
   * below the root, so the refresh layout sits somewhere beneath the top of the tree.
   */
  @NonNull
  public final SwipeRefreshLayout segar;

  @NonNull
  public final TextView statusSidik;

  @NonNull
  public final TextView tanggalBanner;

  @NonNull
  public final TextView toleransiTeks;

  @NonNull
  public final MaterialButton tombolAbsen;

  @NonNull
  public final MaterialButton tombolAjakSidik;

  @NonNull
  public final MaterialButton tombolBuatIzin;

  @NonNull
  public final MaterialButton tombolKeluar;

  @NonNull
  public final MaterialButton tombolSidik;

  /**
   * Last ID alphabetically, so last in the fields, the constructor, the lookups and the
   * constructor call; a new ID sorting after it goes at the end of all four lists.
   */
  @NonNull
  public final TextView versi;

  /**
   * Private, so the only way to get an instance is bind, directly or through inflate. Arguments
   * are positional and most share the type TextView, so swapping two of the same type still
   * compiles and silently binds the wrong views. The order must match the field and lookup order
   * exactly.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView avatarProfil,
      @NonNull TextView catatanPengingat, @NonNull TextView chip, @NonNull CincinKerja cincin,
      @NonNull LinearLayout daftarIzin, @NonNull LinearLayout daftarPantau, @NonNull LinearLayout
      daftarPersetujuan, @NonNull LinearLayout daftarRiwayat, @NonNull TextView detailKalender,
      @NonNull TextView detikBanner, @NonNull MaterialButton filterLupa, @NonNull MaterialButton
      filterSemua, @NonNull MaterialButton filterTelat, @NonNull ImageView fotoProfil, @NonNull
      LinearLayout gridKalender, @NonNull ScrollView gulirBeranda, @NonNull ScrollView gulirIzin,
      @NonNull ScrollView gulirProfil, @NonNull ScrollView gulirRiwayat, @NonNull TextView
      izinKosong, @NonNull TextView jabatan, @NonNull TextView jabatanProfil, @NonNull TextView
      jamBanner, @NonNull TextView judulPersetujuan, @NonNull LinearLayout kartuAjakSidik, @NonNull
      LinearLayout kotakPantau, @NonNull LinearLayout kotakPersetujuan, @NonNull TextView kvDesa,
      @NonNull TextView kvJam, @NonNull TextView kvKab, @NonNull TextView kvKec, @NonNull TextView
      kvToleransi, @NonNull ChipGroup legendaKalender, @NonNull TextView lencanaHari, @NonNull
      BottomNavigationView menuBawah, @NonNull TextView nHadir, @NonNull TextView nLupa, @NonNull
      TextView nTelat, @NonNull TextView nama, @NonNull TextView namaBulan, @NonNull TextView
      namaProfil, @NonNull TextView nilaiMasuk, @NonNull TextView nilaiNormal, @NonNull TextView
      nilaiPulang, @NonNull TextView pBulan, @NonNull TextView pHadir, @NonNull TextView pLupa,
      @NonNull TextView pTelat, @NonNull TextView petunjuk, @NonNull TextView ringkasHari, @NonNull
      TextView riwayatKosong, @NonNull SwitchMaterial saklarPengingat, @NonNull LinearLayout
      saringIzin, @NonNull SwipeRefreshLayout segar, @NonNull TextView statusSidik, @NonNull
      TextView tanggalBanner, @NonNull TextView toleransiTeks, @NonNull MaterialButton tombolAbsen,
      @NonNull MaterialButton tombolAjakSidik, @NonNull MaterialButton tombolBuatIzin, @NonNull
      MaterialButton tombolKeluar, @NonNull MaterialButton tombolSidik, @NonNull TextView versi) {
    // Plain assignments with no checks; non-null comes from bind, not from here.
    this.rootView = rootView;
    this.avatarProfil = avatarProfil;
    this.catatanPengingat = catatanPengingat;
    this.chip = chip;
    this.cincin = cincin;
    this.daftarIzin = daftarIzin;
    this.daftarPantau = daftarPantau;
    this.daftarPersetujuan = daftarPersetujuan;
    this.daftarRiwayat = daftarRiwayat;
    this.detailKalender = detailKalender;
    this.detikBanner = detikBanner;
    this.filterLupa = filterLupa;
    this.filterSemua = filterSemua;
    this.filterTelat = filterTelat;
    this.fotoProfil = fotoProfil;
    this.gridKalender = gridKalender;
    this.gulirBeranda = gulirBeranda;
    this.gulirIzin = gulirIzin;
    this.gulirProfil = gulirProfil;
    this.gulirRiwayat = gulirRiwayat;
    this.izinKosong = izinKosong;
    this.jabatan = jabatan;
    this.jabatanProfil = jabatanProfil;
    this.jamBanner = jamBanner;
    this.judulPersetujuan = judulPersetujuan;
    this.kartuAjakSidik = kartuAjakSidik;
    this.kotakPantau = kotakPantau;
    this.kotakPersetujuan = kotakPersetujuan;
    this.kvDesa = kvDesa;
    this.kvJam = kvJam;
    this.kvKab = kvKab;
    this.kvKec = kvKec;
    this.kvToleransi = kvToleransi;
    this.legendaKalender = legendaKalender;
    this.lencanaHari = lencanaHari;
    this.menuBawah = menuBawah;
    this.nHadir = nHadir;
    this.nLupa = nLupa;
    this.nTelat = nTelat;
    this.nama = nama;
    this.namaBulan = namaBulan;
    this.namaProfil = namaProfil;
    this.nilaiMasuk = nilaiMasuk;
    this.nilaiNormal = nilaiNormal;
    this.nilaiPulang = nilaiPulang;
    this.pBulan = pBulan;
    this.pHadir = pHadir;
    this.pLupa = pLupa;
    this.pTelat = pTelat;
    this.petunjuk = petunjuk;
    this.ringkasHari = ringkasHari;
    this.riwayatKosong = riwayatKosong;
    this.saklarPengingat = saklarPengingat;
    this.saringIzin = saringIzin;
    this.segar = segar;
    this.statusSidik = statusSidik;
    this.tanggalBanner = tanggalBanner;
    this.toleransiTeks = toleransiTeks;
    this.tombolAbsen = tombolAbsen;
    this.tombolAjakSidik = tombolAjakSidik;
    this.tombolBuatIzin = tombolBuatIzin;
    this.tombolKeluar = tombolKeluar;
    this.tombolSidik = tombolSidik;
    this.versi = versi;
  }

  /**
   * Returns the same LinearLayout instance that bind received, typed as LinearLayout through a
   * covariant override of the View-returning interface method.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root element's layout_ attributes are not resolved against any container,
   * and the returned root is unattached, ready for setContentView or for adding by hand.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching. With true, LayoutInflater would
    // return the parent instead of the inflated root, and bind would then search the parent and
    // cast it to LinearLayout. Passing parent still lets the inflater build layout params that
    // suit it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must not be null; addView on null throws
    // NullPointerException before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after the view was attached, so a layout missing an ID fails here with the view
    // already added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a LinearLayout holding all the IDs, not only one made by
   * inflate, so a view set by setContentView can be bound too. Each call builds a new binding;
   * nothing is cached.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and assigned before every break, so after the block it
    // still holds the ID whose lookup just failed, which the error message then reports.
    int id;
    // The labeled block gives one exit for every failed lookup: each break jumps past the
    // constructor call to the throw below. The method therefore returns a fully populated binding
    // or throws, never a partial one.
    missingId: {
      // Lookups run in alphabetical ID order and stop at the first miss. If both kvJam and versi
      // were absent, only kvJam is reported, and versi surfaces on the next run after kvJam is
      // restored.
      id = R.id.avatarProfil;
      // findChildViewById searches the views under rootView, not rootView itself; if an ID appears
      // twice, the first match in findViewById's depth-first search is bound. The generic return
      // is cast to the local's type here, so a view of the wrong class fails with
      // ClassCastException instead of the missing-ID error.
      TextView avatarProfil = ViewBindings.findChildViewById(rootView, id);
      if (avatarProfil == null) {
        break missingId;
      }

      id = R.id.catatanPengingat;
      TextView catatanPengingat = ViewBindings.findChildViewById(rootView, id);
      if (catatanPengingat == null) {
        break missingId;
      }

      id = R.id.chip;
      TextView chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      id = R.id.cincin;
      CincinKerja cincin = ViewBindings.findChildViewById(rootView, id);
      if (cincin == null) {
        break missingId;
      }

      id = R.id.daftarIzin;
      LinearLayout daftarIzin = ViewBindings.findChildViewById(rootView, id);
      if (daftarIzin == null) {
        break missingId;
      }

      id = R.id.daftarPantau;
      LinearLayout daftarPantau = ViewBindings.findChildViewById(rootView, id);
      if (daftarPantau == null) {
        break missingId;
      }

      id = R.id.daftarPersetujuan;
      LinearLayout daftarPersetujuan = ViewBindings.findChildViewById(rootView, id);
      if (daftarPersetujuan == null) {
        break missingId;
      }

      id = R.id.daftarRiwayat;
      LinearLayout daftarRiwayat = ViewBindings.findChildViewById(rootView, id);
      if (daftarRiwayat == null) {
        break missingId;
      }

      id = R.id.detailKalender;
      TextView detailKalender = ViewBindings.findChildViewById(rootView, id);
      if (detailKalender == null) {
        break missingId;
      }

      id = R.id.detikBanner;
      TextView detikBanner = ViewBindings.findChildViewById(rootView, id);
      if (detikBanner == null) {
        break missingId;
      }

      id = R.id.filterLupa;
      MaterialButton filterLupa = ViewBindings.findChildViewById(rootView, id);
      if (filterLupa == null) {
        break missingId;
      }

      id = R.id.filterSemua;
      MaterialButton filterSemua = ViewBindings.findChildViewById(rootView, id);
      if (filterSemua == null) {
        break missingId;
      }

      id = R.id.filterTelat;
      MaterialButton filterTelat = ViewBindings.findChildViewById(rootView, id);
      if (filterTelat == null) {
        break missingId;
      }

      id = R.id.fotoProfil;
      ImageView fotoProfil = ViewBindings.findChildViewById(rootView, id);
      if (fotoProfil == null) {
        break missingId;
      }

      id = R.id.gridKalender;
      LinearLayout gridKalender = ViewBindings.findChildViewById(rootView, id);
      if (gridKalender == null) {
        break missingId;
      }

      id = R.id.gulirBeranda;
      ScrollView gulirBeranda = ViewBindings.findChildViewById(rootView, id);
      if (gulirBeranda == null) {
        break missingId;
      }

      id = R.id.gulirIzin;
      ScrollView gulirIzin = ViewBindings.findChildViewById(rootView, id);
      if (gulirIzin == null) {
        break missingId;
      }

      id = R.id.gulirProfil;
      ScrollView gulirProfil = ViewBindings.findChildViewById(rootView, id);
      if (gulirProfil == null) {
        break missingId;
      }

      id = R.id.gulirRiwayat;
      ScrollView gulirRiwayat = ViewBindings.findChildViewById(rootView, id);
      if (gulirRiwayat == null) {
        break missingId;
      }

      id = R.id.izinKosong;
      TextView izinKosong = ViewBindings.findChildViewById(rootView, id);
      if (izinKosong == null) {
        break missingId;
      }

      id = R.id.jabatan;
      TextView jabatan = ViewBindings.findChildViewById(rootView, id);
      if (jabatan == null) {
        break missingId;
      }

      id = R.id.jabatanProfil;
      TextView jabatanProfil = ViewBindings.findChildViewById(rootView, id);
      if (jabatanProfil == null) {
        break missingId;
      }

      id = R.id.jamBanner;
      TextView jamBanner = ViewBindings.findChildViewById(rootView, id);
      if (jamBanner == null) {
        break missingId;
      }

      id = R.id.judulPersetujuan;
      TextView judulPersetujuan = ViewBindings.findChildViewById(rootView, id);
      if (judulPersetujuan == null) {
        break missingId;
      }

      id = R.id.kartuAjakSidik;
      LinearLayout kartuAjakSidik = ViewBindings.findChildViewById(rootView, id);
      if (kartuAjakSidik == null) {
        break missingId;
      }

      id = R.id.kotakPantau;
      LinearLayout kotakPantau = ViewBindings.findChildViewById(rootView, id);
      if (kotakPantau == null) {
        break missingId;
      }

      id = R.id.kotakPersetujuan;
      LinearLayout kotakPersetujuan = ViewBindings.findChildViewById(rootView, id);
      if (kotakPersetujuan == null) {
        break missingId;
      }

      id = R.id.kvDesa;
      TextView kvDesa = ViewBindings.findChildViewById(rootView, id);
      if (kvDesa == null) {
        break missingId;
      }

      id = R.id.kvJam;
      TextView kvJam = ViewBindings.findChildViewById(rootView, id);
      if (kvJam == null) {
        break missingId;
      }

      id = R.id.kvKab;
      TextView kvKab = ViewBindings.findChildViewById(rootView, id);
      if (kvKab == null) {
        break missingId;
      }

      id = R.id.kvKec;
      TextView kvKec = ViewBindings.findChildViewById(rootView, id);
      if (kvKec == null) {
        break missingId;
      }

      id = R.id.kvToleransi;
      TextView kvToleransi = ViewBindings.findChildViewById(rootView, id);
      if (kvToleransi == null) {
        break missingId;
      }

      id = R.id.legendaKalender;
      ChipGroup legendaKalender = ViewBindings.findChildViewById(rootView, id);
      if (legendaKalender == null) {
        break missingId;
      }

      id = R.id.lencanaHari;
      TextView lencanaHari = ViewBindings.findChildViewById(rootView, id);
      if (lencanaHari == null) {
        break missingId;
      }

      id = R.id.menuBawah;
      BottomNavigationView menuBawah = ViewBindings.findChildViewById(rootView, id);
      if (menuBawah == null) {
        break missingId;
      }

      id = R.id.nHadir;
      TextView nHadir = ViewBindings.findChildViewById(rootView, id);
      if (nHadir == null) {
        break missingId;
      }

      id = R.id.nLupa;
      TextView nLupa = ViewBindings.findChildViewById(rootView, id);
      if (nLupa == null) {
        break missingId;
      }

      id = R.id.nTelat;
      TextView nTelat = ViewBindings.findChildViewById(rootView, id);
      if (nTelat == null) {
        break missingId;
      }

      id = R.id.nama;
      TextView nama = ViewBindings.findChildViewById(rootView, id);
      if (nama == null) {
        break missingId;
      }

      id = R.id.namaBulan;
      TextView namaBulan = ViewBindings.findChildViewById(rootView, id);
      if (namaBulan == null) {
        break missingId;
      }

      id = R.id.namaProfil;
      TextView namaProfil = ViewBindings.findChildViewById(rootView, id);
      if (namaProfil == null) {
        break missingId;
      }

      id = R.id.nilaiMasuk;
      TextView nilaiMasuk = ViewBindings.findChildViewById(rootView, id);
      if (nilaiMasuk == null) {
        break missingId;
      }

      id = R.id.nilaiNormal;
      TextView nilaiNormal = ViewBindings.findChildViewById(rootView, id);
      if (nilaiNormal == null) {
        break missingId;
      }

      id = R.id.nilaiPulang;
      TextView nilaiPulang = ViewBindings.findChildViewById(rootView, id);
      if (nilaiPulang == null) {
        break missingId;
      }

      id = R.id.pBulan;
      TextView pBulan = ViewBindings.findChildViewById(rootView, id);
      if (pBulan == null) {
        break missingId;
      }

      id = R.id.pHadir;
      TextView pHadir = ViewBindings.findChildViewById(rootView, id);
      if (pHadir == null) {
        break missingId;
      }

      id = R.id.pLupa;
      TextView pLupa = ViewBindings.findChildViewById(rootView, id);
      if (pLupa == null) {
        break missingId;
      }

      id = R.id.pTelat;
      TextView pTelat = ViewBindings.findChildViewById(rootView, id);
      if (pTelat == null) {
        break missingId;
      }

      id = R.id.petunjuk;
      TextView petunjuk = ViewBindings.findChildViewById(rootView, id);
      if (petunjuk == null) {
        break missingId;
      }

      id = R.id.ringkasHari;
      TextView ringkasHari = ViewBindings.findChildViewById(rootView, id);
      if (ringkasHari == null) {
        break missingId;
      }

      id = R.id.riwayatKosong;
      TextView riwayatKosong = ViewBindings.findChildViewById(rootView, id);
      if (riwayatKosong == null) {
        break missingId;
      }

      id = R.id.saklarPengingat;
      SwitchMaterial saklarPengingat = ViewBindings.findChildViewById(rootView, id);
      if (saklarPengingat == null) {
        break missingId;
      }

      id = R.id.saringIzin;
      LinearLayout saringIzin = ViewBindings.findChildViewById(rootView, id);
      if (saringIzin == null) {
        break missingId;
      }

      id = R.id.segar;
      SwipeRefreshLayout segar = ViewBindings.findChildViewById(rootView, id);
      if (segar == null) {
        break missingId;
      }

      id = R.id.statusSidik;
      TextView statusSidik = ViewBindings.findChildViewById(rootView, id);
      if (statusSidik == null) {
        break missingId;
      }

      id = R.id.tanggalBanner;
      TextView tanggalBanner = ViewBindings.findChildViewById(rootView, id);
      if (tanggalBanner == null) {
        break missingId;
      }

      id = R.id.toleransiTeks;
      TextView toleransiTeks = ViewBindings.findChildViewById(rootView, id);
      if (toleransiTeks == null) {
        break missingId;
      }

      id = R.id.tombolAbsen;
      MaterialButton tombolAbsen = ViewBindings.findChildViewById(rootView, id);
      if (tombolAbsen == null) {
        break missingId;
      }

      id = R.id.tombolAjakSidik;
      MaterialButton tombolAjakSidik = ViewBindings.findChildViewById(rootView, id);
      if (tombolAjakSidik == null) {
        break missingId;
      }

      id = R.id.tombolBuatIzin;
      MaterialButton tombolBuatIzin = ViewBindings.findChildViewById(rootView, id);
      if (tombolBuatIzin == null) {
        break missingId;
      }

      id = R.id.tombolKeluar;
      MaterialButton tombolKeluar = ViewBindings.findChildViewById(rootView, id);
      if (tombolKeluar == null) {
        break missingId;
      }

      id = R.id.tombolSidik;
      MaterialButton tombolSidik = ViewBindings.findChildViewById(rootView, id);
      if (tombolSidik == null) {
        break missingId;
      }

      id = R.id.versi;
      TextView versi = ViewBindings.findChildViewById(rootView, id);
      if (versi == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The root cast happens here, after all IDs were
      // found, so a missing ID is always reported before a wrong root type.
      return new ActivityMainBinding((LinearLayout) rootView, avatarProfil, catatanPengingat, chip,
      cincin, daftarIzin, daftarPantau, daftarPersetujuan, daftarRiwayat, detailKalender,
      detikBanner, filterLupa, filterSemua, filterTelat, fotoProfil, gridKalender, gulirBeranda,
      gulirIzin, gulirProfil, gulirRiwayat, izinKosong, jabatan, jabatanProfil, jamBanner,
      judulPersetujuan, kartuAjakSidik, kotakPantau, kotakPersetujuan, kvDesa, kvJam, kvKab, kvKec,
      kvToleransi, legendaKalender, lencanaHari, menuBawah, nHadir, nLupa, nTelat, nama, namaBulan,
      namaProfil, nilaiMasuk, nilaiNormal, nilaiPulang, pBulan, pHadir, pLupa, pTelat, petunjuk,
      ringkasHari, riwayatKosong, saklarPengingat, saringIzin, segar, statusSidik, tanggalBanner,
      toleransiTeks, tombolAbsen, tombolAjakSidik, tombolBuatIzin, tombolKeluar, tombolSidik,
      versi);
    }
    // getResourceName turns the numeric ID into its full resource name in the form
    // package:id/entry, so the message names the view, for example ending in ":id/kvJam", instead
    // of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of inflate or bind see NullPointerException, carrying the resource name, whenever
    // the layout lacks any bound ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
