/*
 * Covers the requests on MainActivity's leave tab: filling and validating the request sheet,
 * acting on existing requests in their various states, viewing attachments, and the approval flow
 * for reviewer accounts. Requests are seeded on the fixture server through izin. Results are read
 * back from server.izin or from the seeded objects, whose fields the app's calls change. Dialogs
 * are reached as ShadowDialog's latest dialog, and the Material date picker is driven by handing a
 * selection straight to its listeners.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import tiruan.Berkas

class IzinTest : Uji() {
    private fun tabIzin(nama: String, sandi: String) = sesi(nama, sandi).also { it.b.menuBawah.selectedItemId = R.id.tabIzin }

    private fun lembar() = ShadowDialog.getLatestDialog()

    /**
     * The !! makes a missing id fail the test at lookup rather than later.
     */
    private fun <T : View> Dialog.v(id: Int): T = findViewById<T>(id)!!

    /** Picks a date range in the open date picker, as its OK button would hand it on. */
    private fun pilihTanggal(main: MainActivity, mulai: String, selesai: String) {
        val pemilih = main.supportFragmentManager.findFragmentByTag("tanggal_izin") as MaterialDatePicker<*>
        // The picker keeps its OK listeners in a private field. A range is handed on as a Pair of
        // UTC-midnight milliseconds, the form MaterialDatePicker uses for its selections.
        val pendengar = ReflectionHelpers.getField<Set<MaterialPickerOnPositiveButtonClickListener<Any?>>>(pemilih, "onPositiveButtonClickListeners")
        pendengar.forEach { it.onPositiveButtonClick(androidx.core.util.Pair(waktuUtc(mulai), waktuUtc(selesai))) }
        pemilih.dismiss()
    }

    /**
     * Parses a yyyy-MM-dd day at UTC midnight so it matches the picker's selection values;
     * Locale.ROOT keeps parsing independent of the device locale.
     */
    private fun waktuUtc(t: String) = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT)
        .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(t)!!.time

    @Test
    fun pengajuanDinasBaruDenganLampiranPdf() {
        val main = tabIzin("asep", "asep123")
        assertEquals("Belum ada pengajuan.", main.b.izinKosong.text.toString())
        main.b.tombolBuatIzin.performClick()
        val f = lembar()
        // Choosing dinas reveals the extra dinas fields. Pressing send repeatedly then reports one
        // missing item at a time, in order: date, destination, purpose, attachment.
        f.v<View>(R.id.jenisDinas).performClick()
        assertEquals(View.VISIBLE, f.v<View>(R.id.kotakDinas).visibility)
        val galat = f.v<TextView>(R.id.galatForm)
        val kirim = f.v<View>(R.id.tombolKirimIzin)
        kirim.performClick()
        assertEquals("Pilih tanggal.", galat.text.toString())
        f.v<View>(R.id.isiTanggal).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A Thursday-to-Monday range covers five days. Saturday and Sunday are skipped, giving 3
        // working days.
        pilihTanggal(main, "2026-12-17", "2026-12-21")
        assertEquals("3 hari kerja (hari libur tidak dihitung)", f.v<TextView>(R.id.hariKerja).text.toString())
        kirim.performClick()
        assertEquals("Isi tujuan dinas.", galat.text.toString())
        f.v<TextView>(R.id.isiTujuan).text = "Dinas PMD Kabupaten Tasikmalaya"
        f.v<TextView>(R.id.isiNomor).text = "090/17/PMD"
        kirim.performClick()
        assertEquals("Tulis keperluan dinas.", galat.text.toString())
        f.v<TextView>(R.id.isiKet).text = "Bimtek keuangan desa"
        kirim.performClick()
        assertEquals("Lampirkan surat tugas atau undangan.", galat.text.toString())

        f.v<View>(R.id.tombolBerkasIzin).performClick()
        // pilihBerkas answers the file request opened by the attachment button with a one-page
        // PDF. The selected-file box appears once the file has been taken in.
        pilihBerkas(main, "surat_tugas.pdf", pdf(1))
        tunggu { f.v<View>(R.id.kotakTerpilih).visibility == View.VISIBLE }
        assertEquals("surat_tugas.pdf", f.v<TextView>(R.id.namaLampiran).text.toString())
        kirim.performClick()
        // Sending closes the sheet. The request is stored on the server with its dates, letter
        // number and attachment type, and shows in the list as waiting.
        tunggu { !f.isShowing }
        tunggu { main.b.daftarIzin.childCount == 1 }
        val z = server.izin.single()
        assertEquals(listOf("dinas", "2026-12-17", "2026-12-21", "090/17/PMD"), listOf(z.kode, z.mulai, z.selesai, z.nomor))
        assertEquals("application/pdf", z.lampiran!!.tipe)
        val kartu = teks(main.b.daftarIzin)
        assertTrue(kartu, kartu.contains("Dinas luar") && kartu.contains("Menunggu") && kartu.contains("3 hari kerja"))
        // The waiting filter chip shows its count after two spaces.
        assertNotNull(cari(main.b.saringIzin, "Menunggu  1"))
    }

    /**
     * Four seeded requests in different states each offer their own action: fix, resubmit, cancel,
     * or upload SPPD. Only one of them is expected to count towards the tab badge.
     */
    @Test
    fun perbaikiAjukanUlangBatalkanDanUnggahSppd() {
        val surat = Berkas("lampiran.pdf", "application/pdf", pdf(1))
        val perbaikan = izin(1, "izin", "perbaikan", "2026-12-21").apply { catatan = "Tanggal belum sesuai" }
        val ditolak = izin(1, "dinas", "rejected", "2026-12-22", lampiran = surat).apply { catatan = "Bentrok" }
        val menunggu = izin(1, "cuti", "menunggu", "2026-12-23")
        val disetujui = izin(1, "dinas", "approved", "2026-12-14", lampiran = surat)
        val main = tabIzin("asep", "asep123")
        assertEquals(1, main.b.menuBawah.getBadge(R.id.tabIzin)!!.number)

        cari(main.b.daftarIzin, "Perbaiki pengajuan").performClick()
        lembar().v<TextView>(R.id.isiKet).text = "Tanggal sudah dibetulkan"
        lembar().v<View>(R.id.tombolKirimIzin).performClick()
        // Fixing returns the request to waiting and keeps the reviewer's earlier note in
        // catatanLama.
        tunggu { perbaikan.tahap == "menunggu" }
        assertEquals("Tanggal belum sesuai", perbaikan.catatanLama)

        tenang()
        cari(main.b.daftarIzin, "Ajukan ulang").performClick()
        // Resubmitting a rejected request starts with the old attachment checked for reuse. The
        // new server entry therefore carries the same file and points back to the original through
        // ulangDari.
        assertTrue(lembar().v<CheckBox>(R.id.cekLampiranLama).isChecked)
        lembar().v<View>(R.id.tombolKirimIzin).performClick()
        tunggu { ditolak.diulang }
        assertEquals(surat, server.izin.last().lampiran)
        assertEquals(ditolak.id, server.izin.last().ulangDari)

        tenang()
        // teks puts each text on its own line. Matching Cuti between line breaks picks the card
        // whose label is exactly that, not one that merely contains the word.
        val kartuCuti = (0 until main.b.daftarIzin.childCount).map(main.b.daftarIzin::getChildAt).first { teks(it).contains("\nCuti\n") }
        cari(kartuCuti, "Batalkan").performClick()
        // Cancelling asks for confirmation, and the positive button moves the request to batal.
        pilih(AlertDialog.BUTTON_POSITIVE)
        tunggu { menunggu.tahap == "batal" }

        tenang()
        cari(main.b.daftarIzin, "Unggah SPPD").performClick()
        // The negative choice in the SPPD dialog leads to the file picker used here, and the JPEG
        // is stored as the request's SPPD.
        pilih(AlertDialog.BUTTON_NEGATIVE)
        pilihBerkas(main, "sppd.jpg", jpeg())
        tunggu { disetujui.sppd != null }
        assertEquals("image/jpeg", disetujui.sppd!!.tipe)
    }

    @Test
    fun lampiranPdfDanFotoDitampilkan() {
        // A five-page PDF is shown as four pages with a note saying so. The image attachment shows
        // no message. On the image, zooming flips the button to Perkecil, and rotating resets it
        // to Perbesar.
        izin(1, "sakit", "menunggu", "2026-12-17", lampiran = Berkas("a.pdf", "application/pdf", pdf(5)))
        izin(1, "izin", "menunggu", "2026-12-18", lampiran = Berkas("b.jpg", "image/jpeg", jpeg()))
        val main = tabIzin("asep", "asep123")
        cari(main.b.daftarIzin, "Lampiran (PDF)").performClick()
        val pdf = lembar()
        tunggu { pdf.v<View>(R.id.memuatLampiran).visibility == View.GONE }
        assertTrue(pdf.v<TextView>(R.id.judulLampiran).text.endsWith("\nMenampilkan 4 dari 5 halaman."))
        assertNotNull((pdf.v<android.widget.ImageView>(R.id.gambarLampiran)).drawable)
        pdf.dismiss()

        cari(main.b.daftarIzin, "Lampiran").performClick()
        val foto = lembar()
        tunggu { foto.v<View>(R.id.memuatLampiran).visibility == View.GONE }
        assertEquals(View.GONE, foto.v<View>(R.id.pesanLampiran).visibility)
        val perbesar = foto.v<TextView>(R.id.tombolPerbesar)
        perbesar.performClick()
        assertEquals("Perkecil", perbesar.text.toString())
        foto.v<View>(R.id.tombolPutar).performClick()
        assertEquals("Perbesar", perbesar.text.toString())
    }

    /**
     * The reviewer sees the two waiting requests from account 1. The third request, already
     * tercatat, needs no approval, so the count is 2. Rejecting without a reason is refused until
     * a quick-reason chip fills one in.
     */
    @Test
    fun kepalaDesaMeninjauDanSekdesMemantau() {
        val a = izin(1, "izin", "menunggu", "2026-12-17")
        val b = izin(1, "cuti", "menunggu", "2026-12-18")
        izin(2, "dinas", "tercatat", "2026-12-21")
        val main = tabIzin("euis", "euis123")
        assertEquals("Perlu persetujuan (2)", main.b.judulPersetujuan.text.toString())
        assertEquals(2, main.b.menuBawah.getBadge(R.id.tabIzin)!!.number)

        main.b.daftarPersetujuan.getChildAt(0).let { cari(it, "Tinjau") }.performClick()
        val t = lembar()
        t.v<View>(R.id.putusTolak).performClick()
        t.v<View>(R.id.tombolPutuskan).performClick()
        assertEquals("Tulis alasan penolakan.", t.v<TextView>(R.id.galatTinjau).text.toString())
        cari(t.v(R.id.alasanCepat), "Jatah cuti sudah habis").performClick()
        t.v<View>(R.id.tombolPutuskan).performClick()
        tunggu { a.tahap == "rejected" }
        assertEquals("Jatah cuti sudah habis", a.catatan)

        // After the first decision the list reloads to the single remaining request, which is then
        // approved.
        tunggu { !main.b.segar.isRefreshing && main.b.daftarPersetujuan.childCount == 1 }
        cari(main.b.daftarPersetujuan, "Tinjau").performClick()
        lembar().v<View>(R.id.putusSetujui).performClick()
        lembar().v<View>(R.id.tombolPutuskan).performClick()
        tunggu { b.tahap == "approved" }

        // The requester then sees both outcomes, including the approver's name. A third account
        // sees the monitoring panel, which lists the reviewer.
        val asep = tabIzin("asep", "asep123")
        val kartu = teks(asep.b.daftarIzin)
        assertTrue(kartu, kartu.contains("Disetujui") && kartu.contains("Disetujui Euis Kurniasih") && kartu.contains("Ditolak"))

        val sekdes = tabIzin("dadang", "dadang123")
        assertEquals(View.VISIBLE, sekdes.b.kotakPantau.visibility)
        assertTrue(teks(sekdes.b.daftarPantau).contains("Euis Kurniasih"))
    }
}
