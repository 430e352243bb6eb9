package id.desa.gunungsaritasikmalaya.absen

import android.os.Bundle
import android.content.Intent
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import id.desa.gunungsaritasikmalaya.absen.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /** True bila masuk sebagai anggota RT (Layanan Mandiri), bukan perangkat desa. */
    private var peranRt = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.statusBarColor = ContextCompat.getColor(this, R.color.brand)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        // Pulihkan pilihan "tetap masuk" dan peran terakhir. Bawaan: perangkat desa.
        binding.tetapMasuk.isChecked = Sesi.tetap(this)
        peranRt = Sesi.ambil(this, "peran_masuk") == "rt"
        binding.pilihPeran.check(if (peranRt) R.id.peranRt else R.id.peranPerangkat)
        // Called directly because the check() above runs before the listener is added, so the
        // listener never sees that initial selection.
        aturPeran(peranRt)
        binding.pilihPeran.addOnButtonCheckedListener { _, id, checked ->
            if (checked && (id == R.id.peranRt) != peranRt) {
                aturPeran(id == R.id.peranRt)
                // The password is cleared because a PIN and a password are not interchangeable
                // between roles.
                binding.isianSandi.setText("")
                binding.galat.visibility = View.GONE
            }
        }

        binding.tombolMasuk.setOnClickListener { masuk() }
        binding.isianSandi.setOnEditorActionListener { _, _, _ ->
            // Enter fires on key down and up; a disabled button means a login is already pending.
            if (binding.tombolMasuk.isEnabled) masuk()
            true
        }
        binding.tombolSidik.setOnClickListener { masukSidik() }
        tampilSidik()
        pasSatuLayar()

        // Buka biometrik otomatis bila sudah aktif. Hanya sekali saat layar dibuat,
        // bukan saat layar dibuat ulang.
        if (SidikJari.aktif(this) && savedInstanceState == null) {
            // Posting delays the prompt until the root view has been laid out.
            binding.root.post { masukSidik() }
        }
    }

    /**
     * Masuk memakai sidik jari yang sudah didaftarkan.
     */
    private fun masukSidik() {
        SidikJari.buka(this) { token, pesan ->
            if (token != null) {
                Sesi.simpan(this, token)
                // With null, saved names are only cleared if "tetap masuk" is unchecked; nothing
                // new is stored.
                simpanPilihan(null)
                keUtama()
            } else {
                if (pesan != null) tampilGalat(pesan)
                // The button is shown again according to the current SidikJari.aktif state after a
                // failed attempt.
                tampilSidik()
            }
        }
    }

    private fun tampilSidik() {
        val ada = SidikJari.aktif(this)
        binding.tombolSidik.visibility = if (ada) View.VISIBLE else View.GONE
        binding.pemisah.visibility = if (ada) View.VISIBLE else View.GONE
    }

    /**
     * Menjaga layar masuk muat satu layar: elemen pemanis disembunyikan satu per satu,
     * mulai dari judul, sampai isinya muat.
     */
    private fun pasSatuLayar() {
        val pemanis = listOf(binding.heroJudul, binding.subMasuk, binding.kaki, binding.barisDesa)
        binding.gulir.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val tinggi = binding.gulir.height
                if (tinggi == 0) return                        // belum tata letak
                // Abaikan ukuran sementara yang lebih pendek dari 70% tinggi layar.
                if (tinggi < resources.displayMetrics.heightPixels * 0.7f) return

                // This assumes isi has at least two children and that the second uses margin
                // layout params; otherwise the cast throws.
                val padat = binding.isi.getChildAt(0).height +
                    (binding.isi.getChildAt(1).height + (binding.isi.getChildAt(1).layoutParams
                        as ViewGroup.MarginLayoutParams).topMargin)
                val dp = resources.displayMetrics.density
                val pemanisTerlihat = pemanis.firstOrNull { it.visibility == View.VISIBLE }
                // Belum muat: sembunyikan satu pemanis lagi. Sudah muat atau tak ada lagi
                // yang bisa disembunyikan: berhenti mengamati.
                if (padat + binding.kaki.height + (12 * dp).toInt() > tinggi && pemanisTerlihat != null)
                    pemanisTerlihat.visibility = View.GONE
                else binding.gulir.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun aturPeran(rt: Boolean) {
        peranRt = rt
        binding.subMasuk.text = if (rt) "Pakai NIK atau username dan PIN Layanan Mandiri."
        else "Pakai akun panel atau NIK perangkat desa."
        binding.labelNama.text = if (rt) "NIK atau username" else "Username atau NIK"
        binding.isianNama.hint = if (rt) "Masukkan NIK atau username" else "Masukkan username atau NIK"
        binding.labelSandi.text = if (rt) "PIN" else "Kata sandi"
        binding.isianSandi.hint = if (rt) "Masukkan PIN 6 angka" else "Masukkan kata sandi"
        // Mengganti inputType ikut mengganti typeface, jadi typeface disimpan lalu dipasang lagi.
        val tf = binding.isianSandi.typeface
        binding.isianSandi.inputType = if (rt)
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.isianSandi.typeface = tf
        binding.bantuan.text =
            if (rt) "Lupa PIN? Hubungi operator desa." else "Lupa kata sandi? Hubungi admin desa."
        // Prefill sesuai peran bila "tetap masuk" aktif.
        val ingatan = if (Sesi.tetap(this))
            Sesi.ambil(this, if (rt) "nama_masuk_rt" else "nama_masuk") else null
        binding.isianNama.setText(ingatan ?: "")
    }

    private fun simpanPilihan(namaMasuk: String?) {
        val tetap = binding.tetapMasuk.isChecked
        Sesi.masukProsesIni = true
        Sesi.taruh(this, "tetap", if (tetap) "1" else "0")
        if (!tetap) {
            Sesi.buang(this, "nama_masuk")
            Sesi.buang(this, "nama_masuk_rt")
        } else if (namaMasuk != null) {
            // Simpan nama masuk per peran.
            Sesi.taruh(this, if (peranRt) "nama_masuk_rt" else "nama_masuk", namaMasuk)
        }
        // The role is saved only after a manual login. A fingerprint login passes null and keeps
        // the previously stored role and names.
        if (namaMasuk != null) Sesi.taruh(this, "peran_masuk", if (peranRt) "rt" else "perangkat")
    }

    fun keUtama() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Tawarkan sidik jari setelah masuk manual. Bila sidik jari tidak siap dipakai,
     * langsung ke layar utama.
     */
    private fun tawarkanSidik(token: String) {
        // The offer is shown only when keadaan returns BIOMETRIC_SUCCESS; any other state goes
        // straight to the main screen.
        if (SidikJari.keadaan(this) != BiometricManager.BIOMETRIC_SUCCESS) { keUtama(); return }
        val label = if (peranRt) "PIN" else "kata sandi"
        MaterialAlertDialogBuilder(this)
            .setTitle("Masuk dengan sidik jari?")
            .setMessage("Lain kali cukup tempelkan jari tanpa mengetik $label. Sidik jari " +
                "tetap tersimpan di HP, tidak dikirim ke server.")
            .setCancelable(false)
            .setNegativeButton("Nanti saja") { _, _ -> keUtama() }
            .setPositiveButton("Aktifkan") { _, _ ->
                SidikJari.daftarkan(this, token) { _, _ -> keUtama() }
            }
            .show()
    }

    private fun masuk() {
        val nomor = binding.isianNama.text?.toString()?.trim().orEmpty()
        // Unlike the name, the password is not trimmed, so spaces count.
        val sandi = binding.isianSandi.text?.toString().orEmpty()
        if (nomor.isEmpty() || sandi.isEmpty()) {
            tampilGalat(if (peranRt) "Isi NIK atau username dan PIN." else "Isi username atau NIK dan kata sandi.")
            return
        }
        binding.tombolMasuk.isEnabled = false
        binding.galat.visibility = View.GONE

        lifecycleScope.launch {
            try {
                val token = if (peranRt) ApiRt.masuk(nomor, sandi) else Api.masuk(nomor, sandi)
                Sesi.simpan(this@LoginActivity, token)
                simpanPilihan(nomor)
                // Sidik jari lama dihapus; pendaftaran baru ditawarkan untuk akun ini.
                SidikJari.hapus(this@LoginActivity)
                tawarkanSidik(token)
            } catch (e: ApiGalat) {
                tampilGalat(e.message ?: "")
                // The button is re-enabled only after an ApiGalat. On success it stays disabled
                // while the screen moves on.
                binding.tombolMasuk.isEnabled = true
            }
        }
    }

    private fun tampilGalat(pesan: String) {
        binding.galat.text = pesan
        binding.galat.latarWarna(R.color.galat_latar, 12f)
        binding.galat.visibility = View.VISIBLE
    }
}
