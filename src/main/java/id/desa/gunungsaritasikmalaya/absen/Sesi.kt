package id.desa.gunungsaritasikmalaya.absen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.google.android.material.button.MaterialButton

/**
 * Sesi masuk perangkat, disimpan terenkripsi (EncryptedSharedPreferences).
 */
object Sesi {
    private const val BERKAS = "sesi_absen"
    private const val KUNCI_TOKEN = "token"

    /** Penanda proses aplikasi ini saja (bukan status sesi); mulai `false` tiap proses baru. */
    @Volatile
    var masukProsesIni = false

    /**
     * Key names use deterministic SIV so the same name finds its stored entry each time; values
     * use GCM.
     */
    private fun buka(c: Context) = EncryptedSharedPreferences.create(
        c, BERKAS,
        MasterKey.Builder(c).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    private fun simpanan(c: Context): SharedPreferences {
        // Reopened on every call; the application context keeps no activity referenced.
        val app = c.applicationContext
        return try {
            buka(app)
        } catch (e: Exception) {
            // berkas tak bisa dibuka -> hapus berkas lama, buat baru
            app.deleteSharedPreferences(BERKAS)
            // Deleting the file loses the token and every free value; a second failure here is not
            // caught.
            buka(app)
        }
    }

    /** Token sesi perangkat ini, atau null kalau belum masuk. */
    fun token(c: Context): String? = simpanan(c).getString(KUNCI_TOKEN, null)

    /** "Tetap masuk": benar kecuali nilai "tetap" yang tersimpan adalah "0". */
    fun tetap(c: Context): Boolean = ambil(c, "tetap") != "0"

    fun simpan(c: Context, token: String) {
        simpanan(c).edit().putString(KUNCI_TOKEN, token).apply()
    }

    fun hapus(c: Context) {
        // Removes only the token; values stored through taruh, such as "tetap", stay.
        simpanan(c).edit().remove(KUNCI_TOKEN).apply()
    }

    /** Ambil nilai bebas dari penyimpanan terenkripsi. */
    fun ambil(c: Context, kunci: String): String? = simpanan(c).getString(kunci, null)

    /** Simpan nilai bebas di penyimpanan terenkripsi yang sama. */
    fun taruh(c: Context, kunci: String, nilai: String) {
        simpanan(c).edit().putString(kunci, nilai).apply()
    }

    /** Hapus satu nilai bebas. */
    fun buang(c: Context, kunci: String) {
        simpanan(c).edit().remove(kunci).apply()
    }
}

/**
 * Gaya tombol aksi utama: warna pulang atau aksi sewaktu aktif, dan
 * latar serta tulisan redup sewaktu nonaktif.
 */
fun MaterialButton.gayaUtama(pulang: Boolean) {
    val utama = ContextCompat.getColor(context, if (pulang) R.color.pulang else R.color.aksi)
    val teksUtama = ContextCompat.getColor(context, if (pulang) R.color.pulang_teks else R.color.aksi_teks)
    val latar = ContextCompat.getColor(context, R.color.latar)
    val redup = ContextCompat.getColor(context, R.color.teks_redup)
    backgroundTintList = duaKeadaan(utama, latar)
    setTextColor(duaKeadaan(teksUtama, redup))
    iconTint = duaKeadaan(teksUtama, redup)
}

private fun duaKeadaan(aktif: Int, mati: Int) = ColorStateList(
    arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
    intArrayOf(aktif, mati),
)

/** Terapkan latar berwarna dgn sudut membulat; radiusDp = null -> lingkaran. */
fun View.latarWarna(warna: Int, radiusDp: Float?) {
    val bentuk = GradientDrawable()
    if (radiusDp == null) bentuk.shape = GradientDrawable.OVAL
    else bentuk.cornerRadius = radiusDp * resources.displayMetrics.density
    bentuk.setColor(ContextCompat.getColor(context, warna))
    background = bentuk
}

/** Ubah tombol sekunder (outline) jadi warna teks + garisnya (hapus = warna galat). */
fun MaterialButton.gayaKedua(hapus: Boolean) {
    val warna = ContextCompat.getColor(context, if (hapus) R.color.galat else R.color.teks)
    val garis = ContextCompat.getColor(context, if (hapus) R.color.galat else R.color.garis)
    setTextColor(warna)
    iconTint = ColorStateList.valueOf(warna)
    strokeColor = ColorStateList.valueOf(garis)
}

/** Warnai tombol dialog jenis tertentu dengan warna galat. */
fun AlertDialog.tombolMerah(jenis: Int) {
    // getButton returns null until the dialog is shown, so this only takes effect after show().
    getButton(jenis)?.setTextColor(ContextCompat.getColor(context, R.color.galat))
}

/** Latar lingkaran dengan nilai warna langsung (bukan id sumber daya). */
fun View.latarWarnaInt(warna: Int) {
    val bentuk = GradientDrawable()
    bentuk.shape = GradientDrawable.OVAL
    bentuk.setColor(warna)
    background = bentuk
}

/** Jadikan label pil berwarna dengan latar dan warna teks dari sumber daya. */
fun TextView.gayaLabel(latar: Int, warna: Int) {
    // The drawable caps the radius at half the shorter side, so 99 dp gives pill ends on any label
    // shorter than 198 dp.
    latarWarna(latar, 99f)
    setTextColor(ContextCompat.getColor(context, warna))
}

fun Activity.keLogin() {
    startActivity(Intent(this, LoginActivity::class.java))
    // Finishing removes this screen, so Back does not return to it from the login page.
    finish()
}
