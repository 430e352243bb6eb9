/*
 * Stand-in for the RT portal (ApiRt, base .../api/rt/), which can't be had here. It serves only the
 * endpoints the app calls, on 127.0.0.1: PIN sign-in with gsr_ tokens, the PBB summary, residents
 * and their SPPT bills from data.json, payments with receipts, cancellations and handovers to the
 * village, all kept in memory and computed from what the app sends.
 */
package tiruan

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sign-in is answered before the token check, and every other aksi runs on the resolved account.
 * Paying links the chosen SPPT bills to a new Tanda receipt, and a bill counts as paid while that
 * receipt exists and is not cancelled. A receipt is held by the RT when it is not cancelled and
 * not in a setoran of status 0 or 1. Only held receipts can be cancelled, which unlinks their
 * bills, or bundled into a new setoran. Withdrawing moves a pending setoran to 3, so its receipts
 * are held again. Receipt and handover ids are the list size plus one.
 */
class ServerRt(data: JSONObject = Data.muat(), private val jam: () -> Long = System::currentTimeMillis) {
    class Sppt(val id: Int, val warga: JSONObject, val nop: String, val tahun: Int, val wp: String, val jumlah: Double) {
        var tanda: Tanda? = null
    }

    class Tanda(val id: Int, val nomor: String, val kode: String, val warga: JSONObject, val tanggal: String, val sppt: List<Sppt>) {
        var batal = false
        var alasan = ""
        val total get() = sppt.sumOf { it.jumlah }
    }

    class Setoran(val id: Int, val nomor: String, val tanggal: String, val catatan: String, val tanda: List<Tanda>) {
        /** 0 menunggu konfirmasi desa, 1 diterima, 3 ditarik RT. */
        var status = 0
        val total get() = tanda.sumOf { it.total }
    }

    private val zona = SimpleTimeZone(data.optInt("zona") * 1000, "Desa")
    private val ketua = data.getJSONArray("rt").objek()
    private val desa = data.getString("desa").substringBefore(',')
    private val warga = data.getJSONArray("warga").objek()
    val sppt = warga.flatMap { w ->
        w.getJSONArray("sppt").objek().map { Sppt(it.getInt("id"), w, it.getString("nop"), it.getInt("tahun"), it.getString("wp"), it.getDouble("jumlah")) }
    }
    val tanda = ArrayList<Tanda>()
    val setoran = ArrayList<Setoran>()
    private val sesi = Akses(ketua, "pin", "gsr_", "NIK/username atau PIN salah.")

    private val http = ServerHttp("/api/rt/", ::layani)
    val alamat get() = http.alamat
    fun berhenti() = http.berhenti()

    private fun layani(p: Permintaan): Jawaban {
        if (p.aksi == "masuk") return sesi.masuk(p)
        val u = sesi.akun(p)
        return when (p.aksi) {
            "status" -> status(u, tahun(p))
            "warga" -> daftarWarga(p, tahun(p))
            "bayar" -> bayar(p)
            "tanda" -> lihatTanda(p)
            "batal" -> batal(p)
            "serah" -> serah()
            "ajukan" -> ajukan(p)
            "setoran" -> lihatSetoran(p)
            "tarik" -> tarik(p)
            "keluar" -> sesi.keluar(p)
            else -> throw Tolak(404, "Alamat tidak dikenal.")
        }
    }

    private fun hariIni() = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = zona }.format(jam())
    private fun tahun(p: Permintaan) = p.isian["tahun"]?.toIntOrNull() ?: hariIni().take(4).toInt()
    private fun ids(teks: String?) = teks.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
    private fun lunas(s: Sppt) = s.tanda?.batal == false

    /** Tanda terima yang masih dipegang RT: tidak batal dan tidak dalam setoran yang menunggu atau diterima. */
    private fun dipegang() = tanda.filter { t -> !t.batal && setoran.none { it.status in setOf(0, 1) && t in it.tanda } }

    private fun status(u: JSONObject, tahun: Int): Jawaban {
        val tagihan = sppt.filter { it.tahun == tahun }
        val belum = tagihan.filterNot(::lunas)
        val total = tagihan.sumOf { it.jumlah }
        val bayar = tagihan.filter(::lunas).sumOf { it.jumlah }
        val menunggu = setoran.filter { it.status == 0 }
        return ok(
            "nama" to u.getString("nama"), "inisial" to u.getString("inisial"), "wilayah" to u.getString("wilayah"),
            "desa" to desa, "tahun" to tahun, "daftar_tahun" to JSONArray(sppt.map { it.tahun }.distinct().sortedDescending()),
            "total" to total, "lunas" to bayar, "belum" to total - bayar,
            "persen" to if (total == 0.0) 0 else Math.round(bayar * 100 / total).toInt(),
            "jumlah_sppt_belum" to belum.size, "jumlah_warga_belum" to belum.map { it.warga }.distinct().size,
            "dipegang" to dipegang().sumOf { it.total }, "jumlah_dipegang" to dipegang().size,
            "menunggu" to menunggu.sumOf { it.total }, "jumlah_menunggu" to menunggu.size,
        )
    }

    private fun daftarWarga(p: Permintaan, tahun: Int): Jawaban {
        val cari = p.isian["cari"].orEmpty().lowercase()
        val hasil = warga.filter { w ->
            val milik = sppt.filter { it.warga === w && it.tahun == tahun }
            (cari.isEmpty() || w.getString("nama").lowercase().contains(cari) || w.getString("nik").contains(cari) ||
                milik.any { it.nop.contains(cari) }) &&
                (p.isian["saring"] == "semua" || milik.any { !lunas(it) })
        }
        val isi = hasil.map { w ->
            json("id" to w.getInt("id"), "nama" to w.getString("nama"), "nik" to w.getString("nik"), "alamat" to w.getString("alamat"),
                "sppt" to JSONArray(sppt.filter { it.warga === w && it.tahun == tahun }.map {
                    json("id" to it.id, "nop" to it.nop, "tahun" to it.tahun, "wp" to it.wp, "jumlah" to it.jumlah,
                        "lunas" to lunas(it), "id_tanda" to it.tanda?.takeIf { t -> !t.batal }?.id)
                }))
        }
        return ok("tahun" to tahun, "jumlah" to isi.size, "warga" to JSONArray(isi),
            "total_belum" to sppt.filter { it.tahun == tahun && it.warga in hasil && !lunas(it) }.sumOf { it.jumlah })
    }

    private fun bayar(p: Permintaan): Jawaban {
        val w = warga.firstOrNull { it.getInt("id") == p.isian["warga"]?.toIntOrNull() } ?: throw Tolak(404, "Warga tidak ditemukan.")
        val pilih = ids(p.isian["sppt"]).map { id -> sppt.firstOrNull { it.id == id } ?: throw Tolak(404, "SPPT $id tidak ditemukan.") }
        if (pilih.isEmpty()) throw Tolak(422, "Pilih SPPT yang dibayar.")
        if (pilih.any { it.warga !== w }) throw Tolak(422, "SPPT bukan milik ${w.getString("nama")}.")
        if (pilih.any(::lunas)) throw Tolak(422, "Ada SPPT yang sudah lunas.")
        val tanggal = p.isian["tanggal"].orEmpty().ifEmpty { hariIni() }
        val id = tanda.size + 1
        val kode = UUID.randomUUID().toString().take(8).uppercase()
        val t = Tanda(id, "TT-${tanggal.take(4)}-%04d".format(id), kode, w, tanggal, pilih)
        tanda += t
        pilih.forEach { it.tanda = t }
        return ok("ok" to true, "id_tanda" to id, "pesan" to "Pembayaran tercatat. Tanda terima ${t.nomor}.")
    }

    private fun cariTanda(p: Permintaan) = tanda.firstOrNull { it.id == p.isian["id"]?.toIntOrNull() }
        ?: throw Tolak(404, "Tanda terima tidak ditemukan.")

    private fun lihatTanda(p: Permintaan): Jawaban {
        val t = cariTanda(p)
        return ok(
            "tanda" to json("nomor" to t.nomor, "nama" to t.warga.getString("nama"), "tanggal" to t.tanggal,
                "total" to t.total, "kode" to t.kode, "batal" to t.batal),
            "rincian" to JSONArray(t.sppt.map { json("nop" to it.nop, "tahun" to it.tahun, "jumlah" to it.jumlah, "wp" to it.wp) }),
        )
    }

    private fun batal(p: Permintaan): Jawaban {
        val t = cariTanda(p)
        val alasan = p.isian["alasan"].orEmpty().trim()
        if (alasan.isEmpty()) throw Tolak(422, "Tulis alasan pembatalan.")
        if (t.batal) throw Tolak(422, "Tanda terima ini sudah dibatalkan.")
        if (t !in dipegang()) throw Tolak(422, "Tanda terima ini sudah diajukan ke desa.")
        t.batal = true
        t.alasan = alasan
        t.sppt.forEach { it.tanda = null }
        return ok("ok" to true, "pesan" to "Pembayaran ${t.nomor} dibatalkan.")
    }

    private fun teksStatus(s: Setoran) = when (s.status) {
        0 -> "Menunggu konfirmasi desa"
        1 -> "Diterima desa"
        else -> "Ditarik"
    }

    private fun serah(): Jawaban = ok(
        "dipegang" to dipegang().sumOf { it.total },
        "tanda" to JSONArray(dipegang().map {
            json("id" to it.id, "nomor" to it.nomor, "nama" to it.warga.getString("nama"), "tanggal" to it.tanggal, "total" to it.total)
        }),
        "setoran" to JSONArray(setoran.reversed().map {
            json("id" to it.id, "nomor" to it.nomor, "tanggal" to it.tanggal, "total" to it.total,
                "status" to it.status, "status_teks" to teksStatus(it))
        }),
    )

    private fun ajukan(p: Permintaan): Jawaban {
        val pegang = dipegang()
        val pilih = ids(p.isian["tanda"]).map { id -> pegang.firstOrNull { it.id == id } ?: throw Tolak(422, "Tanda terima $id tidak dipegang RT.") }
        if (pilih.isEmpty()) throw Tolak(422, "Pilih tanda terima yang diserahkan.")
        val tanggal = p.isian["tanggal"].orEmpty().ifEmpty { hariIni() }
        val id = setoran.size + 1
        val s = Setoran(id, "ST-${tanggal.take(4)}-%03d".format(id), tanggal, p.isian["catatan"].orEmpty().trim(), pilih)
        setoran += s
        return ok("ok" to true, "pesan" to "Serah terima ${s.nomor} diajukan ke desa.")
    }

    private fun cariSetoran(p: Permintaan) = setoran.firstOrNull { it.id == p.isian["id"]?.toIntOrNull() }
        ?: throw Tolak(404, "Serah terima tidak ditemukan.")

    private fun lihatSetoran(p: Permintaan): Jawaban {
        val s = cariSetoran(p)
        return ok(
            "setoran" to json("nomor" to s.nomor, "status" to s.status, "status_teks" to teksStatus(s), "tanggal" to s.tanggal,
                "total" to s.total, "keterangan" to s.catatan.ifEmpty { null }),
            "rincian" to JSONArray(s.tanda.map { json("nomor" to it.nomor, "nama" to it.warga.getString("nama"), "jumlah" to it.total) }),
        )
    }

    private fun tarik(p: Permintaan): Jawaban {
        val s = cariSetoran(p)
        if (s.status != 0) throw Tolak(422, "Serah terima ini tidak bisa ditarik lagi.")
        s.status = 3
        return ok("ok" to true, "pesan" to "Pengajuan ${s.nomor} ditarik.")
    }
}
