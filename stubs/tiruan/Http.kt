/*
 * Stand-in plumbing shared by the two server stand-ins (ServerAbsen, ServerRt): a small HTTP server
 * on 127.0.0.1 (the JDK's com.sun.net.httpserver) that parses query strings, url-encoded forms and
 * multipart bodies (okhttp's MultipartReader) and answers JSON objects or raw bytes.
 */
package tiruan

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import okio.Buffer
import okhttp3.MultipartReader
import org.json.JSONObject

/** One request: path after the base, query and form fields, uploaded files and the bearer token. */
class Permintaan(val metode: String, val aksi: String, val isian: Map<String, String>,
                 val berkas: Map<String, Berkas>, val token: String?)

class Berkas(val nama: String, val tipe: String, val isi: ByteArray)

/** A reply: a JSON object with a status code, or raw bytes with a content type. */
class Jawaban(val kode: Int, val json: JSONObject? = null, val tipe: String? = null, val isi: ByteArray? = null)

class Tolak(val kode: Int, pesan: String, val keluar: Boolean = false) : Exception(pesan)

fun ok(vararg pasangan: Pair<String, Any?>) = Jawaban(200, json(*pasangan))

fun json(vararg pasangan: Pair<String, Any?>) = JSONObject().apply { pasangan.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) } }

/** Starts an HTTP server on 127.0.0.1 (port chosen by the system) that hands every request under [dasar] to [layani]. */
class ServerHttp(private val dasar: String, private val layani: (Permintaan) -> Jawaban) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val alamat: String get() = "http://127.0.0.1:${server.address.port}$dasar"

    init {
        server.createContext(dasar) { tukar -> tukar.use { jawab(it, baca(it)) } }
        server.start()
    }

    fun berhenti() = server.stop(0)

    private fun baca(t: HttpExchange): Permintaan {
        val isian = LinkedHashMap<String, String>()
        val berkas = LinkedHashMap<String, Berkas>()
        t.requestURI.rawQuery?.let { isian += urai(it) }
        val badan = t.requestBody.readBytes()
        val tipe = t.requestHeaders.getFirst("Content-Type").orEmpty()
        if (tipe.startsWith("application/x-www-form-urlencoded")) isian += urai(String(badan))
        if (tipe.startsWith("multipart/form-data")) {
            val batas = tipe.substringAfter("boundary=").trim('"')
            MultipartReader(Buffer().write(badan), batas).use { r ->
                while (true) {
                    val bagian = r.nextPart() ?: break
                    val cd = bagian.headers["Content-Disposition"].orEmpty()
                    val nama = Regex("""name="([^"]*)"""").find(cd)?.groupValues?.get(1) ?: continue
                    val namaBerkas = Regex("""filename="([^"]*)"""").find(cd)?.groupValues?.get(1)
                    val isi = bagian.body.readByteArray()
                    if (namaBerkas == null) isian[nama] = String(isi)
                    else berkas[nama] = Berkas(namaBerkas, bagian.headers["Content-Type"].orEmpty(), isi)
                }
            }
        }
        val token = t.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        return Permintaan(t.requestMethod, t.requestURI.path.removePrefix(dasar), isian, berkas, token)
    }

    private fun jawab(t: HttpExchange, p: Permintaan) {
        val j = try {
            synchronized(this) { layani(p) }
        } catch (e: Tolak) {
            Jawaban(e.kode, json("pesan" to e.message).apply { if (e.keluar) put("keluar", true) })
        }
        val isi = j.isi ?: j.json.toString().toByteArray()
        t.responseHeaders.add("Content-Type", j.tipe ?: "application/json; charset=utf-8")
        t.sendResponseHeaders(j.kode, isi.size.toLong())
        t.responseBody.write(isi)
    }

    private fun urai(teks: String) = teks.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
}

/**
 * Sign-in shared by both server stand-ins: an account is found by username or NIK and its secret
 * ([rahasia] field), and gets a token with [awalan]; later requests are checked against those tokens.
 */
class Akses(private val akun: List<JSONObject>, private val rahasia: String, private val awalan: String,
           private val salah: String) {
    private val token = HashMap<String, JSONObject>()

    fun masuk(p: Permintaan): Jawaban {
        val nama = p.isian["username"].orEmpty()
        val u = akun.firstOrNull { (it.getString("username") == nama || it.getString("nik") == nama) &&
            it.getString(rahasia) == p.isian["password"] } ?: throw Tolak(401, salah)
        val baru = awalan + java.util.UUID.randomUUID().toString().replace("-", "")
        token[baru] = u
        return ok("token" to baru)
    }

    /** The account of the request's token, or a 401 that ends the app's session. */
    fun akun(p: Permintaan) = token[p.token] ?: throw Tolak(401, "Sesi berakhir. Silakan masuk lagi.", keluar = true)

    fun keluar(p: Permintaan): Jawaban { token.remove(p.token); return ok("ok" to true) }
}

/** The seed of both server stand-ins, from data.json beside this file. */
object Data {
    fun muat() = JSONObject(Data::class.java.getResourceAsStream("/tiruan/data.json")!!.bufferedReader().readText())
}

fun org.json.JSONArray.objek(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

fun org.json.JSONArray.strings(): List<String> = (0 until length()).map { getString(it) }
