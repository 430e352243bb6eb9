/*
 * Shows the attendance home screen and keeps it in step with the latest status from the server: a
 * live clock banner, a day card with the attendance button and its hint, a month summary ring, a
 * calendar grid, a filtered history list, a profile tab, and the reminder and fingerprint
 * settings. onCreate sends the user to login or to the RT screen before anything is inflated. Only
 * when those checks pass does it bind the views and wire the listeners. Each resume restarts a
 * per-second ticker and calls muat(), which launches muatData with the token and this activity.
 * tampilStatus stores a status object together with the server clock offset and village time zone,
 * and the ticker then reads all three every second to redraw the clock and the countdown hint.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.snackbar.Snackbar
import id.desa.gunungsaritasikmalaya.absen.databinding.ActivityMainBinding
import id.desa.gunungsaritasikmalaya.absen.databinding.ItemRiwayatBinding
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Beranda absen: banner dengan jam live, kartu status hari (jadwal, toleransi,
 *  tombol masuk/pulang), lalu tab Beranda / Riwayat / Izin / Profil.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Minutes quoted in the reminder note built in onCreate; within this class that note is
         * the only place it is read.
         */
        internal const val SEBELUM = 10

    }

    /**
     * Assigned only after every session check in onCreate passes. Reading it before then throws,
     * so onResume tests isInitialized first.
     */
    private lateinit var viewBinding: ActivityMainBinding
    /**
     * Internal read-only alias for the binding. It throws in the same way as viewBinding if read
     * before onCreate inflates the layout.
     */
    internal val b get() = viewBinding
    /**
     * The pulsing animator on the attendance button, or null when there is no pulse. aturDenyut
     * keeps at most one, and onPause and onResume pause and resume it.
     */
    private var denyut: ObjectAnimator? = null

    /** Selisih jam server terhadap jam HP, dalam milidetik. */
    private var selisih = 0L

    /** Data absen terkini; null berarti halaman masih menampilkan tampilan memuat. */
    private var status: JSONObject? = null

    /** Riwayat dari respons terakhir, disaring menurut [filter]. */
    internal var riwayat = JSONArray()
    /**
     * Takes "semua", "telat" or "lupa". Any other value shows every row, because the when in
     * tampilRiwayat falls through to its else branch.
     */
    private var filter = "semua"

    /** Zona waktu desa; diganti dengan `zona` dari status server bila ada. */
    private var zonaDesa: TimeZone = TimeZone.getTimeZone("Asia/Jakarta")

    /**
     * Bound to the main looper, so every tick of the clock runs on the UI thread and can touch
     * views directly.
     */
    private val detak = Handler(Looper.getMainLooper())

    /** Memperbarui jam tepat di awal tiap detik. */
    private val tik = object : Runnable {
        override fun run() {
            perbaruiJam()
            // The delay lands the next tick on the next full second of server time. For example,
            // if sekarang() % 1000 is 730, the next run comes 270 ms later.
            detak.postDelayed(this, 1000 - (sekarang() % 1000))
        }
    }

    /** Layar absen mengirim pesan hasil lewat extra "pesan"; kode hasil 2 berarti sesi habis. */
    private val bukaAbsen = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The snackbar is anchored to the bottom menu so it shows above it instead of being
        // covered.
        it.data?.getStringExtra(AbsenActivity.HASIL_PESAN)?.let { msg ->
            Snackbar.make(viewBinding.root, msg, Snackbar.LENGTH_LONG).setAnchorView(viewBinding.menuBawah).show()
        }
        // An expired session from the attendance screen gets the same full cleanup as anywhere
        // else here, then goes to login.
        if (it.resultCode == AbsenActivity.HASIL_SESI_HABIS) sesiHabis()
    }

    /**
     * Built as a property initializer, so it exists before onCreate, but its views are only
     * attached in pasang() once the binding exists. Its three callbacks show a message, handle an
     * expired session and reload the status.
     */
    internal val izinTab = IzinTab(
        this,
        { msg ->
            Snackbar.make(viewBinding.root, msg, Snackbar.LENGTH_LONG).setAnchorView(viewBinding.menuBawah).show()
        },
        { sesiHabis() },
        { muat() },
    )


    /** Bila izin notifikasi ditolak, pengingat dimatikan. */
    private val mintaNotifikasi = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (!granted) Pengingat.atur(this, false)
        // Re-syncs the switch with the real state, so a denial leaves it shown as off.
        tampilPengingat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a stored token nothing else is set up. keLogin is called and onCreate returns
        // before the layout is inflated.
        if (Sesi.token(this) == null) {
            keLogin()
            return
        }
        // Token akun RT dibuka di halamannya sendiri.
        if (ApiRt.tokenRt(Sesi.token(this))) {
            // finish() removes this screen, so Back from the RT screen does not return here.
            startActivity(Intent(this, RtActivity::class.java))
            finish()
            return
        }
        // Token tersimpan tanpa pilihan "Tetap masuk" dan bukan hasil login
        // di proses ini: sesi dihapus, pengguna harus masuk lagi.
        if (!Sesi.tetap(this) && !Sesi.masukProsesIni) {
            Sesi.hapus(this)
            keLogin()
            return
        }

        // Inflated only after all three session gates, which is why every early return above
        // leaves viewBinding uninitialized.
        viewBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Ikon status bar gelap di mode terang, terang di mode malam.
        val malam = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        // Passing true asks for dark status bar icons, so the flag is the inverse of night mode.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !malam

        // Sudut atas menu bawah dibulatkan 20dp.
        val dp = resources.displayMetrics.density
        (viewBinding.menuBawah.background as? MaterialShapeDrawable)?.let { bg ->
            bg.shapeAppearanceModel = bg.shapeAppearanceModel.toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, 20 * dp)
                .setTopRightCorner(CornerFamily.ROUNDED, 20 * dp)
                .build()
        }

        // Returning true accepts the selection, so the tapped item becomes the highlighted one.
        viewBinding.menuBawah.setOnItemSelectedListener {
            pindahTab(it.itemId)
            true
        }
        viewBinding.menuBawah.setOnItemReselectedListener {
            // Tapping the tab that is already selected scrolls that tab back to the top.
            gulirAktif().smoothScrollTo(0, 0)
        }

        viewBinding.segar.setColorSchemeResources(R.color.aksi)
        viewBinding.segar.setProgressBackgroundColorSchemeResource(R.color.kartu)
        // A pull to refresh does the same full reload as a resume.
        viewBinding.segar.setOnRefreshListener { muat() }
        // Tarik-untuk-muat-ulang hanya bila tab aktif sudah di puncak.
        viewBinding.segar.setOnChildScrollUpCallback { _, _ -> gulirAktif().canScrollVertically(-1) }

        // Must come after setContentView, because pasang receives the binding that holds the
        // permission tab's views.
        izinTab.pasang(viewBinding)

        viewBinding.tombolAbsen.setOnClickListener { bukaHalamanAbsen() }
        viewBinding.tombolKeluar.setOnClickListener { tanyaKeluar() }
        viewBinding.tombolSidik.setOnClickListener { aturSidik() }
        viewBinding.tombolAjakSidik.setOnClickListener { aturSidik() }
        viewBinding.filterSemua.setOnClickListener { pilihFilter("semua") }
        viewBinding.filterTelat.setOnClickListener { pilihFilter("telat") }
        viewBinding.filterLupa.setOnClickListener { pilihFilter("lupa") }
        // Marks "semua" as the active chip and renders the history, which is still empty until a
        // status arrives.
        pilihFilter("semua")
        tampilLegenda()
        tampilFoto()
        viewBinding.versi.text =
            "Versi 1.7.3"

        // The minute count is taken from SEBELUM, so this text follows that constant.
        viewBinding.catatanPengingat.text = "Notifikasi $SEBELUM menit" +
            " sebelum jam masuk dan saat jam pulang, hanya di hari kerja yang belum absen."
        viewBinding.saklarPengingat.setOnCheckedChangeListener { tombol, aktif ->
            // Hanya sentuhan jari yang boleh mengubah pengaturan; perubahan dari
            // tampilPengingat() diabaikan.
            if (!tombol.isPressed) return@setOnCheckedChangeListener
            // On API 33 and above, without the permission, the preference is saved as on first.
            // The permission result callback turns it off again if the user denies.
            if (aktif && perluIzinNotifikasi()) {
                Pengingat.atur(this, true)
                mintaNotifikasi.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Any other user change is saved as it is and then reflected back through
                // tampilPengingat.
                Pengingat.atur(this, aktif)
                tampilPengingat()
            }
        }
        // The notification channel is created on every successful create, before any reminder can
        // post.
        Pengingat.buatKanal(this)
        // Pengingat aktif tapi izin notifikasi belum ada: tanya sekali saja.
        if (Pengingat.aktif(this) && perluIzinNotifikasi() && !Pengingat.sudahDitanya(this)) {
            // The flag is set before launching the request, so the prompt is not shown again on a
            // later create even if this one is dismissed.
            Pengingat.tandaiDitanya(this)
            mintaNotifikasi.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onResume() {
        super.onResume()
        // onCreate bisa berhenti sebelum tampilan dipasang (pindah ke login).
        if (!::viewBinding.isInitialized) return
        // Removing pending ticks first keeps a second self-posting chain from starting. run() then
        // redraws at once and schedules the next tick.
        detak.removeCallbacks(tik)
        tik.run()
        // Resumes the pulse paused in onPause. It does nothing when no pulse exists.
        denyut?.resume()
        tampilSidik()
        tampilPengingat()
        // Status is reloaded on every resume, for example after returning from the attendance
        // screen.
        muat()
    }

    override fun onPause() {
        // The ticker stops while the screen is not in the foreground, so it does not keep posting
        // in the background.
        detak.removeCallbacks(tik)
        denyut?.pause()
        super.onPause()
    }

    /**
     * Used both by reselect and by the swipe-refresh check. Any unknown item id maps to the home
     * tab's scroll view.
     */
    private fun gulirAktif(): ScrollView = when (viewBinding.menuBawah.selectedItemId) {
        R.id.tabRiwayat -> viewBinding.gulirRiwayat
        R.id.tabIzin -> viewBinding.gulirIzin
        R.id.tabProfil -> viewBinding.gulirProfil
        else -> viewBinding.gulirBeranda
    }

    /**
     * Shows only the scroll view for the chosen tab and sets every other tab to GONE.
     */
    private fun pindahTab(id: Int) {
        val aktif = when (id) {
            R.id.tabRiwayat -> viewBinding.gulirRiwayat
            R.id.tabIzin -> viewBinding.gulirIzin
            R.id.tabProfil -> viewBinding.gulirProfil
            else -> viewBinding.gulirBeranda
        }
        // Before API 26 there is no areAnimatorsEnabled, so animations are assumed to be on.
        val animasi = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            ValueAnimator.areAnimatorsEnabled()
        listOf(
            viewBinding.gulirBeranda,
            viewBinding.gulirRiwayat,
            viewBinding.gulirIzin,
            viewBinding.gulirProfil,
        ).forEach { v ->
            if (v === aktif) {
                v.visibility = View.VISIBLE
                if (animasi) {
                    // The tab fades in from transparent while sliding up from 12 dp below its
                    // place, over 180 ms.
                    v.alpha = 0f
                    v.translationY = 12 * resources.displayMetrics.density
                    v.animate().alpha(1f).translationY(0f).setDuration(180L).start()
                }
            } else {
                // Any fade still running on a tab that is being hidden is cancelled before the tab
                // is set to GONE.
                v.animate().cancel()
                v.visibility = View.GONE
            }
        }
    }

    /** Waktu sekarang menurut jam server. */
    private fun sekarang(): Long = System.currentTimeMillis() + selisih

    /**
     * Indonesian locale, so day and month names in the banner, calendar and history come out in
     * Indonesian.
     */
    private val indonesia = Locale("id", "ID")
    /**
     * A new formatter on every call picks up the current zonaDesa, so a zone change from the
     * server takes effect on the next tick.
     */
    private fun format(pola: String) = SimpleDateFormat(pola, indonesia).apply { this.timeZone = zonaDesa }

    /**
     * Called every second by tik and once at the end of tampilStatus. It also refreshes the hint,
     * so the countdown moves with the clock.
     */
    private fun perbaruiJam() {
        val waktu = Date(sekarang())
        viewBinding.jamBanner.text = format("HH.mm").format(waktu)
        viewBinding.detikBanner.text = format("ss").format(waktu)
        viewBinding.tanggalBanner.text = format("EEEE, d MMMM yyyy").format(waktu)
        perbaruiPetunjuk()
    }

    /** "07.00" → 420. */
    private fun menit(jam: String?): Int? {
        // Accepts ':' or '.' as the separator and ignores any third part. For example, "13:45"
        // gives 825. It returns null for null input, for a single part, or for a part that is not
        // a number.
        val s = jam?.split(':', '.') ?: return null
        if (s.size < 2) return null
        val j = s[0].toIntOrNull() ?: return null
        val m = s[1].toIntOrNull() ?: return null
        return j * 60 + m
    }

    /**
     * Without a token it goes to login instead of loading. Otherwise it turns on the refresh
     * spinner; this method does not turn it off.
     */
    private fun muat() {
        val token = Sesi.token(this)
        if (token == null) {
            keLogin()
            return
        }
        viewBinding.segar.isRefreshing = true
        // Launched in lifecycleScope, so the load is cancelled if the activity is destroyed.
        lifecycleScope.launch { muatData(token, this@MainActivity) }
    }

    
    internal fun tampilStatus(json: JSONObject) {
        // Stored first, because perbaruiPetunjuk and bukaHalamanAbsen read the stored object, not
        // the argument.
        status = json
        if (!json.isNull("waktu_server")) {
            // Offset equals server time minus phone time. For example, a server time of 1,000,500
            // ms against a phone time of 1,000,000 ms gives 500, which sekarang() adds back.
            selisih = json.optLong("waktu_server") - System.currentTimeMillis()
        }
        if (!json.isNull("zona")) {
            // `zona` adalah selisih zona waktu desa dalam detik.
            zonaDesa = SimpleTimeZone(json.optInt("zona") * 1000, "Desa")
        }
        val tolak = json.teks("tolak")
        // The day counts as a holiday when the server sends "libur", or when the rejection reason
        // mentions a holiday in any letter case.
        val libur = json.teks("libur") != null ||
            tolak?.contains("libur", ignoreCase = true) == true

        viewBinding.nama.text = json.teks("nama")
        viewBinding.jabatan.text = json.teks("jabatan")
        // The position line is hidden when the server sends no position.
        viewBinding.jabatan.visibility = if (json.teks("jabatan") == null) View.GONE else View.VISIBLE
        viewBinding.lencanaHari.text = if (libur) "Hari libur" else "Hari kerja"
        viewBinding.lencanaHari.visibility = View.VISIBLE

        // Each time is passed through titik, so a missing value shows as "–" and a colon becomes a
        // dot.
        viewBinding.nilaiMasuk.text = titik(json.teks("jam_masuk"))
        viewBinding.nilaiNormal.text =
            titik(json.optJSONObject("normal")?.teks("pulang"))
        viewBinding.nilaiPulang.text = titik(json.teks("jam_pulang"))

        // A null or missing "telat" counts as 0, so no lateness is shown.
        val telat = if (json.isNull("telat")) 0 else json.optInt("telat")
        // The chip text and colors come from chip.kode. For example, "hadir" with telat 5 gives
        // "Terlambat" in warning colors. An unknown or missing code uses the server's chip.teks,
        // or "Sudah pulang" when that is also missing.
        val (teksChip, latar, warna) = when (json.optJSONObject("chip")?.teks("kode")) {
            "hadir" -> if (telat > 0) Triple("Terlambat", R.color.wr_latar, R.color.wr)
            else Triple("Hadir", R.color.tint, R.color.aksi)
            "dinas" -> Triple("Dinas Luar", R.color.biru_latar, R.color.biru)
            // Belum absen tapi hari libur dan absen ditolak: tampilkan "Libur".
            "belum" -> Triple(if (libur && tolak != null) "Libur" else "Belum absen", R.color.wr_latar, R.color.wr)
            else -> Triple(
                json.optJSONObject("chip")?.teks("teks") ?: "Sudah pulang",
                R.color.tint, R.color.aksi,
            )
        }
        viewBinding.chip.text = teksChip
        viewBinding.chip.gayaLabel(latar, warna)
        viewBinding.chip.visibility = View.VISIBLE

        // A missing "berikut" becomes an empty string, which every check below treats as the masuk
        // (check-in) case.
        val berikut = json.teks("berikut") ?: ""
        val absenUlang = json.teks("ulang") != null
        val dinas = json.optJSONObject("dinas") != null
        // The label is chosen in this order: dinas before plain, then pulang before masuk. "Ulang"
        // is added whenever the server sends an "ulang" value.
        viewBinding.tombolAbsen.text = when {
            dinas && berikut == "pulang" ->
                if (absenUlang) "Absen Dinas Pulang Ulang" else "Absen Dinas Pulang"
            dinas -> if (absenUlang) "Absen Dinas Masuk Ulang" else "Absen Dinas Masuk"
            berikut == "pulang" -> if (absenUlang) "Absen Pulang Ulang" else "Absen Pulang"
            absenUlang -> "Absen Masuk Ulang"
            else -> "Absen Masuk"
        }
        viewBinding.tombolAbsen.setIconResource(
            if (berikut == "pulang") R.drawable.ic_keluar else R.drawable.ic_masuk,
        )
        viewBinding.tombolAbsen.gayaUtama(berikut == "pulang")
        // Any rejection reason disables the button, and the next line stops its pulse.
        viewBinding.tombolAbsen.isEnabled = tolak == null
        viewBinding.tombolAbsen.visibility = View.VISIBLE
        aturDenyut(tolak == null)
        tampilRingkasan(json)
        tampilKalender(json)
        tampilProfil(json)
        // Runs last, so the hint is redrawn with the new status, clock offset and zone.
        perbaruiJam()
    }

    /** Teks petunjuk di kartu absen: alasan penolakan, hitung mundur, atau keterangan server. */
    private fun perbaruiPetunjuk() {
        // Before any status arrives, the hint shows a loading message.
        val j = status ?: run {
            viewBinding.petunjuk.text = "Memuat status absen…"
            return
        }
        val tolak = j.teks("tolak")
        // Order of precedence: the rejection reason, then the countdown, then the server's note
        // with times in bold and the lateness appended.
        val isi: CharSequence? = when {
            tolak != null -> tolak
            else -> hitungMundur(j)
                ?: j.teks("ket")?.let { keterangan(it, if (j.isNull("telat")) 0 else j.optInt("telat")) }
        }
        // The hint's parent card is hidden whenever there is nothing to show.
        viewBinding.petunjuk.parent.let {
            (it as View).visibility = if (isi.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        // This runs once a second, so the text is only replaced when it has actually changed.
        if (viewBinding.petunjuk.text.toString() != isi?.toString()) viewBinding.petunjuk.text = isi
    }

    /** "Absen masuk dibuka 07.30 · 5 j 10 m lagi" / "… ditutup 5 menit lagi", menurut jam desa.
     *  Null bila jendela absen berikutnya sudah lewat atau tidak ada. */
    private fun hitungMundur(j: JSONObject): String? {
        // It needs "berikut" and a two-item window for that type in "jendela". If either is
        // missing, or a time cannot be parsed, it returns null.
        val tipe = j.teks("berikut") ?: return null
        val win = j.optJSONObject("jendela")?.optJSONArray(tipe) ?: return null
        val mulai = menit(win.optString(0)) ?: return null
        val sampai = menit(win.optString(1)) ?: return null

        val cal = Calendar.getInstance(zonaDesa).apply { timeInMillis = sekarang() }
        // Seconds since midnight in the village zone, from server time.
        val kini = cal[Calendar.HOUR_OF_DAY] * 3600 +
            cal[Calendar.MINUTE] * 60 + cal[Calendar.SECOND]
        val nama = if (tipe == "pulang") "Absen pulang" else "Absen masuk"

        return when {
            // Before the window opens. For example, a 07:30 start at 06:20:00 gives 27000 − 22800
            // = 4200 s, shown as "1 j 10 m".
            kini < mulai * 60 ->
                "$nama dibuka ${titik(win.optString(0))} · ${sisa(mulai * 60 - kini)} lagi"
            // The closing minute is inclusive through its 59th second. For example, a 09:00 close
            // at 08:55:00 leaves 32459 − 32100 = 359 s, shown as "5 menit".
            kini <= sampai * 60 + 59 -> {
                val tersisa = sampai * 60 + 59 - kini
                // Lebih dari dua jam lagi: cukup sebut jam tutupnya.
                if (tersisa > 7200) "$nama dibuka sampai ${titik(win.optString(1))} WIB"
                else "$nama ditutup ${sisa(tersisa)} lagi"
            }
            else -> null
        }
    }

    /**
     * Leftover seconds are dropped once there is at least a minute, and leftover minutes are kept
     * only in the hours form. For example, 3725 gives "1 j 2 m" and 59 gives "59 detik".
     */
    private fun sisa(detik: Int): String = when {
        detik / 3600 > 0 -> "${detik / 3600} j ${detik % 3600 / 60} m"
        detik / 60 > 0 -> "${detik / 60} menit"
        else -> "${detik % 60} detik"
    }

    /** Tombol absen berdenyut lembut saat absen bisa dilakukan dan animasi sistem menyala. */
    private fun aturDenyut(siap: Boolean) {
        // Same animator check as in pindahTab, so the pulse also stops when system animations are
        // off.
        val animasi = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            ValueAnimator.areAnimatorsEnabled()
        // The animator is cancelled and the scale is reset to 1, so the button is not left frozen
        // mid-pulse.
        if (!siap || !animasi) {
            denyut?.cancel()
            denyut = null
            viewBinding.tombolAbsen.scaleX = 1f
            viewBinding.tombolAbsen.scaleY = 1f
            return
        }
        // An existing pulse is kept, so repeated status loads do not restart it.
        if (denyut != null) return
        // Grows 2% wider and 5% taller, then back, every 900 ms, looping without end until
        // cancelled.
        denyut = ObjectAnimator.ofPropertyValuesHolder(
            viewBinding.tombolAbsen,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.02f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.05f),
        ).apply {
            duration = 900L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    /** Menebalkan jam di teks keterangan dan menambahkan catatan terlambat berwarna galat. */
    private fun keterangan(teks: String, telat: Int): CharSequence {
        val sb = SpannableStringBuilder(teks)

        // Bolds each "HH.mm" time and any " WIB" right after it. range.last is inclusive, hence
        // the +1 for the span end.
        Regex("""\d{2}\.\d{2}( WIB)?""").findAll(teks).forEach {
            sb.setSpan(
                StyleSpan(Typeface.BOLD),
                it.range.first, it.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        if (telat > 0) {
            // The +1 skips the leading space of the appended note. For example, a 20-character
            // text gets its lateness span starting at index 21.
            val mulaiTelat = sb.length + 1
            sb.append(" Terlambat $telat menit.")
            sb.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.galat_teks)),
                mulaiTelat, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            sb.setSpan(
                StyleSpan(Typeface.BOLD),
                mulaiTelat, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        return sb
    }

    /** Cincin kehadiran dan ringkasan statistik bulan ini. */
    private fun tampilRingkasan(json: JSONObject) {
        // Reads "statistik" and "kalender". A missing calendar counts as empty, giving 0 of 0
        // days.
        val stat = json.optJSONObject("statistik")
        val kalender = json.optJSONArray("kalender") ?: JSONArray()

        // Hari kerja dihitung dari kalender; hari ini yang belum ada catatan tidak ikut.
        var hariKerja = 0
        var hadir = 0
        // Entries with no code, or with the libur flag, are skipped.
        for (i in 0 until kalender.length()) {
            val hari = kalender.optJSONObject(i) ?: continue
            val kode = hari.teks("kode")
            if (kode == null || hari.optBoolean("libur")) continue
            // False only for the last entry when its code is "kosong", so today without a record
            // yet is not counted as a missed workday. For example, codes tepat, telat, libur,
            // kosong, kosong give 2 of 3 days, shown as 67%.
            val bukanHariIni = i != kalender.length() - 1 || kode != "kosong"
            if (kode == "libur" || !bukanHariIni) continue
            hariKerja++
            if (kode != "kosong") hadir++
        }
        // The large count prefers the server's figure, while the ring and the sentence use the
        // figure counted here.
        val hadirBulanIni = stat?.optInt("hadir") ?: hadir
        // Rounded to the nearest whole percent, and 0 when there are no workdays, which avoids
        // dividing by zero.
        val persenH = if (hariKerja == 0) 0 else Math.round(hadir * 100f / hariKerja)

        viewBinding.cincin.warna(R.color.kal_tepat)
        viewBinding.cincin.atur(
            if (hariKerja == 0) 0f else hadir.toFloat() / hariKerja,
            "$persenH%",
            "hadir",
        )
        viewBinding.ringkasHari.text = "$hadir dari $hariKerja hari kerja bulan ini"
        viewBinding.nHadir.text = hadirBulanIni.toString()
        viewBinding.nTelat.text = (stat?.optInt("telat") ?: 0).toString()
        viewBinding.nLupa.text = (stat?.optInt("lupa") ?: 0).toString()
        // The forgot-to-check-out tile is hidden only when the server sends wajib_pulang false; a
        // missing flag counts as true.
        viewBinding.nLupa.parent.let {
            (it as View).visibility =
                if (json.optBoolean("wajib_pulang", true)) View.VISIBLE else View.GONE
        }
        viewBinding.toleransiTeks.text = "Toleransi terlambat ${stat?.optInt("toleransi") ?: 0} menit"
    }

    /**
     * Only these three codes get a dot color. Any other code returns null, and the calendar then
     * shows no dot.
     */
    private fun warnaKode(kode: String?): Int? = when (kode) {
        "tepat" -> R.color.kal_tepat
        "telat" -> R.color.kal_telat
        "lupa" -> R.color.kal_lupa
        else -> null
    }

    /** Grid kalender bulan berjalan, Senin di kolom pertama. */
    private fun tampilKalender(json: JSONObject) {
        // With no date, or a date that does not parse, it returns early and the previous grid
        // stays as it was.
        val tanggal = json.teks("tanggal") ?: return
        val hariIni = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(tanggal) }
            .getOrNull() ?: return
        val kalender = json.optJSONArray("kalender") ?: JSONArray()

        // Set to the first day of the month of the server's date, using the phone's default zone.
        val bulanIni = Calendar.getInstance()
        bulanIni.time = hariIni
        bulanIni.set(Calendar.DAY_OF_MONTH, 1)
        viewBinding.namaBulan.text =
            SimpleDateFormat("MMMM yyyy", indonesia).format(bulanIni.time)

        // Kolom hari pertama bulan ini (0 = Senin).
        val jumlahHari = bulanIni.getActualMaximum(Calendar.DAY_OF_MONTH)
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 5 mod 7 maps Monday to 0 and
        // Sunday to 6.
        val kolomAwal = (bulanIni[Calendar.DAY_OF_WEEK] + 5) % 7

        val hariTercatat = kalender.length()
        val dp = resources.displayMetrics.density
        // The grid is cleared first, since it is rebuilt on every status.
        viewBinding.gridKalender.removeAllViews()

        // The cell count is rounded up to whole weeks. For example, a 31-day month starting in
        // column 2 needs 33 cells, which becomes 5 rows and 35 cells.
        val totalSel = Math.ceil((kolomAwal + jumlahHari) / 7.0).toInt() * 7
        var baris: LinearLayout? = null
        for (s in 0 until totalSel) {
            val col = s % 7
            if (col == 0) {
                baris = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
                viewBinding.gridKalender.addView(baris)
            }
            // Calendar index 0 is day 1 of the month; i is negative for the padding cells before
            // it.
            val i = s - kolomAwal
            val angka = i + 1

            val sel = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // Weight 1 with width 0 splits each row into seven equal columns, each 46 dp tall.
                layoutParams = LinearLayout.LayoutParams(0, (46 * dp).toInt(), 1f)
                    .apply { setMargins((2 * dp).toInt(), (2 * dp).toInt(), (2 * dp).toInt(), (2 * dp).toInt()) }
            }
            baris?.addView(sel)
            // Sel kosong sebelum tanggal 1 dan sesudah akhir bulan.
            if (angka < 1 || angka > jumlahHari) continue

            // Days after the last recorded entry get no data and are treated as "nanti".
            val item = if (i >= hariTercatat) null else kalender.optJSONObject(i)
            val kode = item?.teks("kode") ?: "nanti"
            val weekend = col >= 5
            // Weekend cells are dimmed unless they hold attendance, so work done on a weekend
            // stands out.
            val redup = kode == "libur" || kode == "nanti" ||
                (weekend && kode != "tepat" && kode != "telat" && kode != "lupa")

            val angkaTeks = AppCompatTextView(this).apply {
                text = angka.toString()
                textSize = 14f
                gravity = Gravity.CENTER
                includeFontPadding = false
                typeface = ResourcesCompat.getFont(
                    this@MainActivity,
                    if (redup) R.font.huruf_sedang else R.font.huruf_semi,
                )
                setTextColor(ContextCompat.getColor(context, if (redup) R.color.teks_mati else R.color.teks))
            }
            sel.addView(angkaTeks)
            // Hari ini (hari terakhir di kalender) diberi latar dan bingkai.
            val latar = GradientDrawable().apply {
                cornerRadius = 12 * dp
                // The day equal to the number of recorded entries is treated as today and gets the
                // framed background.
                if (angka == hariTercatat) {
                    setColor(ContextCompat.getColor(this@MainActivity, R.color.tint))
                    setStroke((2 * dp).toInt(), ContextCompat.getColor(this@MainActivity, R.color.aksi))
                } else setColor(Color.TRANSPARENT)
            }
            sel.background = latar

            val warna = when {
                // A dinas day takes the dinas color whatever its code.
                item?.optBoolean("dinas") == true -> R.color.kal_dinas
                else -> warnaKode(kode)
            }
            val titik = View(this).apply {
                if (warna != null) latarWarna(warna, null)
            }
            sel.addView(titik, LinearLayout.LayoutParams((6 * dp).toInt(), (6 * dp).toInt()).apply {
                topMargin = (4 * dp).toInt()
            })
            // INVISIBLE keeps the dot's space, so the numbers line up in cells with and without a
            // dot.
            titik.visibility = if (warna == null) View.INVISIBLE else View.VISIBLE
    
            val uraian = uraianTanggal(bulanIni, angka, kode, item)
            sel.contentDescription = uraian
            // Future days stay inert. Other days show their description in the detail line when
            // tapped.
            if (kode != "nanti") {
                sel.isClickable = true
                sel.isFocusable = true
                sel.setOnClickListener { viewBinding.detailKalender.text = uraian }
            }
        }
    }

    /** Uraian satu tanggal kalender, untuk detail dan pembaca layar. */
    private fun uraianTanggal(bulan: Calendar, tgl: Int, kode: String, item: JSONObject?): String {
        // The month Calendar is cloned because the grid loop passes the same instance for every
        // cell.
        val cal = (bulan.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, tgl) }
        val hari = SimpleDateFormat("EEEE, d MMMM", indonesia).format(cal.time)
        val masuk = item?.teks("masuk")
        val pulang = item?.teks("pulang")
        // The time part is added only when there is a check-in time; a missing check-out shows
        // "–".
        val jam = if (masuk == null) "" else " · Masuk ${titik(masuk)} · Pulang ${titik(pulang)}"
        // Codes other than those listed, including "nanti", read as "not happened yet".
        return hari + " · " + when (kode) {
            "kosong" -> "Tidak ada catatan absen"
            "lupa" -> "Lupa absen pulang"
            "libur" -> "Libur"
            "telat" -> "Terlambat ${item?.optInt("terlambat") ?: 0} mnt"
            "tepat" -> when {
                item?.optBoolean("dinas") == true -> "Dinas luar"
                item?.optBoolean("libur") == true -> "Hadir di hari libur"
                else -> "Tepat waktu"
            }
            else -> "Belum berlangsung"
        } + jam
    }

    /** Legenda warna kalender. */
    private fun tampilLegenda() {
        // Cleared first, so calling this again does not add a second set of entries.
        viewBinding.legendaKalender.removeAllViews()
        val dp = resources.displayMetrics.density
        listOf(
            "Hadir" to R.color.kal_tepat,
            "Terlambat" to R.color.kal_telat,
            "Lupa pulang" to R.color.kal_lupa,
            "Dinas luar" to R.color.kal_dinas,
            // Hari ini ditandai kotak berbingkai, bukan titik warna.
            "Hari ini" to null,
        ).forEach { (nama, warna) ->
            viewBinding.legendaKalender.addView(AppCompatTextView(this).apply {
                text = nama
                textSize = 12f
                setTextColor(ContextCompat.getColor(context, R.color.teks_redup))
                compoundDrawablePadding = (6 * dp).toInt()
                val ikon = GradientDrawable().apply {
                    if (warna == null) {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 3 * dp
                        setColor(ContextCompat.getColor(context, R.color.tint))
                        setStroke((2 * dp).toInt(), ContextCompat.getColor(context, R.color.aksi))
                    } else {
                        shape = GradientDrawable.OVAL
                        setColor(ContextCompat.getColor(context, warna))
                    }
                    setSize((10 * dp).toInt(), (10 * dp).toInt())
                }
                // Uses the relative start side, so the swatch sits before the text in
                // right-to-left layouts as well.
                setCompoundDrawablesRelativeWithIntrinsicBounds(ikon, null, null, null)
            })
        }
    }

    /**
     * Stores the filter, restyles all three chips, then re-renders the history with the new
     * filter.
     */
    private fun pilihFilter(f: String) {
        filter = f
        val primer = ContextCompat.getColor(this, R.color.aksi)
        val pada = ContextCompat.getColor(this, R.color.aksi_teks)
        val lain = ContextCompat.getColor(this, R.color.kartu)
        listOf(
            viewBinding.filterSemua to "semua",
            viewBinding.filterTelat to "telat",
            viewBinding.filterLupa to "lupa",
        ).forEach { (tombol, kode) ->
            val aktif = kode == f
            // The active chip is filled with the primary color; the others get the card color with
            // a primary outline and text.
            tombol.backgroundTintList = ColorStateList.valueOf(if (aktif) primer else lain)
            tombol.setTextColor(if (aktif) pada else primer)
            tombol.strokeColor = ColorStateList.valueOf(primer)
            // Checked state is always cleared; the colors alone mark the selection.
            tombol.isChecked = false
            tombol.contentDescription = "Filter ${tombol.text}${if (aktif) ", dipilih" else ""}"
        }
        // Renders the list again from the stored riwayat, with no new network load.
        tampilRiwayat()
    }

    internal fun tampilRiwayat() {
        // The list is rebuilt from scratch on every call.
        viewBinding.daftarRiwayat.removeAllViews()
        val baca = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        var tampil = 0

        for (i in 0 until riwayat.length()) {
            val item = riwayat.optJSONObject(i) ?: continue
            // A day counts as attended when it has a check-in time. Only such days can pass the
            // "telat" filter.
            val hadir = item.teks("masuk") != null
            val telat = if (item.isNull("terlambat")) 0 else item.optInt("terlambat")
            val lupa = item.optBoolean("lupa")

            val lolos = when (filter) {
                "telat" -> hadir && telat > 0
                "lupa" -> lupa
                else -> true
            }
            if (!lolos) continue
            tampil++

            val row = ItemRiwayatBinding.inflate(layoutInflater, viewBinding.daftarRiwayat, true)
            // A date that does not parse shows a dash and an empty weekday, with the raw text as
            // the title.
            val hari = item.teks("tanggal")?.let { runCatching { baca.parse(it) }.getOrNull() }
            row.tgl.text = if (hari != null) SimpleDateFormat("d", indonesia).format(hari) else "–"
            row.hari.text = if (hari != null) SimpleDateFormat("EEE", indonesia).format(hari) else ""
            row.judul.text = if (hari != null) SimpleDateFormat("EEEE, d MMM yyyy", indonesia).format(hari)
            else item.teks("tanggal")

            row.masuk.text = titik(item.teks("masuk"))
            // A forgotten check-out replaces the check-out time with a warning in error color.
            if (lupa) {
                row.pulang.text = "Lupa absen"
                row.pulang.setTextColor(ContextCompat.getColor(this, R.color.galat_teks))
            } else {
                row.pulang.text = titik(item.teks("pulang"))
            }

            when {
                // Dinas takes precedence over the on-time and late label.
                item.optBoolean("dinas") -> {
                    row.label.text = "Dinas Luar"
                    row.label.gayaLabel(R.color.biru_latar, R.color.biru)
                    row.label.visibility = View.VISIBLE
                }
                hadir -> {
                    val (teks, latar, warna) = if (telat > 0)
                        Triple("Terlambat $telat mnt", R.color.wr_latar, R.color.wr)
                    else Triple("Tepat waktu", R.color.tint, R.color.aksi)
                    row.label.gayaLabel(latar, warna)
                    row.label.text = teks
                    row.label.visibility = View.VISIBLE
                }
            }

            // Keterangan "pulang" tidak ditampilkan; lainnya diawali huruf besar.
            val ket = item.teks("ket")
                ?.takeIf { it != "pulang" }
                ?.replaceFirstChar { it.uppercase(indonesia) }
            // An early check-out time, when present, is joined to the note with " · ".
            val cepat = item.teks("cepat")
            val baris = listOfNotNull(
                ket,
                cepat?.let { "Pulang sebelum ${titik(it)}" },
            ).joinToString(" · ")
            if (baris.isNotEmpty()) {
                row.ket.text = baris
                row.ket.visibility = View.VISIBLE
            }
        }

        // The empty message says whether there is no history at all or only nothing that matches
        // the current filter.
        viewBinding.riwayatKosong.text =
            if (riwayat.length() == 0) "Belum ada riwayat absen." else "Tidak ada data untuk filter ini."
        // The message shows whenever no row passed the filter, including when the history is
        // empty.
        viewBinding.riwayatKosong.visibility = if (tampil == 0) View.VISIBLE else View.GONE
    }

    private fun tampilProfil(json: JSONObject) {
        viewBinding.avatarProfil.text = json.teks("inisial")
        viewBinding.namaProfil.text = json.teks("nama")
        viewBinding.jabatanProfil.text = json.teks("jabatan")
        // The position line is hidden when the server sends no position, as on the home card.
        viewBinding.jabatanProfil.visibility = if (json.teks("jabatan") == null) View.GONE else View.VISIBLE

        val stat = json.optJSONObject("statistik")
        viewBinding.pHadir.text = (stat?.optInt("hadir") ?: 0).toString()
        viewBinding.pTelat.text = (stat?.optInt("telat") ?: 0).toString()
        viewBinding.pLupa.text = (stat?.optInt("lupa") ?: 0).toString()
        viewBinding.pLupa.parent.let {
            (it as View).visibility =
                if (json.optBoolean("wajib_pulang", true)) View.VISIBLE else View.GONE
        }
        // The month label falls back to "Rekap bulan ini" when the date is missing or does not
        // parse.
        val bulan = json.teks("tanggal")?.let { t ->
            runCatching {
                val b = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(t)!!
                SimpleDateFormat("MMMM yyyy", indonesia).format(b)
            }.getOrNull()
        }
        viewBinding.pBulan.text = bulan?.let { "Rekap $it" } ?: "Rekap bulan ini"

        // `desa` berisi "Desa …, Kec. …, Kab. …".
        val bagian = json.teks("desa")?.split(',')?.map { it.trim() } ?: emptyList()
        // Each part has its prefix removed, and a missing or blank part shows "–". For example, a
        // string with only two comma parts leaves the regency as "–".
        viewBinding.kvDesa.text = bagian.getOrNull(0)?.removePrefix("Desa ")?.takeIf { it.isNotBlank() } ?: "–"
        viewBinding.kvKec.text = bagian.getOrNull(1)?.removePrefix("Kec. ")?.takeIf { it.isNotBlank() } ?: "–"
        viewBinding.kvKab.text = bagian.getOrNull(2)?.removePrefix("Kab. ")?.takeIf { it.isNotBlank() } ?: "–"

        // Uses "jadwal", with a missing array giving "–".
        viewBinding.kvJam.text = ringkasJadwal(json.optJSONArray("jadwal") ?: JSONArray())
        viewBinding.kvToleransi.text = "${json.optJSONObject("statistik")?.optInt("toleransi") ?: 0} menit"
    }

    /**
     * A fixed file inside the app's private files directory. tampilFoto, muatFoto and sesiHabis
     * all use it.
     */
    internal fun berkasFoto() = File(filesDir, "foto_profil")

    /** Foto profil dari berkas lokal, diperkecil sampai sisi terpendeknya sekitar 320 piksel. */
    private fun tampilFoto() {
        val foto = berkasFoto()
        val bmp = if (foto.exists()) runCatching {
            val batas = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            var sampel = 1
            BitmapFactory.decodeFile(foto.path, batas)
            // The sample size is doubled while both halved sides stay at 320 px or more. For
            // example, 4000×3000 stops at 8 and decodes at 500×375.
            while (batas.outWidth / (sampel * 2) >= 320 && batas.outHeight / (sampel * 2) >= 320) sampel *= 2
            BitmapFactory.decodeFile(foto.path, BitmapFactory.Options().apply { inSampleSize = sampel })
        }.getOrNull() else null

        // A missing or failed decode gives null. The photo is then hidden and the initials avatar
        // is shown instead.
        viewBinding.fotoProfil.setImageBitmap(bmp)
        viewBinding.fotoProfil.visibility = if (bmp != null) View.VISIBLE else View.GONE
        viewBinding.avatarProfil.visibility = if (bmp != null) View.INVISIBLE else View.VISIBLE
    }

    /** Mengunduh foto profil ke berkas lokal, atau menghapusnya bila pengguna tidak punya foto. */
    internal suspend fun muatFoto(token: String, ada: Boolean) {
        // When the user has no photo, the local copy is removed so an old one is not shown.
        if (!ada) {
            berkasFoto().delete()
            tampilFoto()
            return
        }
        // A null download returns early and leaves any existing file and view unchanged.
        val data = Api.foto(token) ?: return
        // A failed write is ignored, and the redraw then shows whatever file is there.
        runCatching { berkasFoto().writeBytes(data) }
        tampilFoto()
    }

    /** Ringkasan jadwal kerja: satu baris bila semua hari sama jamnya, selain itu satu baris per hari. */
    private fun ringkasJadwal(j: JSONArray): String {
        // An empty schedule shows "–".
        if (j.length() == 0) return "–"
        val hari = (0 until j.length()).mapNotNull { j.optJSONObject(it) }
        val jam = hari.map { "${titik(it.teks("masuk"))}–${titik(it.teks("pulang"))}" }
        // With identical hours on every day, it shows the first and last entries' day names joined
        // by a dash, or a single name for one entry. Otherwise each day gets its own line.
        return if (jam.distinct().size == 1) {
            val awal = hari.first().optString("hari")
            val akhir = hari.last().optString("hari")
            (if (hari.size != 1) "$awal–$akhir" else awal) + " · " + jam.first()
        } else {
            hari.indices.joinToString("\n") { "${hari[it].optString("hari")} · ${jam[it]}" }
        }
    }

    /**
     * Returns true only on API 33 and above when POST_NOTIFICATIONS is not granted. Older versions
     * need no runtime permission.
     */
    private fun perluIzinNotifikasi(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED

    private fun tampilPengingat() {
        // The switch shows as on only when the reminder is enabled and can actually notify.
        val aktif = Pengingat.aktif(this) && !perluIzinNotifikasi()
        // Set only when it differs. The listener ignores this change anyway, because it is not a
        // touch.
        if (viewBinding.saklarPengingat.isChecked != aktif) {
            viewBinding.saklarPengingat.isChecked = aktif
        }
    }

    /** Membuka [AbsenActivity] dengan data kantor dan jenis absen dari status terakhir. */
    private fun bukaHalamanAbsen() {
        // Nothing opens until a status with a "kantor" object has loaded.
        val j = status ?: return
        val kantor = j.optJSONObject("kantor") ?: return
        val alasan = j.optJSONArray("alasan") ?: JSONArray()
        val daftarAlasan = ArrayList<String>()
        for (i in 0 until alasan.length()) daftarAlasan += alasan.getString(i)
        // DINAS is null when there is no dinas object, and an empty string when the object has no
        // "tujuan". "ulang" and "berikut" are passed through as they are.
        bukaAbsen.launch(
            Intent(this, AbsenActivity::class.java)
                .putExtra(AbsenActivity.JENIS, j.teks("berikut"))
                .putExtra(AbsenActivity.KANTOR_LAT, kantor.optDouble("lat"))
                .putExtra(AbsenActivity.KANTOR_LNG, kantor.optDouble("lng"))
                .putExtra(AbsenActivity.RADIUS, kantor.optInt("radius"))
                .putExtra(AbsenActivity.AKURASI, kantor.optInt("akurasi"))
                .putExtra(AbsenActivity.ULANG, j.teks("ulang"))
                .putExtra(AbsenActivity.DINAS, j.optJSONObject("dinas")?.let { it.teks("tujuan") ?: "" })
                .putStringArrayListExtra(AbsenActivity.ALASAN, daftarAlasan),
        )
    }

    private fun tampilSidik() {
        // Both values are read fresh on every resume, so a fingerprint enrolled in system settings
        // is picked up on return.
        val keadaan = SidikJari.keadaan(this)
        val aktif = SidikJari.aktif(this)

        viewBinding.tombolSidik.visibility = View.VISIBLE
        // Precedence: an active fingerprint login first, then a usable sensor, then one with
        // nothing enrolled. Every other state hides the button.
        when {
            aktif -> {
                viewBinding.statusSidik.text =
                    "Aktif. Setelah keluar, masuk lagi cukup dengan sidik jari."
                viewBinding.tombolSidik.text = "Matikan sidik jari"
                viewBinding.tombolSidik.setIconResource(R.drawable.ic_hapus)
                viewBinding.tombolSidik.gayaKedua(true)
            }
            keadaan == BiometricManager.BIOMETRIC_SUCCESS -> {
                viewBinding.statusSidik.text =
                    "Belum aktif. Masuk tanpa mengetik kata sandi."
                viewBinding.tombolSidik.text = "Aktifkan sidik jari"
                viewBinding.tombolSidik.setIconResource(R.drawable.ic_sidik)
                viewBinding.tombolSidik.gayaKedua(false)
            }
            keadaan == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                viewBinding.statusSidik.text =
                    "HP ini belum punya sidik jari terdaftar. Daftarkan dulu di Pengaturan HP, lalu kembali ke sini."
                viewBinding.tombolSidik.text = "Daftarkan sidik jari di HP"
                viewBinding.tombolSidik.setIconResource(R.drawable.ic_sidik)
                viewBinding.tombolSidik.gayaKedua(false)
            }
            else -> {
                viewBinding.statusSidik.text =
                    "HP ini tidak mendukung sidik jari yang cukup aman untuk masuk."
                viewBinding.tombolSidik.visibility = View.GONE
            }
        }

        // Kartu ajakan hanya untuk HP yang bisa memakai sidik jari tapi belum mengaktifkannya.
        val dukungan = keadaan == BiometricManager.BIOMETRIC_SUCCESS ||
            keadaan == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
        // The invite card is hidden when the fingerprint is already active or the sensor cannot be
        // used.
        viewBinding.kartuAjakSidik.visibility = if (aktif || !dukungan) View.GONE else View.VISIBLE
        viewBinding.tombolAjakSidik.text =
            if (keadaan == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                "Daftarkan sidik jari di HP"
            } else {
                "Aktifkan sidik jari"
            }
    }

    private fun aturSidik() {

        // When active, the user must confirm before the key is removed, then the card is redrawn.
        if (SidikJari.aktif(this)) {
            MaterialAlertDialogBuilder(this)
                .setTitle("Matikan masuk dengan sidik jari?")
                .setMessage(
                    "Kunci sidik jari aplikasi ini akan dihapus dari HP. " +
                        "Berikutnya Anda masuk dengan username dan kata sandi.\n\n" +
                        "Sidik jari di Pengaturan HP tidak ikut terhapus. " +
                        "Anda bisa mengaktifkannya lagi kapan saja.",
                )
                .setNegativeButton("Batal", null)
                .setPositiveButton("Ya, matikan") { _, _ ->
                    SidikJari.hapus(this)
                    tampilSidik()
                    Snackbar.make(viewBinding.root, "Masuk dengan sidik jari dimatikan.", Snackbar.LENGTH_LONG)
                        .setAnchorView(viewBinding.menuBawah).show()
                }
                .show().tombolMerah(AlertDialog.BUTTON_POSITIVE)
            return
        }
        // With no enrolled fingerprint, this opens the phone's enrollment screen instead of
        // registering.
        if (SidikJari.keadaan(this) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            // Belum ada sidik jari terdaftar di HP: buka pendaftarannya di pengaturan.
            SidikJari.bukaPendaftaranHp(this)
            return
        }
        // Without a token, registration is not attempted.
        val token = Sesi.token(this) ?: return
        // The fingerprint card is redrawn after every attempt. A failure message shows only when
        // one is given.
        SidikJari.daftarkan(this, token) { sukses, pesan ->
            if (sukses) {
                Snackbar.make(viewBinding.root, "Sidik jari aktif.", Snackbar.LENGTH_LONG)
                    .setAnchorView(viewBinding.menuBawah).show()
            } else if (pesan != null) {
                Snackbar.make(viewBinding.root, pesan, Snackbar.LENGTH_LONG)
                    .setAnchorView(viewBinding.menuBawah).show()
            }
            tampilSidik()
        }
    }

    private fun tanyaKeluar() {
        // With fingerprint login active there are two exits. "Keluar" only clears the session and
        // keeps the fingerprint; the other option goes through keluar().
        if (SidikJari.aktif(this)) {
            MaterialAlertDialogBuilder(this)
                .setTitle("Keluar dari aplikasi?")
                .setMessage(
                    "Sidik jari tetap aktif, jadi Anda bisa masuk lagi cukup dengan menempelkan jari.\n\n" +
                        "Pilih \"Keluar dan matikan sidik jari\" bila HP akan dipakai orang lain; " +
                        "setelah itu perlu kata sandi lagi.",
                )
                .setNeutralButton("Batal", null)
                .setNegativeButton("Keluar dan matikan sidik jari") { _, _ ->
                    keluar()
                }
                .setPositiveButton("Keluar") { _, _ ->
                    Sesi.hapus(this)
                    // Goes to login directly, with no network call.
                    keLogin()
                }
                .show()
                .tombolMerah(AlertDialog.BUTTON_NEGATIVE)
        } else {
            // Without fingerprint login, confirming goes through keluar().
            MaterialAlertDialogBuilder(this)
                .setTitle("Keluar dari aplikasi?")
                .setMessage("Anda perlu memasukkan kata sandi lagi untuk absen.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Keluar") { _, _ ->
                        keluar()
                    }
                .show()
                .tombolMerah(AlertDialog.BUTTON_POSITIVE)
        }
    }

    private fun keluar() {
        // The token is read before launching, so the coroutine gets it even if the session is
        // cleared meanwhile.
        val token = Sesi.token(this)
        lifecycleScope.launch { keluarDariAplikasi(token, this@MainActivity) }
    }

    /** Menghapus sesi, kunci sidik jari, pengingat dan foto, lalu kembali ke login. */
    internal fun sesiHabis() {
        // Clears the session, the fingerprint key, the reminder and the local photo before going
        // to login, so the next user starts empty.
        Sesi.hapus(this)
        SidikJari.hapus(this)
        Pengingat.hapus(this)
        berkasFoto().delete()
        keLogin()
    }

    /** "07:30" → "07.30"; null → "–". */
    private fun titik(jam: String?): String = jam?.replace(':', '.') ?: "–"
}
