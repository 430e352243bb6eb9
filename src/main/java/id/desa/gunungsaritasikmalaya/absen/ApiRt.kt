/*
 * Wraps each RT-service action as a suspend call: it builds the URL from the base plus the action
 * name, sends reads as GET with query parameters and writes as POST form bodies, and hands the
 * request with the token to Api.kirim, which returns a JSONObject. Only masuk sends no token; it
 * posts the credentials with the device maker and model and extracts the token string that the
 * other calls then need.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.os.Build
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

/**
 * Komunikasi ke layanan ketua RT.
 *
 * Alamat dijahit dari basis + nama aksi, badan permintaan dibungkus di sini,
 * lalu pengiriman diserahkan ke [Api].
 *
 * Token RT dikenali dari awalan [AWALAN_TOKEN].
 */
object ApiRt {

    const val AWALAN_TOKEN = "gsr_"

    /**
     * True only for a non-null token that starts with AWALAN_TOKEN; null or any other prefix gives
     * false.
     */
    fun tokenRt(token: String?) = token != null && token.startsWith(AWALAN_TOKEN)

    /**
     * A getter, so the system property is read again on every request and falls back to the
     * built-in base when unset. The action name is appended with no separator, so the base needs
     * its trailing slash.
     */
    private val DASAR get() = System.getProperty("absen.api.rt") ?: "https://portal.example/api/rt/"

    // --- Aksi ----------------------------------------------------------------

    suspend fun masuk(username: String, pin: String): String {
        val hasil = kirimForm(
            token = null, aksi = "masuk",
            isi = mapOf("username" to username, "password" to pin,
                "gawai" to Build.MANUFACTURER + " " + Build.MODEL),
        )
        // A reply without a token string becomes ApiGalat instead of a null result.
        return hasil.teks("token") ?: throw ApiGalat("Jawaban server tidak lengkap.")
    }

    /**
     * A null year becomes an empty value, which alamat drops, so the request carries no tahun
     * parameter at all.
     */
    suspend fun status(token: String, tahun: Int?) =
        ambil(token, "status", mapOf("tahun" to (tahun?.toString() ?: "")))

    suspend fun warga(token: String, tahun: Int?, cari: String, semua: Boolean) =
        ambil(token, "warga", mapOf(
            "tahun" to (tahun?.toString() ?: ""),
            "cari" to cari,
            "saring" to if (semua) "semua" else "",
        ))

    /**
     * Lists are sent as one comma-joined field, e.g. sppt [3, 7] becomes "3,7". An empty list
     * gives an empty string, which is still posted, because only query values are filtered.
     */
    suspend fun bayar(token: String, warga: Int, sppt: List<Int>, tanggal: String) =
        kirimForm(token, "bayar", mapOf(
            "warga" to warga.toString(),
            "sppt" to sppt.joinToString(","),
            "tanggal" to tanggal,
        ))

    suspend fun batal(token: String, idTanda: Int, alasan: String) =
        kirimForm(token, "batal", mapOf("id" to idTanda.toString(), "alasan" to alasan))

    suspend fun tanda(token: String, idTanda: Int) =
        ambil(token, "tanda", mapOf("id" to idTanda.toString()))

    suspend fun serah(token: String) = ambil(token, "serah")

    suspend fun ajukan(token: String, tanda: List<Int>, tanggal: String, catatan: String) =
        kirimForm(token, "ajukan", mapOf(
            "tanda" to tanda.joinToString(","),
            "tanggal" to tanggal,
            "catatan" to catatan,
        ))

    suspend fun tarik(token: String, idSetoran: Int) =
        kirimForm(token, "tarik", mapOf("id" to idSetoran.toString()))

    suspend fun setoran(token: String, idSetoran: Int) =
        ambil(token, "setoran", mapOf("id" to idSetoran.toString()))

    suspend fun keluar(token: String) {
        kirimForm(token, "keluar", emptyMap())
    }

    // --- Penjahit permintaan -----------------------------------------------

    // Parameter kueri yang kosong tidak ikut dikirim.
    private fun alamat(aksi: String, kueri: Map<String, String> = emptyMap()): String {
        // toHttpUrl throws IllegalArgumentException if base plus action is not a valid http or
        // https URL.
        val jahit = (DASAR + aksi).toHttpUrl().newBuilder()
        // The builder percent-encodes keys and values, so a search term may contain spaces or
        // symbols.
        for ((kunci, nilai) in kueri) if (nilai.isNotEmpty()) jahit.addQueryParameter(kunci, nilai)
        return jahit.build().toString()
    }

    private suspend fun ambil(token: String, aksi: String, kueri: Map<String, String> = emptyMap()) =
        Api.kirim(Request.Builder().url(alamat(aksi, kueri)).get(), token)

    /**
     * The token is nullable only on this path, which masuk relies on.
     */
    private suspend fun kirimForm(token: String?, aksi: String, isi: Map<String, String>): JSONObject {
        val badan = FormBody.Builder()
        for ((kunci, nilai) in isi) badan.add(kunci, nilai)
        return Api.kirim(Request.Builder().url(alamat(aksi)).post(badan.build()), token)
    }
}
