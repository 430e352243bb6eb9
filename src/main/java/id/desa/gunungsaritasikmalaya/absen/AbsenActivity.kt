/*
 * Records one attendance check-in or check-out from a photo and a GPS fix. It asks for camera and
 * precise location permissions, then starts the camera and a single high-accuracy location reading
 * at the same time. The send button is enabled only when an accepted location and a bound
 * ImageCapture both exist. Pressing send asks for biometric or device-credential confirmation when
 * the device supports it, captures a JPEG, shrinks and orients it off the main thread, and sends
 * it with the location through Api.simpan. The server reply decides whether the activity finishes
 * with RESULT_OK or HASIL_SESI_HABIS, or stays open with the controls restored.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.util.Size
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import id.desa.gunungsaritasikmalaya.absen.databinding.ActivityAbsenBinding
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Layar absen: baca lokasi GPS dan nyalakan kamera, lalu setelah konfirmasi
 * sidik jari/wajah, foto diambil dan dikirim bersama lokasi.
 */
class AbsenActivity : AppCompatActivity() {

    /**
     * Intent extra keys read by onCreate and terimaLokasi. RADIUS and AKURASI fall back to 50 m
     * when they are absent. The presence of DINAS, even as a blank string, switches the screen to
     * dinas mode.
     */
    companion object {
        const val JENIS = "jenis"
        const val KANTOR_LAT = "kantor_lat"
        const val KANTOR_LNG = "kantor_lng"
        const val RADIUS = "radius"
        const val AKURASI = "akurasi"
        const val ALASAN = "alasan"
        const val DINAS = "dinas"
        const val ULANG = "ulang"

        /** Kunci pesan hasil yang dikembalikan ke pemanggil. */
        const val HASIL_PESAN = "pesan"

        /** Kode hasil bila server meminta pengguna keluar dari sesi. */
        const val HASIL_SESI_HABIS = 2

        /**
         * Step states passed to langkah. MATI dims a step, AKTIF highlights it, and SELESAI
         * replaces the step number with a check mark.
         */
        private const val MATI = 0
        private const val AKTIF = 1
        private const val SELESAI = 2
    }

    private lateinit var binding: ActivityAbsenBinding

    private var jenis = "masuk"
    /**
     * Non-null only when the latest reading passed every check in terimaLokasi. Together with
     * jepret it decides whether sending is allowed.
     */
    private var lokasi: Lokasi? = null
    /**
     * Set only after the camera binds successfully. If opening the camera fails it stays null, and
     * sending stays disabled.
     */
    private var jepret: ImageCapture? = null
    /**
     * True only when the latest reading failed on distance alone. perbaruiTombol uses it to show
     * alasanTombol.
     */
    private var luarRadius = false

    /**
     * Token for the location request in flight. It is cancelled before a new reading starts and in
     * onDestroy, so an older request does not deliver a late result.
     */
    private var penanda: CancellationTokenSource? = null

    /**
     * Reason labels from the ALASAN extra. Spinner position i > 0 maps to alasan[i - 1], because
     * position 0 is the added "Pulang biasa" row.
     */
    private var alasan: List<String> = emptyList()

    private val izinKamera = Manifest.permission.CAMERA
    private val izinLokasi = Manifest.permission.ACCESS_FINE_LOCATION

    /**
     * Registered as a field initializer so it exists before the activity starts. The callback
     * checks only camera and fine location again, so granting coarse location alone still leads to
     * the denial dialog.
     */
    private val mintaIzin =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (punyaIzin()) mulai() else tampilIzinDitolak()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAbsenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any value other than "pulang" gets the masuk labels. The raw value is still sent to the
        // server and shown in the repeat-attendance note.
        jenis = intent.getStringExtra(JENIS) ?: "masuk"
        alasan = intent.getStringArrayListExtra(ALASAN) ?: emptyList()

        val pulang = jenis == "pulang"
        binding.judul.text = if (pulang) "Absen Pulang" else "Absen Masuk"
        binding.judul2.text = if (pulang) "Foto bukti pulang" else "Foto bukti hadir"
        binding.judul3.text = if (pulang) "Absen pulang" else "Absen masuk"
        binding.tombolKirim.text = if (pulang) "Pulang" else "Hadir"
        binding.tombolKirim.setIconResource(if (pulang) R.drawable.ic_keluar else R.drawable.ic_masuk)
        binding.tombolKirim.gayaUtama(pulang)

        binding.catatanLokasi.text =
            "Aktifkan GPS, maksimal ${intent.getIntExtra(RADIUS, 50)} m dari kantor."

        // Dinas mode depends only on the extra being present. An empty destination still enables
        // it and only drops the " ke …" part.
        intent.getStringExtra(DINAS)?.let { tujuan ->
            binding.judul.text = if (pulang) "Absen Dinas Pulang" else "Absen Dinas Masuk"
            binding.catatanLokasi.text = "Dinas Luar" +
                (if (tujuan.isNotBlank()) " ke $tujuan" else "") +
                ". Aktifkan GPS; lokasi disimpan sebagai bukti dinas, tidak dibatasi jarak dari kantor."
        }

        // Sudah pernah absen jenis ini hari ini: masih bisa, tapi pegawai
        // tahu dulu bahwa ini tercatat ulang, bukan menimpa yang pertama.
        intent.getStringExtra(ULANG)?.let {
            binding.catatanUlang.text =
                "Anda sudah absen $jenis pukul $it. Absen ulang dicatat sebagai bukti baru; yang sebelumnya tetap tersimpan."
            binding.catatanUlang.visibility = View.VISIBLE
        }

        // The reason picker appears only for pulang with at least one reason. Otherwise kirim
        // falls back to index 0, which means an empty reason.
        if (pulang && alasan.isNotEmpty()) {
            // Baris pertama berarti pulang tanpa alasan khusus.
            val pilihan = listOf("Pulang biasa") + alasan
            binding.pilihAlasan.adapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, pilihan)
            binding.kotakAlasan.visibility = View.VISIBLE
        }

        binding.tombolKembali.setOnClickListener { finish() }
        binding.tombolLokasi.setOnClickListener { bacaLokasi() }
        binding.tombolKirim.setOnClickListener { konfirmasi() }
        // Runs before any camera or location result arrives, so the send button starts disabled
        // and step 1 starts active.
        perbaruiTombol()

        // The request is launched only when camera or fine location is missing. The result
        // callback then chooses between starting and showing the denial dialog.
        if (punyaIzin()) mulai()
        else mintaIzin.launch(
            arrayOf(izinKamera, izinLokasi, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }

    override fun onDestroy() {
        penanda?.cancel()
        super.onDestroy()
    }

    private fun punyaIzin() = listOf(izinKamera, izinLokasi).all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun tampilIzinDitolak() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Izin dibutuhkan")
            .setMessage(
                "Absen membutuhkan izin kamera dan lokasi tepat. " +
                    "Buka pengaturan aplikasi lalu izinkan keduanya."
            )
            .setCancelable(false)
            .setNegativeButton("Tutup") { _, _ -> finish() }
            .setPositiveButton("Buka Pengaturan") { _, _ ->
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:$packageName")
                    )
                )
                // The activity closes right after opening the settings screen, so permissions
                // granted there take effect only when this screen is launched again.
                finish()
            }
            .show()
    }

    /**
     * Camera setup and location reading run independently. Whichever finishes last enables sending
     * through perbaruiTombol.
     */
    private fun mulai() {
        nyalakanKamera()
        bacaLokasi()
    }

    // ----- Kamera -----------------------------------------------------------

    private fun nyalakanKamera() {
        val penyedia = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding and view updates inside it happen on
        // the main thread.
        penyedia.addListener({
            try {
                val pemroses = penyedia.get()
                val pratinjau = Preview.Builder().build()
                pratinjau.surfaceProvider = binding.pratinjau.surfaceProvider

                // Capture favours speed and targets 960×1280. The actual size may differ, and
                // siapkanFoto caps the long side later in any case.
                val kamera = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .setTargetResolution(Size(960, 1280))
                    .build()

                // The front camera is used when the device has one; otherwise the back camera is
                // used.
                val arah = if (pemroses.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA))
                    CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA

                // Unbinding first lets this run again without tripping over use cases already
                // bound to this lifecycle.
                pemroses.unbindAll()
                pemroses.bindToLifecycle(this, arah, pratinjau, kamera)
                jepret = kamera
                binding.catatanFoto.text =
                    "Kamera siap. Foto diambil otomatis saat Anda menekan tombol ${binding.tombolKirim.text}."
                perbaruiTombol()
            } catch (_: Exception) {
                tampilPesan("Kamera tidak bisa dibuka. Tutup aplikasi lain yang memakai kamera.", true)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    // ----- Lokasi -----------------------------------------------------------

    @SuppressLint("MissingPermission")
    private fun bacaLokasi() {
        // Lokasi lama dibuang dulu supaya tombol kirim terkunci selama
        // pembacaan ulang berjalan.
        lokasi = null
        luarRadius = false
        perbaruiTombol()

        // A null status gives the neutral grey style while the reading is pending.
        gps("Membaca lokasi GPS…", sesuai = null)
        // The refresh button stays disabled until the request succeeds or fails, so only one
        // reading runs at a time from the UI.
        binding.tombolLokasi.isEnabled = false
        penanda?.cancel()
        val sumber = CancellationTokenSource()
        penanda = sumber

        val klien = LocationServices.getFusedLocationProviderClient(this)
        // The listeners are tied to this activity, so the Tasks API drops them when the activity
        // stops.
        klien.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, sumber.token)
            .addOnSuccessListener(this) { hasil ->
                binding.tombolLokasi.isEnabled = true
                // A successful task can still carry no fix, for example when location is turned
                // off. That case is treated as a failure.
                if (hasil == null) {
                    gps("Lokasi belum terbaca. Nyalakan GPS lalu coba lagi.", sesuai = false)
                    return@addOnSuccessListener
                }
                terimaLokasi(hasil)
            }
            .addOnFailureListener(this) {
                binding.tombolLokasi.isEnabled = true
                gps("Lokasi gagal dibaca. Nyalakan GPS lalu coba lagi.", sesuai = false)
            }
    }

    private fun terimaLokasi(hasil: Location) {
        // API 31 and above expose isMock; older versions use isFromMockProvider.
        val palsu = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) hasil.isMock else hasil.isFromMockProvider
        // Age of the fix in whole seconds, measured on the elapsed-realtime clock. Integer
        // division drops the fraction, so 2.9 s becomes 2. A negative age is clamped to 0 when
        // Lokasi is built.
        val umurDetik =
            (SystemClock.elapsedRealtimeNanos() - hasil.elapsedRealtimeNanos) / 1_000_000_000L

        val jarak = FloatArray(1)
        // The straight-line distance in metres to the office coordinates from the extras is
        // written into jarak[0].
        Location.distanceBetween(
            hasil.latitude, hasil.longitude,
            intent.getDoubleExtra(KANTOR_LAT, 0.0),
            intent.getDoubleExtra(KANTOR_LNG, 0.0),
            jarak
        )
        val radius = intent.getIntExtra(RADIUS, 50)
        val akurasiBatas = intent.getIntExtra(AKURASI, 50)
        val luarDinas = intent.getStringExtra(DINAS) != null
        // The distance is truncated for display. For example, 1549.7 m gives sisa 1549, which
        // formats as "1,5 km" in the Indonesian locale. 999.9 m gives "999 m".
        val sisa = jarak[0].toInt()
        // mulai 1 km ditulis dalam km dengan satu desimal, di bawahnya dalam meter
        val dariKantor = if (sisa >= 1000)
            String.format(Locale("id", "ID"), "%.1f km", sisa / 1000f)
        else "$sisa m"
        // For example: "120 m dari kantor · akurasi ±8 m". The accuracy is truncated the same way
        // as the distance.
        val ringkas = "$dariKantor dari kantor · akurasi ±${hasil.accuracy.toInt()} m"

        luarRadius = false
        // Checks run in a fixed order: mock location first, then weak accuracy, then distance
        // (not for dinas, which is not limited by distance from the office).
        // Only the first failing reason is shown. luarRadius is set only for the distance case,
        // and it alone reveals alasanTombol.
        when {
            palsu -> {
                lokasi = null
                gps("Lokasi palsu terdeteksi. Matikan aplikasi pengubah lokasi.", sesuai = false)
            }
            // Accuracy is the reported radius in metres, so a larger value is worse. With a limit
            // of 50, 62.4 is rejected and exactly 50 passes.
            hasil.accuracy > akurasiBatas -> {
                lokasi = null
                gps("$ringkas. Sinyal GPS lemah, coba dekat jendela atau di luar ruangan.", sesuai = false)
            }
            // Compares the unrounded distance. With a 50 m radius, 50.4 m is rejected even though
            // the display shows "50 m".
            !luarDinas && jarak[0] > radius -> {
                lokasi = null
                luarRadius = true
                gps("$ringkas. Batas absen $radius m dari kantor.", sesuai = false)
            }
            else -> {
                gps((if (luarDinas) "Lokasi dinas terekam · " else "Lokasi sesuai · ") + ringkas, sesuai = true)
                // palsu can be written as false here because mock locations were already rejected
                // in the first branch.
                lokasi = Lokasi(
                    lat = hasil.latitude,
                    lng = hasil.longitude,
                    akurasi = hasil.accuracy,
                    usiaDetik = umurDetik.coerceAtLeast(0),
                    palsu = false
                )
            }
        }
        perbaruiTombol()
    }

    // ----- Tampilan ----------------------------------------------------------

    private fun perbaruiTombol() {
        // Both conditions must hold. A good location with no camera, or a camera with no location,
        // keeps sending disabled.
        val siap = lokasi != null && jepret != null
        binding.tombolKirim.isEnabled = siap
        binding.alasanTombol.visibility = if (luarRadius) View.VISIBLE else View.GONE

        // Step 1 is done once a location is accepted. Step 2 is active as soon as the camera is
        // ready. Step 3 is active only when sending is possible.
        langkah(binding.bulat1, binding.nomor1, binding.centang1, binding.judul1, if (lokasi != null) SELESAI else AKTIF)
        langkah(binding.bulat2, binding.nomor2, binding.centang2, binding.judul2, if (jepret != null) AKTIF else MATI)
        langkah(binding.bulat3, binding.nomor3, binding.centang3, binding.judul3, if (siap) AKTIF else MATI)

        // Each connector line takes the brand colour once the step before it is complete.
        binding.garis1.setBackgroundColor(
            ContextCompat.getColor(this, if (lokasi != null) R.color.brand else R.color.garis)
        )
        binding.garis2.setBackgroundColor(
            ContextCompat.getColor(this, if (siap) R.color.brand else R.color.garis)
        )
    }

    /**
     * Applies one step state to the four views of a step indicator: circle, number, check mark and
     * title.
     */
    private fun langkah(
        lingkaran: View, nomor: TextView, centang: View, judul: TextView, keadaan: Int
    ) {
        when (keadaan) {
            SELESAI -> lingkaran.latarWarna(R.color.aksi, null)
            AKTIF -> lingkaran.latarWarna(R.color.tint, null)
            else -> lingkaran.latarWarna(R.color.latar, null)
        }
        // INVISIBLE rather than GONE keeps the number's space in the layout while the check mark
        // shows.
        nomor.visibility = if (keadaan == SELESAI) View.INVISIBLE else View.VISIBLE
        centang.visibility = if (keadaan == SELESAI) View.VISIBLE else View.GONE

        val warnaAngka = if (keadaan == AKTIF) R.color.brand else R.color.teks_redup
        nomor.setTextColor(ContextCompat.getColor(this, warnaAngka))

        val warnaJudul = if (keadaan == MATI) R.color.teks_redup else R.color.teks
        judul.setTextColor(ContextCompat.getColor(this, warnaJudul))
    }

    /** Tampilkan status lokasi: teks, warna kotak, dan ikonnya. */
    private fun gps(teks: String, sesuai: Boolean?) {
        binding.teksLokasi.text = teks
        val (latar, warna, ikon) = when (sesuai) {
            true -> Triple(R.color.tint, R.color.ok, R.drawable.ic_centang)
            false -> Triple(R.color.galat_latar, R.color.galat, R.drawable.ic_peringatan)
            null -> Triple(R.color.latar, R.color.teks_redup, R.drawable.ic_lokasi)
        }
        binding.kotakGps.latarWarna(latar, 10f)
        val kode = ContextCompat.getColor(this, warna)
        binding.teksLokasi.setTextColor(kode)
        binding.ikonGps.setImageResource(ikon)
        // The icon is tinted with the same colour as the text, so the two always match.
        binding.ikonGps.imageTintList = ColorStateList.valueOf(kode)
    }

    // ----- Konfirmasi sidik jari / wajah ------------------------------------

    private fun konfirmasi() {
        val biometrik = BiometricManager.from(this)
        // Accepts a weak-class biometric or the device PIN, pattern or password.
        val izin = BiometricManager.Authenticators.BIOMETRIC_WEAK or
            BiometricManager.Authenticators.DEVICE_CREDENTIAL

        // Bila perangkat tidak bisa melakukan autentikasi, langsung ambil foto.
        if (biometrik.canAuthenticate(izin) != BiometricManager.BIOMETRIC_SUCCESS) {
            ambilFoto()
            return
        }

        val dialog = BiometricPrompt(
            this, ContextCompat.getMainExecutor(this),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    ambilFoto()
                }

                // Errors, including the user cancelling, only show the message. The send button
                // was never disabled, so the user can press it again.
                override fun onAuthenticationError(kode: Int, pesan: CharSequence) {
                    tampilPesan(pesan.toString(), galat = true)
                }
            }
        )
        dialog.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(binding.judul.text)
                .setSubtitle("Pastikan ini Anda")
                .setAllowedAuthenticators(izin)
                .build()
        )
    }

    // ----- Foto -------------------------------------------------------------

    private fun ambilFoto() {
        // Does nothing if the camera is not bound yet.
        val kamera = jepret ?: return
        binding.tombolKirim.isEnabled = false
        binding.tombolLokasi.isEnabled = false
        tampilPesan("Mengambil foto…", galat = false)

        // Uses a fixed cache file name, so each capture overwrites the previous one.
        val asal = File(cacheDir, "absen_asal.jpg")
        kamera.takePicture(
            ImageCapture.OutputFileOptions.Builder(asal).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                // Runs on the main executor, so kirim starts on the main thread.
                override fun onImageSaved(hasil: ImageCapture.OutputFileResults) = kirim(asal)

                override fun onError(exception: ImageCaptureException) {
                    tampilPesan("Foto gagal diambil. Coba lagi.", galat = true)
                    pulihkan()
                }
            }
        )
    }

    private fun kirim(asal: File) {
        // Reads the location once before the asynchronous work starts. A later change to lokasi
        // does not affect this upload.
        val posisi = lokasi
        val token = Sesi.token(this)
        // With no accepted location or no session token, the controls are restored and nothing is
        // sent.
        if (posisi == null || token == null) {
            pulihkan()
            return
        }
        val pilihIndex = if (binding.kotakAlasan.visibility == View.VISIBLE)
            binding.pilihAlasan.selectedItemPosition else 0
        // For example, with alasan ["Sakit"] the spinner shows ["Pulang biasa", "Sakit"]. Position
        // 1 gives "Sakit"; position 0 gives "".
        val terpilih = if (pilihIndex > 0) alasan[pilihIndex - 1] else ""

        tampilPesan("Mengirim absen…", galat = false)

        // lifecycleScope cancels this coroutine if the activity is destroyed.
        lifecycleScope.launch {
            var kecil: File? = null
            try {
                // Pengolahan foto dijalankan di luar thread utama.
                kecil = withContext(Dispatchers.Default) { siapkanFoto(asal) }
                val balasan = Api.simpan(token, posisi, jenis, terpilih, kecil)
                val pesan = balasan.teks("pesan").orEmpty()

                // A reply flagged as a repeat is treated as success, the same as ok.
                if (balasan.optBoolean("ok") || balasan.optBoolean("ulang")) {
                    // Kembali ke pemanggil membawa pesan hasil.
                    setResult(RESULT_OK, Intent().putExtra(HASIL_PESAN, pesan))
                    finish()
                    return@launch
                }
                // Penolakan server ditampilkan di layar ini.
                tampilPesan(pesan, galat = true)
                pulihkan()
            } catch (galat: ApiGalat) {
                // When keluar is set, the caller receives HASIL_SESI_HABIS along with the server's
                // message.
                if (galat.keluar) {
                    setResult(HASIL_SESI_HABIS, Intent().putExtra(HASIL_PESAN, galat.message))
                    finish()
                    return@launch
                }
                tampilPesan(galat.message.orEmpty(), galat = true)
                pulihkan()
            } catch (galat: IOException) {
                tampilPesan("Foto gagal diproses. Coba lagi.", galat = true)
                pulihkan()
            } finally {
                // The original and the resized file are deleted on every outcome, including when
                // the activity finishes.
                asal.delete()
                kecil?.delete()
            }
        }
    }

    /** Pangkas ke ukuran wajar dan buang data orientasi kamera. */
    private fun siapkanFoto(asal: File): File {
        // Baca ukuran foto tanpa memuat isinya, lalu pilih faktor pangkat 2
        // supaya sisi terpanjang hasil dekode tidak lebih dari 1600 piksel.
        val ukuran = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(asal.path, ukuran)
        var sampel = 1
        // For example, a 3000×4000 photo: 4000/1 and 4000/2 both exceed 1600, but 4000/4 = 1000
        // does not. So sampel is 4 and the decoded image is about 750×1000.
        while (maxOf(ukuran.outWidth, ukuran.outHeight) / sampel > 1600) sampel *= 2

        val bitmap = BitmapFactory.decodeFile(
            asal.path,
            BitmapFactory.Options().apply { inSampleSize = sampel }
        ) ?: throw ApiGalat("Foto gagal dibaca. Coba lagi.")
        // Orientasi dari EXIF diterapkan langsung ke piksel hasil.
        val exif = ExifInterface(asal.path)
        // postScale followed by postRotate mirrors the image first and rotates it second, the
        // order that orientation values with a flip require.
        val putar = Matrix().apply {
            // Dibalik mendatar dulu, baru diputar sesuai rotasi EXIF.
            if (exif.isFlipped) postScale(-1f, 1f)
            postRotate(exif.rotationDegrees.toFloat())
        }
        // Filtering smooths the pixels when the image is rotated. A rotation of 0 with no flip
        // keeps the image unchanged.
        val siap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, putar, true)

        val hasil = File(cacheDir, "absen_kirim.jpg")
        // JPEG at quality 80 is written to another fixed cache name, which overwrites any earlier
        // output.
        FileOutputStream(hasil).use { siap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return hasil
    }

    /**
     * Re-enables the location button. Whether sending is possible again depends on the state
     * checked in perbaruiTombol.
     */
    private fun pulihkan() {
        binding.tombolLokasi.isEnabled = true
        perbaruiTombol()
    }

    private fun tampilPesan(pesan: String, galat: Boolean) {
        binding.pesan.text = pesan
        binding.pesan.setTextColor(
            ContextCompat.getColor(this, if (galat) R.color.galat else R.color.teks_redup)
        )
        // Errors get the error colours and neutral messages get the dimmed ones. The message stays
        // visible until it is replaced.
        binding.pesan.latarWarna(if (galat) R.color.galat_latar else R.color.latar, 12f)
        binding.pesan.visibility = View.VISIBLE
    }
}
