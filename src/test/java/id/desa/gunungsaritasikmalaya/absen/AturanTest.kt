/*
 * Checks the app's lower-level rules with a fake HTTP server, files offered through FileProvider,
 * a main screen from sesi and JSON status objects. The API test answers by path and records each
 * request's fields. It checks both how replies turn into results or errors and which query values
 * go out. The other tests check prepared attachments, the permit-tab filter counts and the
 * reminder times that Pengingat.berikutnya picks.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.FileProvider
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import tiruan.Jawaban
import tiruan.ServerHttp
import java.io.File

/** The rules under the jobs: server replies, attachments, request filters and reminder times. */
class AturanTest : Uji() {
    @Test
    fun apiMembacaJawabanDanGalatServer() {
        // Collects every request's fields in arrival order; it is cleared before the ApiRt calls
        // so that only those two requests are compared.
        val diminta = ArrayList<Map<String, String>>()
        val uji = ServerHttp("/u/") { p ->
            diminta += p.isian
            // Canned replies cover a 500 HTML body, a 200 JSON array, 401 with and without keluar,
            // a 404 empty object and a 200 object whose ok is false.
            when (p.aksi) {
                "html" -> Jawaban(500, tipe = "text/html", isi = "<html>".toByteArray())
                "larik" -> Jawaban(200, tipe = "application/json", isi = "[]".toByteArray())
                "habis" -> Jawaban(401, JSONObject("""{"keluar":true,"pesan":"Sesi habis."}"""))
                "tolak" -> Jawaban(401, JSONObject("""{"pesan":"Ditolak."}"""))
                "kosong" -> Jawaban(404, JSONObject())
                "izin/gagal" -> Jawaban(200, JSONObject("""{"ok":false,"pesan":"Kuota habis."}"""))
                "izin/oke" -> Jawaban(200, JSONObject("""{"pesan":"Oke."}"""))
                "izin/berkas" -> when (p.isian["id"]) {
                    "1" -> Jawaban(200, tipe = "application/pdf", isi = byteArrayOf(1, 2))
                    "2" -> Jawaban(200, tipe = "image/png", isi = byteArrayOf(3))
                    "3" -> Jawaban(200, tipe = "application/octet-stream", isi = byteArrayOf(4))
                    else -> Jawaban(401, tipe = "text/plain", isi = byteArrayOf())
                }
                else -> Jawaban(200, JSONObject("""{"ok":true}"""))
            }
        }
        try {
            System.setProperty("absen.api", uji.alamat)
            System.setProperty("absen.api.rt", uji.alamat)
            fun panggil(aksi: String) = galat { Api.kirim(Request.Builder().url(uji.alamat + aksi).get(), "t") }
            // A body that is not a JSON object gets the generic server message whatever the
            // status: the HTML reply is a 500, the array a 200.
            assertEquals("Server sedang bermasalah. Coba lagi sebentar.", panggil("html").message)
            assertEquals("Server sedang bermasalah. Coba lagi sebentar.", panggil("larik").message)
            panggil("habis").let { assertTrue(it.keluar); assertEquals("Sesi habis.", it.message) }
            panggil("tolak").let { assertFalse(it.keluar); assertEquals("Ditolak.", it.message) }
            assertEquals("Permintaan gagal (404).", panggil("kosong").message)

            assertEquals("Kuota habis.", galat { Api.izinKirim("t", "gagal", emptyMap()) }.message)
            // An object without ok counts as success; only an explicit false, as in the "gagal"
            // case, turns a 200 into an error.
            assertEquals("Oke.", runBlocking { Api.izinKirim("t", "oke", emptyMap()) }.getString("pesan"))

            // first is true only for the application/pdf reply, which also returns its exact
            // bytes; the image/png reply gives false.
            runBlocking { Api.izinBerkas("t", 1, "lampiran") }.let { assertTrue(it.first); assertArrayEquals(byteArrayOf(1, 2), it.second) }
            assertFalse(runBlocking { Api.izinBerkas("t", 2, "sppd") }.first)
            // application/octet-stream is reported as a missing file without setting keluar. The
            // 401 plain-text reply for id 4 sets keluar even though its body is empty.
            galat { Api.izinBerkas("t", 3, "lampiran") }.let { assertFalse(it.keluar); assertEquals("Berkas tidak ditemukan.", it.message) }
            assertTrue(galat { Api.izinBerkas("t", 4, "lampiran") }.keluar)

            // ApiRt tidak mengirim nilai kueri yang kosong.
            diminta.clear()
            runBlocking { ApiRt.warga("t", null, "", false) }
            runBlocking { ApiRt.warga("t", 2025, "a b", true) }
            // Null and empty arguments drop out, so the first request carries no fields. "a b"
            // arrives with its space intact, and true is sent as saring=semua.
            assertEquals(listOf(emptyMap(), mapOf("tahun" to "2025", "cari" to "a b", "saring" to "semua")), diminta)
        } finally {
            uji.berhenti()
        }
    }

    /**
     * Native graphics mode makes Bitmap.compress write a real JPEG whose bounds decodeFile can
     * read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun lampiranDisiapkanDanDiperiksa() {
        val main = sesi("asep", "asep123")
        val dir = File(app.cacheDir, "izin").apply { mkdirs() }
        fun uri(nama: String, isi: ByteArray) =
            FileProvider.getUriForFile(app, "${app.packageName}.berkas", File(dir, nama).apply { writeBytes(isi) })
        fun salah(nama: String, isi: ByteArray) = runCatching { main.izinTab.siapkan(uri(nama, isi), null) }.exceptionOrNull()?.message

        // 5 * 1024 * 1024 + 1 = 5,242,881 bytes, one over the limit. These bytes are not a PDF
        // either, yet the size error wins, so size is checked first.
        assertEquals("Berkas PDF terlalu besar (maks. 5 MB).", salah("besar.pdf", ByteArray(5 * 1024 * 1024 + 1)))
        assertEquals("Berkas ini bukan PDF yang sah.", salah("palsu.pdf", "bukan pdf".toByteArray()))
        assertEquals("Lampiran harus berupa foto atau PDF.", salah("catatan.txt", "teks".toByteArray()))
        val (pdf, nama) = main.izinTab.siapkan(uri("surat.pdf", pdf(1)), null)
        assertEquals("surat.pdf", nama)
        assertTrue(pdf.name.endsWith(".pdf"))

        val besar = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, it)
        }.toByteArray()
        // A 4000×3000 JPEG comes back at 1600×1200: the long side is cut to 1600 and the 4:3 ratio
        // is kept.
        val (foto, _) = main.izinTab.siapkan(uri("foto.jpg", besar), "Foto kamera")
        val ukuran = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(foto.path, it) }
        assertEquals(listOf(1600, 1200), listOf(ukuran.outWidth, ukuran.outHeight))
    }

    @Test
    fun saringanIzinMenghitungPerKelompok() {
        // One permit per status. The counts below show approved and tercatat both counted as
        // Disetujui, and batal counted only under Semua.
        listOf("menunggu", "approved", "tercatat", "perbaikan", "rejected", "batal").forEach { izin(1, "izin", it, "2026-12-17") }
        val main = sesi("asep", "asep123")
        main.b.menuBawah.selectedItemId = R.id.tabIzin
        listOf("Semua  6", "Menunggu  1", "Disetujui  2", "Perlu perbaikan  1", "Ditolak  1").forEach { cari(main.b.saringIzin, it) }
        cari(main.b.saringIzin, "Disetujui  2").performClick()
        assertEquals(2, main.b.daftarIzin.childCount)
        cari(main.b.saringIzin, "Ditolak  1").performClick()
        assertEquals(1, main.b.daftarIzin.childCount)
    }

    @Test
    fun pengingatBerikutnyaMenurutJadwalLiburDanAbsen() {
        // Monday to Friday, in at 07.30 and out at 16.00; zona 25200 seconds is UTC+7.
        val jadwal = JSONArray((1..5).map { JSONObject().put("hari", listOf("Senin", "Selasa", "Rabu", "Kamis", "Jumat")[it - 1]).put("masuk", "07.30").put("pulang", "16.00") })
        fun status(tanggal: String, vararg isi: Pair<String, Any>) = JSONObject().put("tanggal", tanggal).put("zona", 25200)
            .put("jadwal", jadwal).put("normal", JSONObject().put("masuk", "07.30").put("pulang", "16.00"))
            .apply { isi.forEach { (k, v) -> put(k, v) } }
        fun berikut(s: JSONObject, kini: String) = Pengingat.berikutnya(s, waktu(kini))

        // With no jam_masuk yet, the next reminder is masuk at 07:20, ten minutes before the 07.30
        // start; once both times are set, the next day's masuk follows.
        assertEquals(waktu("2026-12-16 07:20") to "masuk", berikut(status("2026-12-16"), "2026-12-16 06:00"))
        assertEquals(waktu("2026-12-16 16:00") to "pulang", berikut(status("2026-12-16", "jam_masuk" to "07.10"), "2026-12-16 06:00"))
        assertEquals(waktu("2026-12-17 07:20") to "masuk",
            berikut(status("2026-12-16", "jam_masuk" to "07.10", "jam_pulang" to "16.02"), "2026-12-16 16:05"))
        // Libur hari ini dan akhir pekan dilewati: Jumat libur, berikutnya Senin.
        assertEquals(waktu("2026-12-21 07:20") to "masuk", berikut(status("2026-12-18", "libur" to "Cuti bersama"), "2026-12-18 06:00"))
    }
}
