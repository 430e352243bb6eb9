/*
 * Gives typed references to the child views of the activity_rt layout, so callers do not need
 * repeated ID lookups. The inflate overloads build the layout and pass its root to bind. bind
 * finds each required child by ID in a fixed order and hands them all to the private constructor.
 * It throws as soon as one ID is not found, so a binding that is returned always has every field
 * set. The fields are final, so a binding stays tied to the one view tree it was built from. The
 * root of that tree must be a LinearLayout, because bind casts it to one.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import id.desa.gunungsaritasikmalaya.absen.R;

/**
 * Suppresses every compiler and lint warning for the whole class, not just one category.
 */
@SuppressWarnings("all")
public final class ActivityRtBinding implements ViewBinding {
    /**
     * Holds the view that was passed to bind, which getRoot returns. The cast in bind means any
     * other root type fails with ClassCastException before this field is ever set.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field holds the descendant whose R.id name matches the field name. It is
     * assigned once in the constructor and never reassigned. A field's declared type must match
     * the view class in the layout, or bind throws ClassCastException.
     */
    @NonNull
    public final TextView avatarProfil;

    @NonNull
    public final LinearLayout bagianAjukan;

    @NonNull
    public final TextView belumKosong;

    @NonNull
    public final LinearLayout daftarBelum;

    @NonNull
    public final LinearLayout daftarRiwayat;

    @NonNull
    public final LinearLayout daftarWarga;

    @NonNull
    public final MaterialButton filterBelum;

    @NonNull
    public final MaterialButton filterSemua;

    @NonNull
    public final ScrollView gulirBeranda;

    @NonNull
    public final ScrollView gulirProfil;

    @NonNull
    public final ScrollView gulirSerah;

    @NonNull
    public final ScrollView gulirTagihan;

    @NonNull
    public final TextInputEditText isianCari;

    @NonNull
    public final TextInputEditText isianCatatan;

    @NonNull
    public final TextView judulDesa;

    @NonNull
    public final LinearProgressIndicator kemajuan;

    @NonNull
    public final BottomNavigationView menuBawah;

    @NonNull
    public final TextView nama;

    @NonNull
    public final TextView namaProfil;

    @NonNull
    public final TextView nilaiBelum;

    @NonNull
    public final TextView nilaiDipegang;

    @NonNull
    public final TextView nilaiLunas;

    @NonNull
    public final TextView nilaiMenunggu;

    @NonNull
    public final TextView nilaiTotal;

    @NonNull
    public final TextView persenLunas;

    @NonNull
    public final TextView ringkasPilih;

    @NonNull
    public final TextView ringkasTagihan;

    @NonNull
    public final TextView riwayatKosong;

    /**
     * Declared as SwipeRefreshLayout, so the layout must use exactly that class or a subclass for
     * this ID.
     */
    @NonNull
    public final SwipeRefreshLayout segar;

    @NonNull
    public final TextView statusSidik;

    @NonNull
    public final TextView subBelum;

    @NonNull
    public final TextView subDipegang;

    @NonNull
    public final TextView subMenunggu;

    @NonNull
    public final MaterialButton tombolAjukan;

    @NonNull
    public final MaterialButton tombolKeSerah;

    @NonNull
    public final MaterialButton tombolKeTagihan;

    @NonNull
    public final MaterialButton tombolKeluar;

    @NonNull
    public final MaterialButton tombolSidik;

    @NonNull
    public final MaterialButton tombolTahun;

    @NonNull
    public final MaterialButton tombolTahunTagihan;

    @NonNull
    public final TextView versi;

    @NonNull
    public final TextView wargaKosong;

    @NonNull
    public final TextView wilayah;

    @NonNull
    public final TextView wilayahProfil;

    /**
     * The constructor is private, so bind is the only way to build an instance, and bind only
     * calls it once every lookup has succeeded. Many parameters share a type, such as TextView or
     * MaterialButton. Swapping two of them here or at the call in bind would still compile but
     * would wire fields to the wrong views, so the order must match bind's call.
     */
    private ActivityRtBinding(@NonNull LinearLayout rootView, @NonNull TextView avatarProfil,
            @NonNull LinearLayout bagianAjukan, @NonNull TextView belumKosong,
            @NonNull LinearLayout daftarBelum, @NonNull LinearLayout daftarRiwayat,
            @NonNull LinearLayout daftarWarga, @NonNull MaterialButton filterBelum,
            @NonNull MaterialButton filterSemua, @NonNull ScrollView gulirBeranda,
            @NonNull ScrollView gulirProfil, @NonNull ScrollView gulirSerah,
            @NonNull ScrollView gulirTagihan, @NonNull TextInputEditText isianCari,
            @NonNull TextInputEditText isianCatatan, @NonNull TextView judulDesa,
            @NonNull LinearProgressIndicator kemajuan, @NonNull BottomNavigationView menuBawah,
            @NonNull TextView nama, @NonNull TextView namaProfil, @NonNull TextView nilaiBelum,
            @NonNull TextView nilaiDipegang, @NonNull TextView nilaiLunas,
            @NonNull TextView nilaiMenunggu, @NonNull TextView nilaiTotal,
            @NonNull TextView persenLunas, @NonNull TextView ringkasPilih,
            @NonNull TextView ringkasTagihan, @NonNull TextView riwayatKosong,
            @NonNull SwipeRefreshLayout segar, @NonNull TextView statusSidik,
            @NonNull TextView subBelum, @NonNull TextView subDipegang,
            @NonNull TextView subMenunggu, @NonNull MaterialButton tombolAjukan,
            @NonNull MaterialButton tombolKeSerah, @NonNull MaterialButton tombolKeTagihan,
            @NonNull MaterialButton tombolKeluar, @NonNull MaterialButton tombolSidik,
            @NonNull MaterialButton tombolTahun, @NonNull MaterialButton tombolTahunTagihan,
            @NonNull TextView versi, @NonNull TextView wargaKosong, @NonNull TextView wilayah,
            @NonNull TextView wilayahProfil) {
        this.rootView = rootView;
        this.avatarProfil = avatarProfil;
        this.bagianAjukan = bagianAjukan;
        this.belumKosong = belumKosong;
        this.daftarBelum = daftarBelum;
        this.daftarRiwayat = daftarRiwayat;
        this.daftarWarga = daftarWarga;
        this.filterBelum = filterBelum;
        this.filterSemua = filterSemua;
        this.gulirBeranda = gulirBeranda;
        this.gulirProfil = gulirProfil;
        this.gulirSerah = gulirSerah;
        this.gulirTagihan = gulirTagihan;
        this.isianCari = isianCari;
        this.isianCatatan = isianCatatan;
        this.judulDesa = judulDesa;
        this.kemajuan = kemajuan;
        this.menuBawah = menuBawah;
        this.nama = nama;
        this.namaProfil = namaProfil;
        this.nilaiBelum = nilaiBelum;
        this.nilaiDipegang = nilaiDipegang;
        this.nilaiLunas = nilaiLunas;
        this.nilaiMenunggu = nilaiMenunggu;
        this.nilaiTotal = nilaiTotal;
        this.persenLunas = persenLunas;
        this.ringkasPilih = ringkasPilih;
        this.ringkasTagihan = ringkasTagihan;
        this.riwayatKosong = riwayatKosong;
        this.segar = segar;
        this.statusSidik = statusSidik;
        this.subBelum = subBelum;
        this.subDipegang = subDipegang;
        this.subMenunggu = subMenunggu;
        this.tombolAjukan = tombolAjukan;
        this.tombolKeSerah = tombolKeSerah;
        this.tombolKeTagihan = tombolKeTagihan;
        this.tombolKeluar = tombolKeluar;
        this.tombolSidik = tombolSidik;
        this.tombolTahun = tombolTahun;
        this.tombolTahunTagihan = tombolTahunTagihan;
        this.versi = versi;
        this.wargaKosong = wargaKosong;
        this.wilayah = wilayah;
        this.wilayahProfil = wilayahProfil;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same instance on every call. Callers pass it to setContentView or add it to
        // a container themselves unless inflate attached it.
        return rootView;
    }

    @NonNull
    public static ActivityRtBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach. Without a parent, LayoutInflater cannot build layout
        // params for the root from its layout attributes, so the caller's container sets them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRtBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false and attaches by hand afterwards. Giving a
        // non-null parent still lets the inflater create layout params from the root's attributes.
        // Passing attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.activity_rt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so the returned object refers to the same views that are
        // now in the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityRtBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one aborts with its ID.
        int id;
        // Every failed lookup breaks out of this labeled block, skipping the return and falling
        // through to the throw. Because id is set just before each lookup, it still holds the ID
        // that failed. For example, if avatarProfil through gulirBeranda are found but gulirProfil
        // is not, id equals R.id.gulirProfil when the break runs.
        missingId: {
            id = R.id.avatarProfil;
            // findChildViewById returns null when no matching view is found. Its generic return
            // type means the cast to the declared type happens at this assignment, so a view of
            // the wrong class throws ClassCastException here rather than returning null.
            TextView avatarProfil = ViewBindings.findChildViewById(rootView, id);
            if (avatarProfil == null) {
                break missingId;
            }

            id = R.id.bagianAjukan;
            LinearLayout bagianAjukan = ViewBindings.findChildViewById(rootView, id);
            if (bagianAjukan == null) {
                break missingId;
            }

            id = R.id.belumKosong;
            TextView belumKosong = ViewBindings.findChildViewById(rootView, id);
            if (belumKosong == null) {
                break missingId;
            }

            id = R.id.daftarBelum;
            LinearLayout daftarBelum = ViewBindings.findChildViewById(rootView, id);
            if (daftarBelum == null) {
                break missingId;
            }

            id = R.id.daftarRiwayat;
            LinearLayout daftarRiwayat = ViewBindings.findChildViewById(rootView, id);
            if (daftarRiwayat == null) {
                break missingId;
            }

            id = R.id.daftarWarga;
            LinearLayout daftarWarga = ViewBindings.findChildViewById(rootView, id);
            if (daftarWarga == null) {
                break missingId;
            }

            id = R.id.filterBelum;
            MaterialButton filterBelum = ViewBindings.findChildViewById(rootView, id);
            if (filterBelum == null) {
                break missingId;
            }

            id = R.id.filterSemua;
            MaterialButton filterSemua = ViewBindings.findChildViewById(rootView, id);
            if (filterSemua == null) {
                break missingId;
            }

            id = R.id.gulirBeranda;
            ScrollView gulirBeranda = ViewBindings.findChildViewById(rootView, id);
            if (gulirBeranda == null) {
                break missingId;
            }

            id = R.id.gulirProfil;
            ScrollView gulirProfil = ViewBindings.findChildViewById(rootView, id);
            if (gulirProfil == null) {
                break missingId;
            }

            id = R.id.gulirSerah;
            ScrollView gulirSerah = ViewBindings.findChildViewById(rootView, id);
            if (gulirSerah == null) {
                break missingId;
            }

            id = R.id.gulirTagihan;
            ScrollView gulirTagihan = ViewBindings.findChildViewById(rootView, id);
            if (gulirTagihan == null) {
                break missingId;
            }

            id = R.id.isianCari;
            TextInputEditText isianCari = ViewBindings.findChildViewById(rootView, id);
            if (isianCari == null) {
                break missingId;
            }

            id = R.id.isianCatatan;
            TextInputEditText isianCatatan = ViewBindings.findChildViewById(rootView, id);
            if (isianCatatan == null) {
                break missingId;
            }

            id = R.id.judulDesa;
            TextView judulDesa = ViewBindings.findChildViewById(rootView, id);
            if (judulDesa == null) {
                break missingId;
            }

            id = R.id.kemajuan;
            LinearProgressIndicator kemajuan = ViewBindings.findChildViewById(rootView, id);
            if (kemajuan == null) {
                break missingId;
            }

            // Declared as BottomNavigationView from the Material library, so the layout must use
            // that class or a subclass for this ID.
            id = R.id.menuBawah;
            BottomNavigationView menuBawah = ViewBindings.findChildViewById(rootView, id);
            if (menuBawah == null) {
                break missingId;
            }

            id = R.id.nama;
            TextView nama = ViewBindings.findChildViewById(rootView, id);
            if (nama == null) {
                break missingId;
            }

            id = R.id.namaProfil;
            TextView namaProfil = ViewBindings.findChildViewById(rootView, id);
            if (namaProfil == null) {
                break missingId;
            }

            id = R.id.nilaiBelum;
            TextView nilaiBelum = ViewBindings.findChildViewById(rootView, id);
            if (nilaiBelum == null) {
                break missingId;
            }

            id = R.id.nilaiDipegang;
            TextView nilaiDipegang = ViewBindings.findChildViewById(rootView, id);
            if (nilaiDipegang == null) {
                break missingId;
            }

            id = R.id.nilaiLunas;
            TextView nilaiLunas = ViewBindings.findChildViewById(rootView, id);
            if (nilaiLunas == null) {
                break missingId;
            }

            id = R.id.nilaiMenunggu;
            TextView nilaiMenunggu = ViewBindings.findChildViewById(rootView, id);
            if (nilaiMenunggu == null) {
                break missingId;
            }

            id = R.id.nilaiTotal;
            TextView nilaiTotal = ViewBindings.findChildViewById(rootView, id);
            if (nilaiTotal == null) {
                break missingId;
            }

            id = R.id.persenLunas;
            TextView persenLunas = ViewBindings.findChildViewById(rootView, id);
            if (persenLunas == null) {
                break missingId;
            }

            id = R.id.ringkasPilih;
            TextView ringkasPilih = ViewBindings.findChildViewById(rootView, id);
            if (ringkasPilih == null) {
                break missingId;
            }

            id = R.id.ringkasTagihan;
            TextView ringkasTagihan = ViewBindings.findChildViewById(rootView, id);
            if (ringkasTagihan == null) {
                break missingId;
            }

            id = R.id.riwayatKosong;
            TextView riwayatKosong = ViewBindings.findChildViewById(rootView, id);
            if (riwayatKosong == null) {
                break missingId;
            }

            // Lookups run alphabetically by ID name, which only decides which missing view is
            // reported first when several are absent.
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

            id = R.id.subBelum;
            TextView subBelum = ViewBindings.findChildViewById(rootView, id);
            if (subBelum == null) {
                break missingId;
            }

            id = R.id.subDipegang;
            TextView subDipegang = ViewBindings.findChildViewById(rootView, id);
            if (subDipegang == null) {
                break missingId;
            }

            id = R.id.subMenunggu;
            TextView subMenunggu = ViewBindings.findChildViewById(rootView, id);
            if (subMenunggu == null) {
                break missingId;
            }

            id = R.id.tombolAjukan;
            MaterialButton tombolAjukan = ViewBindings.findChildViewById(rootView, id);
            if (tombolAjukan == null) {
                break missingId;
            }

            id = R.id.tombolKeSerah;
            MaterialButton tombolKeSerah = ViewBindings.findChildViewById(rootView, id);
            if (tombolKeSerah == null) {
                break missingId;
            }

            id = R.id.tombolKeTagihan;
            MaterialButton tombolKeTagihan = ViewBindings.findChildViewById(rootView, id);
            if (tombolKeTagihan == null) {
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

            id = R.id.tombolTahun;
            MaterialButton tombolTahun = ViewBindings.findChildViewById(rootView, id);
            if (tombolTahun == null) {
                break missingId;
            }

            id = R.id.tombolTahunTagihan;
            MaterialButton tombolTahunTagihan = ViewBindings.findChildViewById(rootView, id);
            if (tombolTahunTagihan == null) {
                break missingId;
            }

            id = R.id.versi;
            TextView versi = ViewBindings.findChildViewById(rootView, id);
            if (versi == null) {
                break missingId;
            }

            id = R.id.wargaKosong;
            TextView wargaKosong = ViewBindings.findChildViewById(rootView, id);
            if (wargaKosong == null) {
                break missingId;
            }

            id = R.id.wilayah;
            TextView wilayah = ViewBindings.findChildViewById(rootView, id);
            if (wilayah == null) {
                break missingId;
            }

            id = R.id.wilayahProfil;
            TextView wilayahProfil = ViewBindings.findChildViewById(rootView, id);
            if (wilayahProfil == null) {
                break missingId;
            }

            // This is reached only after all required lookups have returned non-null views. The
            // cast fails if the layout's root is not a LinearLayout. The arguments must stay in
            // the constructor's parameter order.
            return new ActivityRtBinding((LinearLayout) rootView, avatarProfil, bagianAjukan,
                    belumKosong, daftarBelum, daftarRiwayat, daftarWarga, filterBelum, filterSemua,
                    gulirBeranda, gulirProfil, gulirSerah, gulirTagihan, isianCari, isianCatatan,
                    judulDesa, kemajuan, menuBawah, nama, namaProfil, nilaiBelum, nilaiDipegang,
                    nilaiLunas, nilaiMenunggu, nilaiTotal, persenLunas, ringkasPilih, ringkasTagihan,
                    riwayatKosong, segar, statusSidik, subBelum, subDipegang, subMenunggu,
                    tombolAjukan, tombolKeSerah, tombolKeTagihan, tombolKeluar, tombolSidik,
                    tombolTahun, tombolTahunTagihan, versi, wargaKosong, wilayah, wilayahProfil);
        }
        // Turns the numeric ID into its readable package:type/name form for the message. Since id
        // always comes from R.id, the resource exists and this lookup does not throw
        // NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views are reported as NullPointerException, the same exception type a caller
        // would get by dereferencing an absent view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
