/*
 * Tests RtActivity, the RT role's screen for PBB payments counted in SPPT per resident, payment
 * receipts, and handing collected receipts over to the village. Sessions are opened by logging in
 * through ApiRt, saving the token, and launching MainActivity, which forwards to RtActivity. Some
 * tests also make payments through ApiRt beforehand to set up state. muat waits for the name to
 * fill and the refresh to stop; segarkan clears the name first so that wait can only end after a
 * new load. Results are checked on screen and in the fixture's rt lists of receipts and
 * hand-overs.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

class RtTest : Uji() {
    private fun sesiRt(): RtActivity {
        // Runs the PIN login directly and saves the token. MainActivity then forwards to
        // RtActivity, whose first load is awaited before returning.
        Sesi.simpan(app, runBlocking { ApiRt.masuk("rt02", "246810") })
        buka(MainActivity::class.java)
        return ikuti(RtActivity::class.java).also { muat(it) }
    }

    private fun muat(rt: RtActivity) = tunggu { rt.b.nama.text.isNotEmpty() && !rt.b.segar.isRefreshing }

    private fun segarkan(rt: RtActivity) {
        rt.b.nama.text = ""
        rt.muat()
        muat(rt)
    }

    /** Picks [tanggal] in the open date picker, as its OK button would hand it on. */
    private fun pilihTanggal(rt: RtActivity, tanggal: String) {
        // Idling the main looper lets the picker fragment be added before it is looked up by tag.
        // A single day is then handed to the OK listeners as UTC-midnight milliseconds.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val pemilih = rt.supportFragmentManager.findFragmentByTag("tanggal_rt") as MaterialDatePicker<*>
        val ms = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT)
            .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(tanggal)!!.time
        ReflectionHelpers.getField<Set<MaterialPickerOnPositiveButtonClickListener<Any?>>>(pemilih, "onPositiveButtonClickListeners")
            .forEach { it.onPositiveButtonClick(ms) }
        pemilih.dismiss()
    }

    @Test
    fun berandaRingkasanPbbPerTahun() {
        // One SPPT, 304, is paid beforehand for resident 19. That payment feeds the paid and held
        // figures.
        runBlocking { ApiRt.bayar(ApiRt.masuk("rt02", "246810"), 19, listOf(304), "2026-12-01") }
        val layar = sesiRt()
        assertEquals("Desa Gunungsari", layar.b.judulDesa.text.toString())
        assertEquals("RT 002 / RW 005", layar.b.wilayah.text.toString())
        assertEquals("Tahun 2026", layar.b.tombolTahun.text.toString())
        // 120.000 of 255.000 is about 47.06%, shown as 47% and set as progress 47.
        assertEquals("Rp 255.000", layar.b.nilaiTotal.text.toString())
        assertEquals("Rp 120.000", layar.b.nilaiLunas.text.toString())
        assertEquals("47%", layar.b.persenLunas.text.toString())
        assertEquals(47, layar.b.kemajuan.progress)
        // 3 SPPT across 2 residents stay unpaid. The single receipt from the earlier payment is
        // still held by the RT.
        assertEquals("3 SPPT · 2 warga", layar.b.subBelum.text.toString())
        assertEquals("Rp 120.000", layar.b.nilaiDipegang.text.toString())
        assertEquals("1 tanda terima", layar.b.subDipegang.text.toString())

        // The year button opens a list dialog. Clicking the earlier year's entry reloads the
        // totals for that year.
        layar.b.tombolTahun.performClick()
        tunggu { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialog().listView.let { daftar ->
            val i = (0 until daftar.adapter.count).first { daftar.adapter.getItem(it) == "2025" }
            daftar.performItemClick(null, i, i.toLong())
        }
        tunggu { layar.b.tombolTahun.text == "Tahun 2025" && !layar.b.segar.isRefreshing }
        assertEquals("Tahun 2025", layar.b.tombolTahun.text.toString())
        assertEquals("Rp 215.000", layar.b.nilaiTotal.text.toString())

        // The shortcut buttons switch to the bills tab and the hand-over tab.
        layar.b.tombolKeTagihan.performClick()
        assertEquals(View.VISIBLE, layar.b.gulirTagihan.visibility)
        layar.b.tombolKeSerah.performClick()
        assertEquals(View.VISIBLE, layar.b.gulirSerah.visibility)
    }

    @Test
    fun tagihanDicariDicentangDibayarLaluDibatalkan() {
        // Searching runs on the keyboard's search action. zzz matches nobody, so the empty text
        // appears; ujang then narrows the list to a single card.
        val layar = sesiRt()
        layar.b.menuBawah.selectedItemId = R.id.tabRtTagihan
        assertEquals(3, layar.b.daftarWarga.childCount)
        layar.b.isianCari.setText("zzz")
        layar.b.isianCari.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        muat(layar)
        assertEquals(View.VISIBLE, layar.b.wargaKosong.visibility)
        layar.b.isianCari.setText("ujang")
        segarkan(layar)
        // Ticking and unticking the two checkboxes updates the pay button label with count and
        // sum. 30.000 alone gives 1 SPPT; both give 45.000 + 30.000 = 75.000. The bare cari call
        // on the one-SPPT label serves as its check.
        val kartu = layar.b.daftarWarga.getChildAt(0) as LinearLayout
        (cari(kartu, "NOP 32.06.010.001.001-0011.0 (2026) · Rp 45.000") as CheckBox).isChecked = true
        (cari(kartu, "NOP 32.06.010.001.001-0012.0 (2026) · Rp 30.000") as CheckBox).isChecked = true
        (cari(kartu, "NOP 32.06.010.001.001-0011.0 (2026) · Rp 45.000") as CheckBox).isChecked = false
        cari(kartu, "Bayar 1 SPPT · Rp 30.000")
        (cari(kartu, "NOP 32.06.010.001.001-0011.0 (2026) · Rp 45.000") as CheckBox).isChecked = true
        val bayar = cari(kartu, "Bayar 2 SPPT · Rp 75.000")
        assertTrue(bayar.isEnabled)
        bayar.performClick()
        // Paying asks for a date. The receipt is expected to get the first number of the year and
        // to cover SPPT 301 and 302.
        pilihTanggal(layar, "2026-12-16")
        tunggu { snackbar(layar) != null }
        assertEquals("Pembayaran tercatat. Tanda terima TT-2026-0001.", snackbar(layar))
        val tanda = rt.tanda.single()
        assertEquals(listOf(301, 302), tanda.sppt.map { it.id }.sorted())

        // "Lihat" di snackbar membuka tanda terimanya; pembayaran dibatalkan dengan alasan.
        layar.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        tunggu { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(teks(dialog().window!!.decorView).contains("Kode verifikasi: ${tanda.kode}"))
        pilih(AlertDialog.BUTTON_NEGATIVE)
        teksIsian(dialog().window!!.decorView).setText("Salah pilih SPPT")
        pilih(AlertDialog.BUTTON_POSITIVE)
        tunggu { tanda.batal }
        assertEquals("Salah pilih SPPT", tanda.alasan)
        assertTrue(tanda.sppt.all { it.tanda == null })
    }

    @Test
    fun serahTerimaDiajukanDibukaLaluDitarik() {
        // Two residents each pay one SPPT beforehand. That leaves two receipts waiting for
        // hand-over and no history yet.
        val token = runBlocking { ApiRt.masuk("rt02", "246810") }
        runBlocking {
            ApiRt.bayar(token, 17, listOf(301), "2026-12-10")
            ApiRt.bayar(token, 18, listOf(303), "2026-12-11")
        }
        val layar = sesiRt()
        layar.b.menuBawah.selectedItemId = R.id.tabRtSerah
        assertEquals(2, layar.b.daftarBelum.childCount)
        assertEquals(View.VISIBLE, layar.b.riwayatKosong.visibility)
        (0 until 2).forEach { ((layar.b.daftarBelum.getChildAt(it) as LinearLayout).getChildAt(0) as CheckBox).isChecked = true }
        // Ticking both receipts shows a summary with their count and combined sum.
        assertEquals("2 tanda terima dipilih · Rp 105.000", layar.b.ringkasPilih.text.toString())
        layar.b.isianCatatan.setText("Setoran minggu kedua")
        // Submitting asks for a date. Afterwards both receipts leave the waiting list, and one
        // hand-over appears in the history with the note and date.
        layar.b.tombolAjukan.performClick()
        pilihTanggal(layar, "2026-12-16")
        tunggu { !layar.sibuk && !layar.b.segar.isRefreshing }
        muat(layar)
        val setoran = rt.setoran.single()
        assertEquals(listOf("Setoran minggu kedua", "2026-12-16"), listOf(setoran.catatan, setoran.tanggal))
        assertEquals(View.VISIBLE, layar.b.belumKosong.visibility)
        assertEquals(1, layar.b.daftarRiwayat.childCount)

        // The hand-over shows as awaiting the village. The negative button followed by the
        // positive one withdraws it, setting status 3, and both receipts return to the waiting
        // list.
        layar.b.daftarRiwayat.getChildAt(0).performClick()
        tunggu { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(teks(dialog().window!!.decorView).contains("Menunggu konfirmasi desa"))
        pilih(AlertDialog.BUTTON_NEGATIVE)
        pilih(AlertDialog.BUTTON_POSITIVE)
        tunggu { setoran.status == 3 }
        tunggu { layar.b.daftarBelum.childCount == 2 }
    }

    /**
     * Fingerprint is enabled from the profile with a touch, while turning it off here needs no
     * confirmation. Logging out ends the token on the server, which then refuses ApiRt.serah with
     * keluar.
     */
    @Test
    fun profilRtSidikJariDanKeluar() {
        val layar = sesiRt()
        layar.b.menuBawah.selectedItemId = R.id.tabRtProfil
        assertEquals("Dedi Supriadi", layar.b.namaProfil.text.toString())
        assertEquals("RT 002 / RW 005 · Desa Gunungsari", layar.b.wilayahProfil.text.toString())
        assertEquals("Aktifkan sidik jari", layar.b.tombolSidik.text.toString())
        layar.b.tombolSidik.performClick()
        tempelkanJari()
        tunggu { SidikJari.aktif(app) }
        assertEquals("Matikan sidik jari", layar.b.tombolSidik.text.toString())
        layar.b.tombolSidik.performClick()
        assertEquals("Aktifkan sidik jari", layar.b.tombolSidik.text.toString())

        val token = Sesi.token(app)!!
        layar.b.tombolKeluar.performClick()
        pilih(AlertDialog.BUTTON_POSITIVE)
        ikuti(LoginActivity::class.java)
        assertNull(Sesi.token(app))
        assertTrue(galat { ApiRt.serah(token) }.keluar)
    }

    /** Tanpa "Tetap masuk" sesi RT berakhir saat dibuka dingin; sidik jari di layar masuk membukanya lagi. */
    @Test
    fun rtTanpaTetapMasukKembaliKeLoginLaluMasukDenganSidikJari() {
        buka(MainActivity::class.java)
        val login = ikuti(LoginActivity::class.java)
        login.v<View>(R.id.peranRt).performClick()
        login.v<TextView>(R.id.isianNama).text = "rt02"
        login.v<TextView>(R.id.isianSandi).text = "246810"
        login.v<CheckBox>(R.id.tetapMasuk).isChecked = false
        // The positive choice in the dialog after login, followed by a touch, enables fingerprint
        // sign-in.
        login.v<View>(R.id.tombolMasuk).performClick()
        tunggu { ShadowDialog.getLatestDialog()?.isShowing == true }
        pilih(AlertDialog.BUTTON_POSITIVE)
        tempelkanJari()
        ikuti(MainActivity::class.java)
        val token = Sesi.token(app)!!
        ikuti(RtActivity::class.java)

        // After the imitated cold start, RtActivity finishes and the token is cleared. A touch on
        // the login screen brings back the same token, and the profile then reports fingerprint as
        // active.
        Sesi.masukProsesIni = false
        buka(MainActivity::class.java)
        assertTrue(ikuti(RtActivity::class.java).isFinishing)
        assertNull(Sesi.token(app))
        ikuti(LoginActivity::class.java)
        tempelkanJari()
        ikuti(MainActivity::class.java)
        val layar = ikuti(RtActivity::class.java)
        assertEquals(token, Sesi.token(app))
        muat(layar)
        assertTrue(layar.b.statusSidik.text.startsWith("Aktif. Saat aplikasi meminta PIN lagi"))
    }

    /**
     * Searches depth first for the first TextInputEditText. runCatching turns a branch without one
     * into null so the search moves on, and firstNotNullOf throws if no child holds one.
     */
    private fun teksIsian(v: View): TextInputEditText = when (v) {
        is TextInputEditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOf { runCatching { teksIsian(v.getChildAt(it)) }.getOrNull() }
        else -> throw NoSuchElementException()
    }
}
