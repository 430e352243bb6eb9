package id.desa.gunungsaritasikmalaya.absen

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MasukTest : Uji() {
    @Test
    fun peluncurTanpaSesiMembukaLoginDenganDuaPeran() {
        val main = buka(MainActivity::class.java)
        assertTrue(main.isFinishing)
        val login = ikuti(LoginActivity::class.java)
        val layar = teks(login.window.decorView)
        assertTrue(layar, layar.contains("Perangkat desa") && layar.contains("RT") && layar.contains("Tetap masuk"))
    }

    @Test
    fun perangkatMasukLaluBerandaMemuatStatus() {
        val main = masuk("asep", "asep123") as MainActivity
        tunggu { main.b.nama.text.isNotEmpty() }
        assertEquals("Asep Saepudin", main.b.nama.text.toString())
        assertEquals("Absen Masuk", main.b.tombolAbsen.text.toString())
    }
}
