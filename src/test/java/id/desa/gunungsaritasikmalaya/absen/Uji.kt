package id.desa.gunungsaritasikmalaya.absen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tiruan.KeystoreTiruan
import tiruan.ServerAbsen
import tiruan.ServerRt
import tiruan.SidikTiruan
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Shared set-up of the tests: the two server stand-ins on 127.0.0.1 (with a clock the test sets),
 * the setting that points Api and ApiRt at them, the keystore stand-in, and helpers that wait for
 * the app's coroutines, read the screen and follow the screens it opens.
 */
@RunWith(RobolectricTestRunner::class)
abstract class Uji {
    /** Village time of the stand-ins: Wednesday 16 December 2026, 07.40 WIB unless a test moves it. */
    var jam = waktu("2026-12-16 07:40")
    lateinit var server: ServerAbsen
    lateinit var rt: ServerRt
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun siapkan() {
        KeystoreTiruan.pasang()
        Sesi.masukProsesIni = false
        // FileProvider keeps the folders of the first app it saw; each test has its own app folder.
        (org.robolectric.util.ReflectionHelpers.getStaticField<MutableMap<*, *>>(androidx.core.content.FileProvider::class.java, "sCache")).clear()
        server = ServerAbsen(jam = { jam })
        rt = ServerRt(jam = { jam })
        System.setProperty("absen.api", server.alamat)
        System.setProperty("absen.api.rt", rt.alamat)
    }

    @After
    fun bereskan() {
        tenang()
        server.berhenti()
        rt.berhenti()
        System.clearProperty("absen.api")
        System.clearProperty("absen.api.rt")
        KeystoreTiruan.lepas()
    }

    fun waktu(t: String) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("GMT+07:00") }.parse(t)!!.time

    /** Runs the main looper until [syarat] holds (the app's server calls run on other threads). */
    fun tunggu(syarat: () -> Boolean) {
        val batas = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < batas) {
            shadowOf(Looper.getMainLooper()).idle()
            if (syarat()) return
            Thread.sleep(15)
        }
        fail("Waktu tunggu habis")
    }

    /** Waits for the app's fingerprint prompt and answers it with a matching finger. */
    fun tempelkanJari() {
        tunggu { SidikTiruan.menunggu() }
        SidikTiruan.berhasil()
    }

    /**
     * Runs the main looper until the app has had no server call in flight for a few turns, so
     * its replies and reloads land in this test and not in the next one.
     */
    fun tenang() {
        val klien = org.robolectric.util.ReflectionHelpers.getField<okhttp3.OkHttpClient>(Api, "klien")
        var diam = 0
        tunggu { diam = if (klien.dispatcher.runningCallsCount() == 0) diam + 1 else 0; diam > 3 }
    }

    fun <T : Activity> buka(kelas: Class<T>, niat: Intent? = null): T =
        Robolectric.buildActivity(kelas, niat).setup().get()

    /** The intent of the screen that [ikuti] opened last. */
    var niatTerakhir: Intent? = null

    /** Opens the screen that the app started last, which must be of [kelas]. */
    fun <T : Activity> ikuti(kelas: Class<T>): T {
        // Permission requests are started as activities too; they are passed over here.
        var niat: Intent? = null
        tunggu {
            niat = shadowOf(app).nextStartedActivity
            while (niat != null && niat!!.component == null) niat = shadowOf(app).nextStartedActivity
            niat != null
        }
        if (niat!!.component?.className != kelas.name) throw AssertionError("Yang dibuka ${niat!!.component?.className}")
        niatTerakhir = niat
        return buka(kelas, niat)
    }

    /** A session of [nama] made through the server, then the launcher opened on it. */
    fun sesi(nama: String, sandi: String): MainActivity {
        Sesi.simpan(app, kotlinx.coroutines.runBlocking { Api.masuk(nama, sandi) })
        return buka(MainActivity::class.java).also { m -> tunggu { m.b.nama.text.isNotEmpty() && !m.b.segar.isRefreshing } }
    }

    /** Puts the phone's GPS fix [meterUtara] metres north of the office in data.json. */
    fun letakkanHp(meterUtara: Double, akurasi: Float = 8f, palsu: Boolean = false) {
        val lm = app.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
            latitude = -7.3274 + meterUtara / 110_500.0
            longitude = 108.2207
            accuracy = akurasi
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            isMock = palsu
        })
    }

    fun jpeg(): ByteArray = java.io.ByteArrayOutputStream().also {
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /** A record in the attendance stand-in of staff member 1 (Asep). */
    fun catat(tanggal: String, jenis: String, jamnya: String, alasan: String = "") {
        server.absen += ServerAbsen.Catatan(1, tanggal, jenis, jamnya, alasan, jpeg(), false)
    }

    /** The view under [akar] that shows exactly [tulisan]. */
    fun cari(akar: View, tulisan: String): View = temukan(akar, tulisan) ?: throw AssertionError("Tidak ada \"$tulisan\"")

    private fun temukan(v: View, tulisan: String): View? = when {
        v is TextView && v.text.toString() == tulisan -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { temukan(v.getChildAt(it), tulisan) }
        else -> null
    }

    /** A leave request in the attendance stand-in, made as the server would keep it. */
    fun izin(pegawai: Int, kode: String, tahap: String, mulai: String, selesai: String = mulai,
             lampiran: tiruan.Berkas? = null) = ServerAbsen.Izin(server.izin.size + 1, pegawai, null).also {
        it.kode = kode; it.tahap = tahap; it.mulai = mulai; it.selesai = selesai; it.lampiran = lampiran
        it.keterangan = "Keperluan $kode"; it.tujuan = if (kode == "dinas") "Kantor Kecamatan Sukaraja" else ""
        server.izin += it
    }

    /** A PDF of [halaman] pages, made with PDFBox. */
    fun pdf(halaman: Int): ByteArray = org.apache.pdfbox.pdmodel.PDDocument().use { d ->
        repeat(halaman) { d.addPage(org.apache.pdfbox.pdmodel.PDPage()) }
        java.io.ByteArrayOutputStream().also { d.save(it) }.toByteArray()
    }

    /** Answers the file picker that the app opened last with [isi] under the name [nama]. */
    fun pilihBerkas(a: Activity, nama: String, isi: ByteArray) {
        val niat = shadowOf(a).nextStartedActivityForResult.intent
        val berkas = java.io.File(java.io.File(app.cacheDir, "izin").apply { mkdirs() }, nama).apply { writeBytes(isi) }
        val uri = androidx.core.content.FileProvider.getUriForFile(app, "${app.packageName}.berkas", berkas)
        shadowOf(a).receiveResult(niat, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Text of the snackbar on [a], or null. */
    fun snackbar(a: Activity): String? =
        a.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** Every text shown on the screen under [v], in order. */
    fun teks(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> v.text.toString() + "\n"
        v is ViewGroup -> (0 until v.childCount).joinToString("") { teks(v.getChildAt(it)) }
        else -> ""
    }

    /** The ApiGalat that [blok] ends with. */
    fun galat(blok: suspend () -> Unit) = runCatching { kotlinx.coroutines.runBlocking { blok() } }.exceptionOrNull() as ApiGalat

    fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Presses a button of the dialog on screen. */
    fun pilih(tombol: Int) {
        dialog().getButton(tombol).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in from the launcher with the login screen, declining the fingerprint offer. */
    fun masuk(nama: String, sandi: String, rt: Boolean = false): Activity {
        buka(MainActivity::class.java)
        val login = ikuti(LoginActivity::class.java)
        if (rt) login.v<View>(R.id.peranRt).performClick()
        login.v<TextView>(R.id.isianNama).text = nama
        login.v<TextView>(R.id.isianSandi).text = sandi
        login.v<View>(R.id.tombolMasuk).performClick()
        tunggu { ShadowDialog.getLatestDialog()?.isShowing == true }
        pilih(AlertDialog.BUTTON_NEGATIVE)
        ikuti(MainActivity::class.java)
        return if (rt) ikuti(RtActivity::class.java) else buka(MainActivity::class.java)
    }
}
