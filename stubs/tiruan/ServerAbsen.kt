/*
 * Stand-in for the attendance server (Api, base .../api/absen/), which can't be had here. It serves
 * only the endpoints the app calls, on 127.0.0.1, with the replies of shared/api-contract.md, computed
 * from the seed in data.json, its clock (in the village zone) and what the app sends. State is kept
 * in memory for the life of the object.
 */
package tiruan

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.SimpleTimeZone
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sign-in is answered before any token is read, and every other aksi first resolves the account
 * through sesi. Refusals are thrown as Tolak with a status code and a message. Attendance is kept
 * in the absen list and leave requests in the izin list, and status, riwayat and the izin views
 * recompute from them on every call. Times come from the injected jam clock, read in the seed's
 * zone. Leave starts as menunggu, or tercatat when the head files it. The head's review then sets
 * approved, perbaikan or rejected, and the owner can set batal.
 */
class ServerAbsen(data: JSONObject = Data.muat(), private val jam: () -> Long = System::currentTimeMillis) {
    class Catatan(val pegawai: Int, val tanggal: String, val jenis: String, val jam: String,
                  val alasan: String, val foto: ByteArray, val dinas: Boolean)

    class Izin(val id: Int, val pegawai: Int, val ulangDari: Int?) {
        var kode = "izin"; var mulai = ""; var selesai = ""; var tujuan = ""; var nomor = ""; var keterangan = ""
        var tahap = "menunggu"; var lampiran: Berkas? = null; var sppd: Berkas? = null
        var catatan: String? = null; var catatanLama: String? = null; var penyetuju: String? = null
        var diperbaiki = false; var diulang = false
    }

    private val zona = SimpleTimeZone(data.optInt("zona") * 1000, "Desa")
    private val pegawai = data.getJSONArray("pegawai").objek()
    private val kantor = data.getJSONObject("kantor")
    private val toleransi = data.optInt("toleransi")
    private val jadwal = data.getJSONArray("jadwal").objek()
    private val jendela = data.getJSONObject("jendela")
    private val libur = data.getJSONObject("libur")
    private val aturan = data.getJSONObject("aturan")
    private val saran = data.getJSONArray("saran_tujuan")
    private val alasan = data.getJSONArray("alasan")
    private val desa = data.getString("desa")
    private val sesi = Akses(pegawai, "sandi", "t_", "Username atau kata sandi salah.")
    val absen = ArrayList<Catatan>()
    val izin = ArrayList<Izin>()

    private val http = ServerHttp("/api/absen/", ::layani)
    val alamat get() = http.alamat
    fun berhenti() = http.berhenti()

    private fun layani(p: Permintaan): Jawaban {
        if (p.aksi == "masuk") return sesi.masuk(p)
        val u = sesi.akun(p)
        return when (p.aksi) {
            "status" -> Jawaban(200, status(u))
            "riwayat" -> ok("riwayat" to riwayat(u))
            "simpan" -> simpan(u, p)
            "foto" -> absen.lastOrNull { it.pegawai == u.getInt("id") }?.let { Jawaban(200, tipe = "image/jpeg", isi = it.foto) }
                ?: throw Tolak(404, "Belum ada foto.")
            "keluar" -> sesi.keluar(p)
            "izin" -> daftarIzin(u)
            "izin/berkas" -> berkasIzin(u, p)
            "izin/ajukan", "izin/perbaiki" -> isiIzin(u, p)
            "izin/tinjau" -> tinjau(u, p)
            "izin/batal" -> batal(u, p)
            "izin/sppd" -> sppd(u, p)
            else -> throw Tolak(404, "Alamat tidak dikenal.")
        }
    }

    // ----- Waktu -----------------------------------------------------------

    private fun format(pola: String) = SimpleDateFormat(pola, Locale.ROOT).apply { timeZone = zona }
    private fun tanggal(ms: Long) = format("yyyy-MM-dd").format(ms)
    private fun kalender(tgl: String) = Calendar.getInstance(zona).apply { time = format("yyyy-MM-dd").parse(tgl)!! }
    private fun geser(tgl: String, hari: Int) = tanggal(kalender(tgl).apply { add(Calendar.DAY_OF_MONTH, hari) }.timeInMillis)
    private fun menit(jam: String) = jam.split('.', ':').let { it[0].toInt() * 60 + it[1].toInt() }
    private fun menitKini() = menit(format("HH.mm").format(jam()))

    private val namaHari = listOf("Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu")
    private fun jadwalHari(tgl: String): JSONObject? {
        val nama = namaHari[kalender(tgl)[Calendar.DAY_OF_WEEK] - 1]
        return jadwal.firstOrNull { it.getString("hari") == nama }
    }
    /** Nama libur, "Akhir pekan" untuk hari tanpa jadwal, atau null untuk hari kerja. */
    private fun namaLibur(tgl: String): String? =
        libur.optString(tgl).takeIf { it.isNotEmpty() } ?: if (jadwalHari(tgl) == null) "Akhir pekan" else null
    private fun hariKerja(mulai: String, selesai: String): Int {
        var n = 0; var d = mulai
        while (d <= selesai) { if (namaLibur(d) == null) n++; d = geser(d, 1) }
        return n
    }

    // ----- Absen -----------------------------------------------------------

    private fun terlambat(c: Catatan): Int {
        val j = jadwalHari(c.tanggal) ?: return 0
        val t = menit(c.jam) - menit(j.getString("masuk"))
        return if (t > toleransi) t else 0
    }

    private fun dinasHariIni(u: JSONObject, tgl: String) = izin.firstOrNull {
        it.pegawai == u.getInt("id") && it.kode == "dinas" && it.tahap in setOf("approved", "tercatat") && tgl in it.mulai..it.selesai
    }

    private fun status(u: JSONObject): JSONObject {
        val id = u.getInt("id")
        val kini = jam()
        val hari = tanggal(kini)
        val j = jadwalHari(hari)
        val lib = namaLibur(hari)
        val milik = absen.filter { it.pegawai == id && it.tanggal == hari }
        val masuk = milik.firstOrNull { it.jenis == "masuk" }
        val pulang = milik.lastOrNull { it.jenis == "pulang" }
        val berikut = if (masuk == null) "masuk" else "pulang"
        val tutup = jendela.getJSONArray(berikut).getString(1)
        val dinas = dinasHariIni(u, hari)
        val telat = masuk?.let(::terlambat) ?: 0
        val chip = when {
            masuk == null -> json("kode" to "belum", "teks" to "Belum absen")
            pulang != null -> json("kode" to "pulang", "teks" to "Sudah pulang")
            masuk.dinas -> json("kode" to "dinas", "teks" to "Dinas Luar")
            else -> json("kode" to "hadir", "teks" to "Hadir")
        }
        val ket = when {
            lib != null -> null
            masuk == null -> "Jam masuk ${j?.getString("masuk")} WIB, toleransi $toleransi menit."
            pulang == null -> "Anda absen masuk ${masuk.jam} WIB. Jam pulang ${j?.getString("pulang")} WIB."
            else -> "Anda absen pulang ${pulang.jam} WIB."
        }
        val bulan = kalender(hari).apply { set(Calendar.DAY_OF_MONTH, 1) }
        val hariKalender = JSONArray()
        var hadir = 0; var nTelat = 0; var lupa = 0
        for (d in 1..kalender(hari)[Calendar.DAY_OF_MONTH]) {
            val tgl = tanggal(bulan.apply { set(Calendar.DAY_OF_MONTH, d) }.timeInMillis)
            val r = absen.filter { it.pegawai == id && it.tanggal == tgl }
            val rm = r.firstOrNull { it.jenis == "masuk" }
            val rp = r.lastOrNull { it.jenis == "pulang" }
            val libHari = namaLibur(tgl) != null
            hariKalender.put(when {
                rm != null -> {
                    hadir++
                    val kode = when {
                        rp == null && tgl < hari -> "lupa".also { lupa++ }
                        terlambat(rm) > 0 -> "telat".also { nTelat++ }
                        else -> "tepat"
                    }
                    json("kode" to kode, "terlambat" to terlambat(rm), "masuk" to rm.jam, "pulang" to rp?.jam,
                        "dinas" to rm.dinas, "libur" to libHari)
                }
                libHari -> json("kode" to "libur", "libur" to true)
                else -> json("kode" to "kosong")
            })
        }
        return json(
            "nama" to u.getString("nama"), "jabatan" to u.getString("jabatan"), "inisial" to u.getString("inisial"),
            "waktu_server" to kini, "zona" to zona.rawOffset / 1000, "tanggal" to hari,
            "libur" to lib,
            "tolak" to when {
                lib != null -> "Hari ini libur ($lib). Absen tidak dibuka."
                menitKini() > menit(tutup) -> "Absen $berikut hari ini sudah ditutup pukul $tutup."
                else -> null
            },
            "berikut" to berikut, "ulang" to if (berikut == "pulang") pulang?.jam else null,
            "dinas" to dinas?.let { json("tujuan" to it.tujuan) },
            "jam_masuk" to masuk?.jam, "jam_pulang" to pulang?.jam,
            "normal" to j?.let { json("masuk" to it.getString("masuk"), "pulang" to it.getString("pulang")) },
            "telat" to telat, "chip" to chip, "ket" to ket, "jendela" to jendela,
            "statistik" to json("hadir" to hadir, "telat" to nTelat, "lupa" to lupa, "toleransi" to toleransi),
            "wajib_pulang" to true, "kalender" to hariKalender, "desa" to desa,
            "jadwal" to JSONArray(jadwal),
            "kantor" to kantor,
            "alasan" to alasan, "foto" to absen.any { it.pegawai == id },
        )
    }

    private fun simpan(u: JSONObject, p: Permintaan): Jawaban {
        val id = u.getInt("id")
        val hari = tanggal(jam())
        namaLibur(hari)?.let { throw Tolak(422, "Hari ini libur ($it). Absen tidak dibuka.") }
        val jenis = if (p.isian["jenis"] == "pulang") "pulang" else "masuk"
        val milik = absen.filter { it.pegawai == id && it.tanggal == hari }
        if (jenis == "pulang" && milik.none { it.jenis == "masuk" }) throw Tolak(422, "Belum absen masuk hari ini.")
        if (p.isian["palsu"] == "1") throw Tolak(422, "Lokasi palsu ditolak.")
        val lat = p.isian["lat"]?.toDoubleOrNull()
        val lng = p.isian["lng"]?.toDoubleOrNull()
        val akurasi = p.isian["akurasi"]?.toDoubleOrNull()
        if (lat == null || lng == null || akurasi == null) throw Tolak(400, "Lokasi tidak lengkap.")
        if (akurasi > kantor.getInt("akurasi")) throw Tolak(422, "Akurasi GPS ±${akurasi.toInt()} m terlalu lemah.")
        val dinas = dinasHariIni(u, hari) != null
        val jarak = jarak(lat, lng, kantor.getDouble("lat"), kantor.getDouble("lng"))
        if (!dinas && jarak > kantor.getInt("radius")) {
            throw Tolak(422, "Lokasi ${jarak.toInt()} m dari kantor, di luar radius ${kantor.getInt("radius")} m.")
        }
        val win = jendela.getJSONArray(jenis)
        val m = menitKini()
        if (m < menit(win.getString(0))) throw Tolak(422, "Absen $jenis belum dibuka. Dibuka pukul ${win.getString(0)}.")
        if (m > menit(win.getString(1))) throw Tolak(422, "Absen $jenis sudah ditutup pukul ${win.getString(1)}.")
        val foto = p.berkas["foto"]?.isi
        if (foto == null || foto.size < 3 || foto[0] != 0xFF.toByte() || foto[1] != 0xD8.toByte()) {
            throw Tolak(422, "Foto bukti tidak terbaca. Ambil foto lagi.")
        }
        val ulang = milik.any { it.jenis == jenis }
        val c = Catatan(id, hari, jenis, format("HH.mm").format(jam()), p.isian["alasan"].orEmpty(), foto, dinas)
        absen += c
        val telat = if (jenis == "masuk") terlambat(c) else 0
        val pesan = "Absen $jenis${if (ulang) " ulang" else ""} tercatat ${c.jam}." +
            (if (telat > 0) " Terlambat $telat menit." else "") +
            (if (ulang) " Yang sebelumnya tetap tersimpan." else "")
        return ok("ok" to true, "ulang" to ulang, "pesan" to pesan)
    }

    private fun riwayat(u: JSONObject): JSONArray {
        val hari = tanggal(jam())
        val milik = absen.filter { it.pegawai == u.getInt("id") }
        return JSONArray(milik.map { it.tanggal }.distinct().sortedDescending().map { tgl ->
            val m = milik.firstOrNull { it.tanggal == tgl && it.jenis == "masuk" }
            val p = milik.lastOrNull { it.tanggal == tgl && it.jenis == "pulang" }
            val normal = jadwalHari(tgl)?.getString("pulang")
            json("tanggal" to tgl, "masuk" to m?.jam, "pulang" to p?.jam, "terlambat" to (m?.let(::terlambat) ?: 0),
                "lupa" to (m != null && p == null && tgl < hari), "dinas" to (m?.dinas == true),
                "ket" to p?.alasan?.takeIf { it.isNotEmpty() },
                "cepat" to normal?.takeIf { p != null && menit(p.jam) < menit(it) })
        })
    }

    private fun jarak(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math.PI / 180
        val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(a))
    }

    // ----- Izin ------------------------------------------------------------

    private val label = mapOf("izin" to "Izin", "sakit" to "Sakit", "dinas" to "Dinas luar", "cuti" to "Cuti")
    private val teksTahap = mapOf("menunggu" to "Menunggu", "approved" to "Disetujui", "tercatat" to "Tercatat",
        "rejected" to "Ditolak", "perbaikan" to "Perlu perbaikan", "batal" to "Dibatalkan")

    private fun pemilik(z: Izin) = pegawai.first { it.getInt("id") == z.pegawai }

    private fun item(z: Izin, saya: Boolean): JSONObject {
        val siap = z.tahap in setOf("approved", "tercatat")
        return json(
            "id" to z.id, "tahap" to z.tahap, "status_teks" to teksTahap[z.tahap],
            "pengaju" to pemilik(z).getString("nama"), "nama" to pemilik(z).getString("jabatan"),
            "jenis" to label[z.kode], "kode" to z.kode, "mulai" to z.mulai, "selesai" to z.selesai,
            "hari_kerja" to hariKerja(z.mulai, z.selesai),
            "tujuan" to z.tujuan.ifBlank { null }, "nomor" to z.nomor.ifBlank { null }, "keterangan" to z.keterangan,
            "ulang_dari" to z.ulangDari?.let { asal -> izin.first { it.id == asal }.mulai },
            "diperbaiki" to z.diperbaiki, "catatan" to z.catatan, "catatan_lama" to z.catatanLama,
            "penyetuju" to z.penyetuju, "diulang" to z.diulang,
            "lampiran" to z.lampiran?.let { if (it.tipe == "application/pdf") "pdf" else "foto" },
            "sppd" to (z.sppd != null),
            "bisa" to if (!saya) null else json(
                "perbaiki" to (z.tahap == "perbaikan"), "ulang" to (z.tahap == "rejected" && !z.diulang),
                "sppd" to (z.kode == "dinas" && siap && z.sppd == null), "batal" to (z.tahap in setOf("menunggu", "perbaikan"))),
        )
    }

    private fun daftarIzin(u: JSONObject): Jawaban {
        val id = u.getInt("id")
        val peran = u.getString("peran")
        val hari = tanggal(jam())
        val tutup = JSONArray()
        var d = geser(hari, -60)
        while (d <= geser(hari, 180)) { if (namaLibur(d) != null) tutup.put(d); d = geser(d, 1) }
        val kades = pegawai.filter { it.getString("peran") == "kades" }.map { it.getInt("id") }
        return ok(
            "peran" to peran,
            "izin" to JSONArray(izin.filter { it.pegawai == id }.reversed().map { item(it, true) }),
            "persetujuan" to JSONArray(if (peran != "kades") emptyList() else
                izin.filter { it.pegawai != id && it.tahap == "menunggu" }.map { item(it, false) }),
            "pantau" to JSONArray(if (peran != "sekdes") emptyList() else
                izin.filter { it.pegawai in kades }.reversed().map { item(it, false) }),
            "aturan" to aturan, "tanggal" to hari, "libur" to tutup,
            "saran_tujuan" to JSONArray((saran.strings() + izin.map { it.tujuan }.filter { it.isNotBlank() })
                .distinct().map { json("tujuan" to it) }),
        )
    }

    private fun milikSendiri(u: JSONObject, p: Permintaan): Izin =
        izin.firstOrNull { it.id == p.isian["id"]?.toIntOrNull() && it.pegawai == u.getInt("id") }
            ?: throw Tolak(404, "Pengajuan tidak ditemukan.")

    /** ajukan (baru atau ulang) dan perbaiki: periksa isian, lalu simpan. */
    private fun isiIzin(u: JSONObject, p: Permintaan): Jawaban {
        val perbaiki = p.aksi == "izin/perbaiki"
        val lama = if (perbaiki) milikSendiri(u, p).also {
            if (it.tahap != "perbaikan") throw Tolak(422, "Pengajuan ini tidak sedang diminta diperbaiki.")
        } else null
        val asal = p.isian["ulang_dari"]?.let { s -> izin.firstOrNull { it.id == s.toIntOrNull() && it.pegawai == u.getInt("id") } }
        if (p.isian["ulang_dari"] != null && (asal == null || asal.tahap != "rejected" || asal.diulang)) {
            throw Tolak(422, "Pengajuan asal tidak bisa diajukan ulang.")
        }
        val kode = p.isian["jenis"].orEmpty()
        if (kode !in label) throw Tolak(422, "Jenis pengajuan tidak dikenal.")
        val mulai = p.isian["mulai"].orEmpty()
        val selesai = p.isian["selesai"].orEmpty().ifEmpty { mulai }
        if (!Regex("""\d{4}-\d{2}-\d{2}""").matches(mulai) || !Regex("""\d{4}-\d{2}-\d{2}""").matches(selesai) || selesai < mulai) {
            throw Tolak(422, "Tanggal tidak sah.")
        }
        val hari = tanggal(jam())
        if (mulai < geser(hari, -aturan.getInt("susulan_hari"))) throw Tolak(422, "Tanggal mulai terlalu lama lewat.")
        val n = hariKerja(mulai, selesai)
        if (n == 0) throw Tolak(422, "Rentang ini hanya berisi hari libur.")
        if (n > aturan.getInt("maks_hari")) throw Tolak(422, "Maksimal ${aturan.getInt("maks_hari")} hari kerja per pengajuan.")
        if (p.isian["keterangan"].isNullOrBlank()) throw Tolak(422, "Tulis keterangan.")
        val baru = p.berkas["lampiran"]?.let { Berkas(it.nama, if (it.tipe.startsWith("application/pdf")) "application/pdf" else "image/jpeg", it.isi) }
        if (baru != null && baru.isi.size > 5 * 1024 * 1024) throw Tolak(422, "Lampiran lebih dari 5 MB.")
        val lampiran = baru ?: lama?.lampiran ?: asal?.lampiran?.takeIf { p.isian["pakai_lampiran_lama"] == "1" }
        if (kode == "dinas" && p.isian["tujuan"].isNullOrBlank()) throw Tolak(422, "Isi tujuan dinas.")
        if (kode == "dinas" && lampiran == null) throw Tolak(422, "Lampirkan surat tugas atau undangan.")
        if (kode == "sakit" && n > 1 && lampiran == null) throw Tolak(422, "Sakit lebih dari 1 hari wajib melampirkan surat dokter.")

        val z = lama ?: Izin((izin.maxOfOrNull { it.id } ?: 0) + 1, u.getInt("id"), asal?.id).also { izin += it }
        z.kode = kode; z.mulai = mulai; z.selesai = selesai; z.lampiran = lampiran
        z.tujuan = p.isian["tujuan"].orEmpty(); z.nomor = p.isian["nomor"].orEmpty(); z.keterangan = p.isian["keterangan"]!!.trim()
        val kades = u.getString("peran") == "kades"
        z.tahap = if (kades) "tercatat" else "menunggu"
        if (lama != null) { z.catatanLama = lama.catatan; z.catatan = null; z.diperbaiki = true }
        asal?.diulang = true
        return ok("ok" to true, "pesan" to when {
            kades -> "Pengajuan tercatat."
            lama != null -> "Perbaikan terkirim ke Kepala Desa."
            else -> "Pengajuan terkirim ke Kepala Desa."
        })
    }

    private fun tinjau(u: JSONObject, p: Permintaan): Jawaban {
        if (u.getString("peran") != "kades") throw Tolak(403, "Hanya Kepala Desa yang bisa meninjau.")
        val z = izin.firstOrNull { it.id == p.isian["id"]?.toIntOrNull() && it.tahap == "menunggu" && it.pegawai != u.getInt("id") }
            ?: throw Tolak(404, "Pengajuan tidak menunggu persetujuan.")
        val catatan = p.isian["catatan"].orEmpty().trim()
        val tahap = when (p.isian["keputusan"]) {
            "setujui" -> "approved"
            "perbaiki" -> "perbaikan"
            "tolak" -> "rejected"
            else -> throw Tolak(422, "Keputusan tidak dikenal.")
        }
        if (tahap != "approved" && catatan.isEmpty()) throw Tolak(422, "Tulis catatan untuk pengaju.")
        z.tahap = tahap
        z.catatan = catatan.ifEmpty { null }
        if (tahap == "approved") z.penyetuju = u.getString("nama")
        return ok("ok" to true, "pesan" to "Pengajuan ${teksTahap[tahap]!!.lowercase()}.")
    }

    private fun batal(u: JSONObject, p: Permintaan): Jawaban {
        val z = milikSendiri(u, p)
        if (z.tahap !in setOf("menunggu", "perbaikan")) throw Tolak(422, "Pengajuan ini tidak bisa dibatalkan.")
        z.tahap = "batal"
        return ok("ok" to true, "pesan" to "Pengajuan dibatalkan.")
    }

    private fun sppd(u: JSONObject, p: Permintaan): Jawaban {
        val z = milikSendiri(u, p)
        val b = p.berkas["sppd"] ?: throw Tolak(422, "Lampirkan SPPD.")
        if (z.kode != "dinas" || z.tahap !in setOf("approved", "tercatat") || z.sppd != null) {
            throw Tolak(422, "SPPD tidak bisa diunggah untuk pengajuan ini.")
        }
        z.sppd = Berkas(b.nama, if (b.tipe.startsWith("application/pdf")) "application/pdf" else "image/jpeg", b.isi)
        return ok("ok" to true, "pesan" to "SPPD terunggah.")
    }

    private fun berkasIzin(u: JSONObject, p: Permintaan): Jawaban {
        val z = izin.firstOrNull { it.id == p.isian["id"]?.toIntOrNull() }
        val boleh = z != null && (z.pegawai == u.getInt("id") || u.getString("peran") in setOf("kades", "sekdes"))
        val b = if (!boleh) null else if (p.isian["berkas"] == "sppd") z!!.sppd else z!!.lampiran
        return b?.let { Jawaban(200, tipe = it.tipe, isi = it.isi) } ?: throw Tolak(404, "Berkas tidak ditemukan.")
    }
}
