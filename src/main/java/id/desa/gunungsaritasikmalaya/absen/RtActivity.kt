package id.desa.gunungsaritasikmalaya.absen

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import id.desa.gunungsaritasikmalaya.absen.databinding.ActivityRtBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Layanan ketua RT: ringkasan PBB, tagihan warga, pembayaran dan serah terima uang ke desa. */
class RtActivity : AppCompatActivity() {

    internal lateinit var b: ActivityRtBinding

    /** Tahun pajak yang dilihat; null berarti tahun aktif menurut server. */
    private var tahun: Int? = null
    private var daftarTahun: List<Int> = emptyList()

    /** Tagihan: semua warga (true) atau hanya yang belum lunas. */
    private var semua = false

    /** Tanda terima yang dicentang untuk serah terima: id -> jumlah. */
    private val pilihSerah = LinkedHashMap<Int, Double>()
    internal val pilihTanda: Set<Int> get() = pilihSerah.keys

    /** Mencegah kiriman ganda selama bayar atau ajukan berjalan. */
    internal var sibuk = false

    private val indonesia = Locale("id", "ID")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!ApiRt.tokenRt(Sesi.token(this))) {
            keLogin()
            return
        }
        // Sama seperti perangkat desa: sesi tanpa "Tetap masuk" dari proses lain dihapus.
        if (!Sesi.tetap(this) && !Sesi.masukProsesIni) {
            Sesi.hapus(this)
            keLogin()
            return
        }
        b = ActivityRtBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.menuBawah.setOnItemSelectedListener {
            pindahTab(it.itemId)
            true
        }
        b.segar.setColorSchemeResources(R.color.aksi)
        b.segar.setOnRefreshListener { muat() }
        b.segar.setOnChildScrollUpCallback { _, _ -> gulirAktif().canScrollVertically(-1) }

        b.tombolTahun.setOnClickListener { pilihTahun() }
        b.tombolTahunTagihan.setOnClickListener { pilihTahun() }
        b.tombolKeTagihan.setOnClickListener { b.menuBawah.selectedItemId = R.id.tabRtTagihan }
        b.tombolKeSerah.setOnClickListener { b.menuBawah.selectedItemId = R.id.tabRtSerah }
        b.filterBelum.setOnClickListener { pilihFilter(false) }
        b.filterSemua.setOnClickListener { pilihFilter(true) }
        b.isianCari.setOnEditorActionListener { _, aksi, _ ->
            if (aksi == EditorInfo.IME_ACTION_SEARCH) muat()
            aksi == EditorInfo.IME_ACTION_SEARCH
        }
        b.tombolAjukan.setOnClickListener { tanyaAjukan() }
        b.tombolSidik.setOnClickListener { aturSidik() }
        b.tombolKeluar.setOnClickListener { tanyaKeluar() }
        b.versi.text = "Versi 1.7.3"
        pilihFilter(false)
    }

    override fun onResume() {
        super.onResume()
        // onCreate bisa berhenti sebelum tampilan dipasang (pindah ke login).
        if (!::b.isInitialized) return
        tampilSidik()
        muat()
    }

    private fun halaman(id: Int): ScrollView = when (id) {
        R.id.tabRtTagihan -> b.gulirTagihan
        R.id.tabRtSerah -> b.gulirSerah
        R.id.tabRtProfil -> b.gulirProfil
        else -> b.gulirBeranda
    }

    private fun gulirAktif() = halaman(b.menuBawah.selectedItemId)

    private fun pindahTab(id: Int) {
        val aktif = halaman(id)
        listOf(b.gulirBeranda, b.gulirTagihan, b.gulirSerah, b.gulirProfil).forEach {
            it.visibility = if (it === aktif) View.VISIBLE else View.GONE
        }
    }

    /** Muat ulang ringkasan, tagihan dan serah terima dari server. */
    fun muat() {
        val token = Sesi.token(this) ?: return keLogin()
        b.segar.isRefreshing = true
        lifecycleScope.launch {
            try {
                tampilStatus(ApiRt.status(token, tahun))
                tampilWarga(ApiRt.warga(token, tahun, b.isianCari.text?.toString()?.trim().orEmpty(), semua))
                tampilSerah(ApiRt.serah(token))
            } catch (e: ApiGalat) {
                galat(e)
            } finally {
                b.segar.isRefreshing = false
            }
        }
    }

    private fun tampilStatus(s: JSONObject) {
        tahun = s.optInt("tahun").takeIf { it > 0 } ?: tahun
        val daftar = s.optJSONArray("daftar_tahun") ?: JSONArray()
        daftarTahun = (0 until daftar.length()).map { daftar.optInt(it) }
        val teksTahun = "Tahun ${tahun ?: "–"}"
        b.tombolTahun.text = teksTahun
        b.tombolTahunTagihan.text = teksTahun

        b.judulDesa.text = s.teks("desa")
        b.nama.text = s.teks("nama")
        b.wilayah.text = s.teks("wilayah")
        b.avatarProfil.text = s.teks("inisial")
        b.namaProfil.text = s.teks("nama")
        b.wilayahProfil.text = listOfNotNull(s.teks("wilayah"), s.teks("desa")).joinToString(" · ")

        b.nilaiTotal.text = rupiah(s.optDouble("total", 0.0))
        b.nilaiLunas.text = rupiah(s.optDouble("lunas", 0.0))
        val persen = s.optInt("persen")
        b.persenLunas.text = "$persen%"
        b.kemajuan.progress = persen
        b.nilaiBelum.text = rupiah(s.optDouble("belum", 0.0))
        b.subBelum.text = "${s.optInt("jumlah_sppt_belum")} SPPT · ${s.optInt("jumlah_warga_belum")} warga"
        b.nilaiDipegang.text = rupiah(s.optDouble("dipegang", 0.0))
        b.subDipegang.text = "${s.optInt("jumlah_dipegang")} tanda terima"
        b.nilaiMenunggu.text = rupiah(s.optDouble("menunggu", 0.0))
        b.subMenunggu.text = "${s.optInt("jumlah_menunggu")} pengajuan"
    }

    /** Satu kartu per warga: SPPT belum lunas bisa dicentang lalu dibayar, yang lunas membuka tanda terimanya. */
    private fun tampilWarga(w: JSONObject) {
        val daftar = w.optJSONArray("warga") ?: JSONArray()
        b.ringkasTagihan.text = "${w.optInt("jumlah", daftar.length())} warga · " +
            "${rupiah(w.optDouble("total_belum", 0.0))} belum lunas"
        b.daftarWarga.removeAllViews()
        for (i in 0 until daftar.length()) {
            val warga = daftar.optJSONObject(i) ?: continue
            val kartu = kartu()
            kartu.addView(teks(warga.teks("nama") ?: "–", 16f, R.font.huruf_tebal, R.color.teks))
            listOfNotNull(warga.teks("nik"), warga.teks("alamat")).joinToString(" · ").takeIf { it.isNotEmpty() }
                ?.let { kartu.addView(teks(it, 13f, R.font.huruf_biasa, R.color.teks_redup)) }

            val pilih = LinkedHashMap<Int, Double>()
            // Diisi setelah tombol bayar dibuat; kotak centang di atasnya membaca id ini.
            val ringkas = Ref.ObjectRef<Int>()
            val sppt = warga.optJSONArray("sppt") ?: JSONArray()
            for (j in 0 until sppt.length()) {
                val s = sppt.optJSONObject(j) ?: continue
                val jumlah = s.optDouble("jumlah", 0.0)
                val label = "NOP ${s.teks("nop") ?: "–"} (${s.optInt("tahun")}) · ${rupiah(jumlah)}"
                if (s.optBoolean("lunas")) {
                    kartu.addView(teks("$label · Lunas", 14f, R.font.huruf_biasa, R.color.ok).apply {
                        setPadding(0, (10 * dp()).toInt(), 0, (10 * dp()).toInt())
                        if (!s.isNull("id_tanda")) setOnClickListener { bukaTanda(s.optInt("id_tanda")) }
                    })
                } else {
                    kartu.addView(MaterialCheckBox(this).apply {
                        text = label
                        setOnCheckedChangeListener(RtActivityCheckedListener(pilih, s.optInt("id"), jumlah, ringkas, this@RtActivity))
                    })
                }
            }
            if ((0 until sppt.length()).any { sppt.optJSONObject(it)?.optBoolean("lunas") == false }) {
                val bayar = MaterialButton(this).apply {
                    id = View.generateViewId()
                    isAllCaps = false
                    isEnabled = false
                    text = "Pilih SPPT yang dibayar"
                    setOnClickListener { tanyaBayar(warga.optInt("id"), pilih.keys.toList()) }
                }
                ringkas.element = bayar.id
                kartu.addView(bayar)
            }
            b.daftarWarga.addView(kartu)
        }
        b.wargaKosong.visibility = if (daftar.length() == 0) View.VISIBLE else View.GONE
    }

    /** Tanda terima yang dipegang RT (bisa dicentang untuk diserahkan) dan riwayat serah terima. */
    private fun tampilSerah(r: JSONObject) {
        val tanda = r.optJSONArray("tanda") ?: JSONArray()
        pilihSerah.clear()
        b.daftarBelum.removeAllViews()
        val ringkas = Ref.ObjectRef<Int>().apply { element = b.ringkasPilih.id }
        for (i in 0 until tanda.length()) {
            val t = tanda.optJSONObject(i) ?: continue
            val baris = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
            baris.addView(MaterialCheckBox(this).apply {
                contentDescription = "Pilih ${t.teks("nomor")}"
                setOnCheckedChangeListener(
                    RtActivityCheckedListener(pilihSerah, t.optInt("id"), t.optDouble("total", 0.0), ringkas, this@RtActivity),
                )
            })
            baris.addView(
                teks("${t.teks("nomor") ?: "–"} · ${t.teks("nama") ?: "–"}\n" +
                    "${tanggalTampil(t.teks("tanggal"))} · ${rupiah(t.optDouble("total", 0.0))}",
                    14f, R.font.huruf_biasa, R.color.teks).apply {
                    setPadding(0, (8 * dp()).toInt(), 0, (8 * dp()).toInt())
                    setOnClickListener { bukaTanda(t.optInt("id")) }
                },
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
            )
            b.daftarBelum.addView(baris)
        }
        b.ringkasPilih.text = "Centang tanda terima yang diserahkan ke desa."
        b.belumKosong.visibility = if (tanda.length() == 0) View.VISIBLE else View.GONE
        b.bagianAjukan.visibility = if (tanda.length() == 0) View.GONE else View.VISIBLE

        val setoran = r.optJSONArray("setoran") ?: JSONArray()
        b.daftarRiwayat.removeAllViews()
        for (i in 0 until setoran.length()) {
            val s = setoran.optJSONObject(i) ?: continue
            val kartu = kartu()
            kartu.addView(teks(s.teks("nomor") ?: "–", 15f, R.font.huruf_tebal, R.color.teks))
            kartu.addView(teks("${tanggalTampil(s.teks("tanggal"))} · ${rupiah(s.optDouble("total", 0.0))}",
                13f, R.font.huruf_biasa, R.color.teks_redup))
            kartu.addView(teks(s.teks("status_teks") ?: "–", 13f, R.font.huruf_semi,
                if (s.optInt("status") == 0) R.color.wr else R.color.aksi))
            kartu.setOnClickListener {
                val token = Sesi.token(this) ?: return@setOnClickListener keLogin()
                lifecycleScope.launch { bukaSetoran(token, s.optInt("id")) }
            }
            b.daftarRiwayat.addView(kartu)
        }
        b.riwayatKosong.visibility = if (setoran.length() == 0) View.VISIBLE else View.GONE
    }

    private fun pilihFilter(semuaWarga: Boolean) {
        val ubah = semua != semuaWarga
        semua = semuaWarga
        val primer = ContextCompat.getColor(this, R.color.aksi)
        val pada = ContextCompat.getColor(this, R.color.aksi_teks)
        val lain = ContextCompat.getColor(this, R.color.kartu)
        listOf(b.filterBelum to false, b.filterSemua to true).forEach { (tombol, kode) ->
            val aktif = kode == semuaWarga
            tombol.backgroundTintList = ColorStateList.valueOf(if (aktif) primer else lain)
            tombol.setTextColor(if (aktif) pada else primer)
        }
        if (ubah) muat()
    }

    private fun pilihTahun() {
        if (daftarTahun.isEmpty()) return
        MaterialAlertDialogBuilder(this)
            .setTitle("Pilih tahun pajak")
            .setItems(daftarTahun.map { it.toString() }.toTypedArray()) { _, i ->
                tahun = daftarTahun[i]
                muat()
            }
            .show()
    }

    /** Pilih tanggal bayar, lalu catat pembayaran SPPT yang dicentang. */
    private fun tanyaBayar(warga: Int, sppt: List<Int>) {
        if (sibuk || sppt.isEmpty()) return
        pilihTanggal("Tanggal pembayaran") { hari ->
            val token = Sesi.token(this) ?: return@pilihTanggal keLogin()
            sibuk = true
            lifecycleScope.launch { bayar(token, warga, sppt, hari) }
        }
    }

    /** Pilih tanggal serah terima, lalu ajukan tanda terima yang dicentang. */
    private fun tanyaAjukan() {
        if (sibuk) return
        if (pilihTanda.isEmpty()) return pesan("Centang dulu tanda terima yang diserahkan.")
        pilihTanggal("Tanggal serah terima") { hari ->
            val token = Sesi.token(this) ?: return@pilihTanggal keLogin()
            sibuk = true
            lifecycleScope.launch { ajukan(token, hari) }
        }
    }

    private fun pilihTanggal(judul: String, pilih: (String) -> Unit) {
        MaterialDatePicker.Builder.datePicker()
            .setTitleText(judul)
            .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            .build().apply {
                addOnPositiveButtonClickListener {
                    pilih(SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it))
                }
            }.show(supportFragmentManager, "tanggal_rt")
    }

    fun bukaTanda(id: Int) {
        val token = Sesi.token(this) ?: return keLogin()
        lifecycleScope.launch { bukaTanda(token, id) }
    }

    /** Minta alasan, lalu batalkan pembayaran pada tanda terima [nomor]. */
    fun tanyaBatal(id: Int, nomor: String) {
        val isian = TextInputEditText(this).apply { hint = "Alasan pembatalan" }
        MaterialAlertDialogBuilder(this)
            .setTitle("Batalkan tanda terima $nomor?")
            .setMessage("Tagihan di tanda terima ini kembali belum lunas.")
            .setView(LinearLayout(this).apply {
                val pad = (20 * dp()).toInt()
                setPadding(pad, 0, pad, 0)
                addView(isian, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            })
            .setNegativeButton("Tidak", null)
            .setPositiveButton("Ya, batalkan") { _, _ ->
                val token = Sesi.token(this) ?: return@setPositiveButton keLogin()
                lifecycleScope.launch { tanyaBatal(token, id, isian) }
            }
            .show().tombolMerah(AlertDialog.BUTTON_POSITIVE)
    }

    /** Minta konfirmasi, lalu tarik pengajuan serah terima [nomor]. */
    fun tanyaTarik(id: Int, nomor: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Tarik pengajuan $nomor?")
            .setMessage("Tanda terima di dalamnya kembali dipegang RT dan bisa diajukan lagi.")
            .setNegativeButton("Tidak", null)
            .setPositiveButton("Ya, tarik") { _, _ ->
                val token = Sesi.token(this) ?: return@setPositiveButton keLogin()
                lifecycleScope.launch { tanyaTarik(token, id) }
            }
            .show().tombolMerah(AlertDialog.BUTTON_POSITIVE)
    }

    fun pesan(teks: String) {
        Snackbar.make(b.root, teks, Snackbar.LENGTH_LONG).setAnchorView(b.menuBawah).show()
    }

    fun pesan(teks: String, aksi: String, klik: () -> Unit) {
        Snackbar.make(b.root, teks, Snackbar.LENGTH_LONG).setAnchorView(b.menuBawah)
            .setAction(aksi) { klik() }.show()
    }

    /** Sesi habis: keluar dari HP ini seperti tombol Keluar; galat lain ditampilkan. */
    fun galat(e: ApiGalat) {
        if (e.keluar) lifecycleScope.launch { keluar(null) }
        else pesan(e.message.orEmpty())
    }

    /** "2025-03-02" menjadi "2 Maret 2025"; null menjadi "–". */
    fun tanggalTampil(t: String?): String {
        if (t == null) return "–"
        return runCatching {
            SimpleDateFormat("d MMMM yyyy", indonesia).format(SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(t)!!)
        }.getOrDefault(t)
    }

    /** 45000.0 menjadi "Rp 45.000". */
    fun rupiah(n: Double): String = String.format(indonesia, "Rp %,.0f", n)

    private fun tampilSidik() {
        val keadaan = SidikJari.keadaan(this)
        val aktif = SidikJari.aktif(this)
        val belumDaftar = keadaan == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
        b.statusSidik.text = when {
            aktif -> "Aktif. Saat aplikasi meminta PIN lagi, cukup tempelkan jari. Keluar mematikannya."
            keadaan == BiometricManager.BIOMETRIC_SUCCESS -> "Belum aktif. Masuk tanpa mengetik PIN."
            belumDaftar -> "HP ini belum punya sidik jari terdaftar. Daftarkan dulu di Pengaturan HP."
            else -> "HP ini tidak mendukung sidik jari yang cukup aman untuk masuk."
        }
        b.tombolSidik.text = when {
            aktif -> "Matikan sidik jari"
            belumDaftar -> "Daftarkan sidik jari di HP"
            else -> "Aktifkan sidik jari"
        }
        b.tombolSidik.visibility =
            if (aktif || keadaan == BiometricManager.BIOMETRIC_SUCCESS || belumDaftar) View.VISIBLE else View.GONE
    }

    private fun aturSidik() {
        when {
            SidikJari.aktif(this) -> {
                SidikJari.hapus(this)
                pesan("Masuk dengan sidik jari dimatikan.")
            }
            SidikJari.keadaan(this) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                SidikJari.bukaPendaftaranHp(this)
            else -> {
                val token = Sesi.token(this) ?: return
                SidikJari.daftarkan(this, token) { sukses, pesan ->
                    if (sukses) pesan("Sidik jari aktif.") else if (pesan != null) pesan(pesan)
                    tampilSidik()
                }
            }
        }
        tampilSidik()
    }

    private fun tanyaKeluar() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Keluar dari aplikasi?")
            .setMessage("Anda perlu memasukkan PIN lagi untuk masuk.")
            .setNegativeButton("Batal", null)
            .setPositiveButton("Keluar") { _, _ ->
                val token = Sesi.token(this)
                lifecycleScope.launch { keluar(token) }
            }
            .show().tombolMerah(AlertDialog.BUTTON_POSITIVE)
    }

    private fun dp() = resources.displayMetrics.density

    private fun kartu() = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.bg_kartu)
        val pad = (16 * dp()).toInt()
        setPadding(pad, pad, pad, pad)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = (12 * dp()).toInt() }
    }

    private fun teks(isi: String, ukuran: Float, huruf: Int, warna: Int) = AppCompatTextView(this).apply {
        text = isi
        textSize = ukuran
        typeface = ResourcesCompat.getFont(this@RtActivity, huruf)
        setTextColor(ContextCompat.getColor(this@RtActivity, warna))
    }
}

/**
 * Satu centang berubah: pilihan (id -> jumlah) diperbarui, lalu ringkasan di view dengan id
 * [idRingkas] ditulis ulang. Ringkasan berupa tombol hanya aktif selama ada yang dipilih.
 */
internal fun handleCheckedChanged(
    pilihan: MutableMap<Int, Double>, id: Int, jumlah: Double, idRingkas: Ref.ObjectRef<Int>,
    activity: RtActivity, button: CompoundButton, isChecked: Boolean,
) {
    if (isChecked) pilihan[id] = jumlah else pilihan.remove(id)
    val ringkas = idRingkas.element?.let { activity.findViewById<TextView>(it) } ?: return
    val total = activity.rupiah(pilihan.values.sum())
    if (ringkas is MaterialButton) {
        ringkas.text = if (pilihan.isEmpty()) "Pilih SPPT yang dibayar" else "Bayar ${pilihan.size} SPPT · $total"
        ringkas.isEnabled = pilihan.isNotEmpty()
    } else {
        ringkas.text = if (pilihan.isEmpty()) "Centang tanda terima yang diserahkan ke desa."
        else "${pilihan.size} tanda terima dipilih · $total"
    }
}
