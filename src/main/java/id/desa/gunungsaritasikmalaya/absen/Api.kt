/*
 * Talks to a JSON HTTP server over one shared OkHttp client, with the base URL read from the
 * "absen.api" system property on every call. Most calls build a request and pass it to kirim.
 * kirim adds the common headers, runs the call on the IO dispatcher and turns parse failures,
 * error statuses and IOExceptions into ApiGalat with a message ready to show. masuk obtains the
 * bearer token that every other call takes. izinBerkas and foto build their own requests because
 * they return raw bytes instead of JSON. ApiGalat.keluar marks a rejected session so callers can
 * tell it apart from other failures.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.os.Build
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Percakapan dengan server absen. */
object Api {
    // Setelan "absen.api" mengarahkan aplikasi ke server lain (mis. server uji di HP ini).
    private val DASAR get() = System.getProperty("absen.api") ?: "https://desa.example/api/absen/"

    /**
     * Built once, when Api is first used, from the device's Android release, manufacturer and
     * model; kirim, izinBerkas and foto each send it as User-Agent.
     */
    private val agen =
        "GunungsariBeda/1.7.3 (Android " +
        "${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"

    /**
     * One client is shared by all requests, so these timeouts apply equally to JSON calls, file
     * downloads and multipart uploads.
     */
    private val klien = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Kirim permintaan dan kembalikan JSON-nya. Galat jaringan dan server
     * menjadi ApiGalat. */
    internal suspend fun kirim(pembuat: Request.Builder, token: String?): JSONObject =
        withContext(Dispatchers.IO) {
            // header() replaces any header of the same name already on the builder; Authorization
            // is added only when token is non-null.
            val permintaan = pembuat
                .header("User-Agent", agen)
                .header("Accept", "application/json")
                .apply { token?.let { header("Authorization", "Bearer $it") } }
                .build()

            try {
                // execute() blocks, which is why this runs on Dispatchers.IO; use closes the
                // response even when an ApiGalat is thrown inside the block.
                klien.newCall(permintaan).execute().use { hasil ->
                    val isi = try {
                        // The body is parsed before the status is checked, so a missing or
                        // non-JSON body gives the generic server message whatever the status code
                        // is.
                        JSONObject(hasil.body?.string() ?: "")
                    } catch (e: JSONException) {
                        throw ApiGalat("Server sedang bermasalah. Coba lagi sebentar.")
                    }
                    // Only a 401 whose JSON has keluar set to true is flagged as a session end;
                    // for example, a 401 without that flag falls through to the generic failure
                    // below with keluar false.
                    if (hasil.code == 401 && isi.optBoolean("keluar")) {
                        throw ApiGalat(isi.optString("pesan"), keluar = true)
                    }
                    if (!hasil.isSuccessful) {
                        // Uses the server's pesan when it is non-blank, otherwise the status code;
                        // for example, a 503 without pesan reads "Permintaan gagal (503).".
                        throw ApiGalat(
                            isi.teks("pesan") ?: "Permintaan gagal (${hasil.code}).",
                        )
                    }
                    isi
                }
            } catch (e: IOException) {
                // ApiGalat is not an IOException, so errors thrown above pass through this catch
                // unchanged; only network failures are rewritten here.
                throw ApiGalat("Tidak bisa terhubung ke server. Periksa koneksi internet.")
            }
        }

    suspend fun masuk(username: String, sandi: String): String {
        val isian = FormBody.Builder()
            .add("username", username)
            .add("password", sandi)
            .add("gawai", "${Build.MANUFACTURER} ${Build.MODEL}")
            .build()
        // Passing token = null keeps Authorization off this request.
        val jawaban =
            kirim(Request.Builder().url(DASAR + "masuk").post(isian), token = null)
        // A missing, null or blank token is treated as an incomplete reply instead of being
        // returned.
        return jawaban.teks("token")
            ?: throw ApiGalat("Jawaban server tidak lengkap.")
    }

    suspend fun status(token: String): JSONObject =
        kirim(Request.Builder().url(DASAR + "status").get(), token)

    suspend fun riwayat(token: String): JSONArray {
        val jawaban = kirim(Request.Builder().url(DASAR + "riwayat").get(), token)
        // A reply without a riwayat array yields an empty array instead of null.
        return jawaban.optJSONArray("riwayat") ?: JSONArray()
    }

    suspend fun izin(token: String): JSONObject =
        kirim(Request.Builder().url(DASAR + "izin").get(), token)

    /** Kirim permintaan izin ke `aksi` dengan `isian` sebagai kolom formulir;
     * berkas opsional lewat `namaBerkas` + `berkas`. */
    suspend fun izinKirim(
        token: String, aksi: String, isian: Map<String, String>,
        namaBerkas: String? = null, berkas: File? = null,
    ): JSONObject {
        val paket = MultipartBody.Builder().setType(MultipartBody.FORM)
        isian.forEach { (k, v) -> paket.addFormDataPart(k, v) }
        // A file part is added only when both namaBerkas and berkas are given.
        if (namaBerkas != null && berkas != null) {
            // The type comes only from the file name suffix: "scan.pdf" under namaBerkas "surat"
            // becomes part "surat.pdf" sent as application/pdf, while "foto.png" is sent as
            // "surat.jpg" with image/jpeg.
            val pdf = berkas.name.endsWith(".pdf")
            paket.addFormDataPart(
                namaBerkas, if (pdf) "$namaBerkas.pdf" else "$namaBerkas.jpg",
                berkas.asRequestBody(
                    (if (pdf) "application/pdf" else "image/jpeg").toMediaType()))
        }
        // Multipart tidak boleh kosong, jadi beri satu isian pengganti.
        if (isian.isEmpty() && berkas == null) paket.addFormDataPart("_", "1")

        // aksi is appended to the izin/ path, so each action maps to its own endpoint.
        val jawaban = kirim(
            Request.Builder().url(DASAR + "izin/" + aksi)
                .post(paket.build()), token)
        // A missing ok field counts as success; only an explicit false, even inside a 2xx reply,
        // becomes an ApiGalat.
        if (!jawaban.optBoolean("ok", true)) {
            throw ApiGalat(jawaban.teks("pesan") ?: "Permintaan gagal.")
        }
        return jawaban
    }

    /** Unduh berkas lampiran izin. Hanya gambar atau PDF yang diterima.
     * Mengembalikan apakah berkasnya PDF beserta bytes-nya. */
    suspend fun izinBerkas(token: String, id: Int, jenis: String): Pair<Boolean, ByteArray> =
        withContext(Dispatchers.IO) {
            // Built here instead of through kirim because the reply is a file, not JSON; no Accept
            // header is sent.
            val permintaan = Request.Builder()
                .url("${DASAR}izin/berkas?id=$id&berkas=$jenis")
                .get()
                .header("User-Agent", agen)
                .header("Authorization", "Bearer $token")
                .build()
            try {
                klien.newCall(permintaan).execute().use { hasil ->
                    val tipe = hasil.body?.contentType()
                    val berkas = hasil.isSuccessful &&
                        (tipe?.type == "image" || tipe?.subtype == "pdf")
                    // A 401 is reported as a session end with keluar true; every other refusal
                    // reads as a missing file.
                    if (!berkas) throw ApiGalat(
                        if (hasil.code == 401) "Sesi berakhir. Silakan masuk lagi."
                        else "Berkas tidak ditemukan.",
                        keluar = hasil.code == 401)
                    // The first value is true only for a pdf subtype, so images come back with
                    // false.
                    Pair(tipe?.subtype == "pdf", hasil.body?.bytes() ?: ByteArray(0))
                }
            } catch (e: IOException) {
                throw ApiGalat("Tidak bisa terhubung ke server. Periksa koneksi internet.")
            }
        }

    /** Foto pegawai. Kosong bukan galat: null berarti belum ada foto atau
     * jaringan sedang gangguan. */
    suspend fun foto(token: String): ByteArray? = withContext(Dispatchers.IO) {
        // Unlike the other calls, this one never throws: an error status, a non-image reply or an
        // IOException all give null, so a 401 here does not end the session.
        val permintaan = Request.Builder()
            .url(DASAR + "foto").get()
            .header("User-Agent", agen)
            .header("Authorization", "Bearer $token")
            .build()
        try {
            klien.newCall(permintaan).execute().use { hasil ->
                if (!hasil.isSuccessful ||
                    hasil.body?.contentType()?.type != "image") null
                else hasil.body?.bytes()
            }
        } catch (e: IOException) { null }
    }

    /** Kirim absen: koordinat + foto selfie sekaligus. */
    suspend fun simpan(
        token: String, lokasi: Lokasi, jenis: String, alasan: String, foto: File,
    ): JSONObject {
        // Every field is sent as a string part; palsu is "1" only when lokasi.palsu is true, and
        // usia carries lokasi.usiaDetik.
        val paket = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("lat", lokasi.lat.toString())
            .addFormDataPart("lng", lokasi.lng.toString())
            .addFormDataPart("akurasi", lokasi.akurasi.toString())
            .addFormDataPart("usia", lokasi.usiaDetik.toString())
            .addFormDataPart("jenis", jenis)
            .addFormDataPart("alasan", alasan)
            .addFormDataPart("palsu", if (lokasi.palsu) "1" else "")
            .addFormDataPart(
                "foto", "absen.jpg",
                foto.asRequestBody("image/jpeg".toMediaType()),
            )
            .build()
        // Goes through kirim, so HTTP and network failures become ApiGalat; unlike izinKirim, the
        // ok field is not checked here.
        return kirim(Request.Builder().url(DASAR + "simpan").post(paket), token)
    }

    /** Akhiri sesi di server. */
    suspend fun keluar(token: String) {
        // Posts an empty form body and discards the reply, though failures still throw ApiGalat.
        kirim(
            Request.Builder().url(DASAR + "keluar").post(FormBody.Builder().build()),
            token,
        )
    }
}

/** Nilai teks untuk `kunci`, atau null kalau null atau kosong. */
fun JSONObject.teks(kunci: String): String? =
    if (isNull(kunci)) null else optString(kunci).takeIf { it.isNotBlank() }
