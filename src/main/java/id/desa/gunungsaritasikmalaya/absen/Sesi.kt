package id.desa.gunungsaritasikmalaya.absen

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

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
