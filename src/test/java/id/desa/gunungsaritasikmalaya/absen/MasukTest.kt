/*
 * Tests how sessions start and end: a launch with no session going to LoginActivity, password and
 * PIN logins for the two roles, the Tetap masuk choice that decides whether a session survives a
 * cold start, fingerprint sign-in, and logout both by the user and when the server no longer knows
 * the token. A cold start is imitated by clearing Sesi.masukProsesIni and launching MainActivity
 * again. The token in Sesi is checked directly to see whether a login or logout really took
 * effect.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import tiruan.ServerAbsen
import tiruan.SidikTiruan

class MasukTest : Uji() {
    @Test
    fun peluncurTanpaSesiMembukaLoginDenganDuaPeran() {
        // Without a stored session, MainActivity finishes at once and hands over to LoginActivity.
        // LoginActivity offers both roles and the Tetap masuk option.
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

    @Test
    fun isianKosongSandiSalahDanTetapMasuk() {
        buka(MainActivity::class.java)
        val login = ikuti(LoginActivity::class.java)
        val galat = login.v<TextView>(R.id.galat)
        login.v<View>(R.id.tombolMasuk).performClick()
        assertEquals("Isi username atau NIK dan kata sandi.", galat.text.toString())

        login.v<TextView>(R.id.isianNama).text = "asep"
        login.v<TextView>(R.id.isianSandi).text = "salah"
        login.v<View>(R.id.tombolMasuk).performClick()
        // A wrong password shows the error and stores no token.
        tunggu { galat.text.toString() == "Username atau kata sandi salah." }
        assertNull(Sesi.token(login))

        // Tanpa "Tetap masuk": sesi berakhir saat aplikasi dibuka dingin lagi, nama tidak diingat.
        login.v<TextView>(R.id.isianSandi).text = "asep123"
        login.v<android.widget.CheckBox>(R.id.tetapMasuk).isChecked = false
        // A good login is followed by a dialog. Its negative button declines fingerprint sign-in,
        // the positive one accepts it as in the fingerprint test, and either way the app moves on
        // to MainActivity.
        login.v<View>(R.id.tombolMasuk).performClick()
        tunggu { ShadowDialog.getLatestDialog()?.isShowing == true }
        pilih(AlertDialog.BUTTON_NEGATIVE)
        ikuti(MainActivity::class.java)
        assertNotNull(Sesi.token(app))
        // Clearing masukProsesIni imitates a new process. Without Tetap masuk the session is
        // dropped, and the login form comes back without the user name.
        Sesi.masukProsesIni = false
        assertTrue(buka(MainActivity::class.java).isFinishing)
        assertNull(Sesi.token(app))
        assertEquals("", ikuti(LoginActivity::class.java).v<TextView>(R.id.isianNama).text.toString())
    }

    @Test
    fun tetapMasukMengingatNamaPerPeran() {
        masuk("asep", "asep123")
        // With the default Tetap masuk the session survives the cold start. After Sesi.hapus, the
        // login form refills the name for the perangkat role only; switching to RT empties it and
        // relabels the secret field as PIN.
        Sesi.masukProsesIni = false
        assertFalse(buka(MainActivity::class.java).isFinishing)
        Sesi.hapus(app)
        buka(MainActivity::class.java)
        val login = ikuti(LoginActivity::class.java)
        assertEquals("asep", login.v<TextView>(R.id.isianNama).text.toString())
        login.v<View>(R.id.peranRt).performClick()
        assertEquals("", login.v<TextView>(R.id.isianNama).text.toString())
        assertEquals("PIN", login.v<TextView>(R.id.labelSandi).text.toString())
    }

    @Test
    fun ketuaRtMasukDenganPin() {
        val layar = masuk("rt02", "246810", rt = true) as RtActivity
        // RT logins are expected to receive a token with the gsr_ prefix.
        assertTrue(Sesi.token(layar)!!.startsWith("gsr_"))
        tunggu { layar.b.nama.text.isNotEmpty() }
        assertEquals("Dedi Supriadi", layar.b.nama.text.toString())
    }

    @Test
    fun sidikJariDiaktifkanLaluDipakaiMasukDanDimatikan() {
        buka(MainActivity::class.java)
        val login = ikuti(LoginActivity::class.java)
        login.v<TextView>(R.id.isianNama).text = "asep"
        login.v<TextView>(R.id.isianSandi).text = "asep123"
        login.v<View>(R.id.tombolMasuk).performClick()
        tunggu { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Accepting the dialog and touching the sensor enables fingerprint sign-in for later
        // logins.
        pilih(AlertDialog.BUTTON_POSITIVE)
        tempelkanJari()
        val token = Sesi.token(app)
        ikuti(MainActivity::class.java)
        assertTrue(SidikJari.aktif(app))

        // Keluar tanpa mematikan sidik jari, lalu masuk lagi dengan jari (prompt otomatis).
        val main = buka(MainActivity::class.java)
        main.b.tombolKeluar.performClick()
        pilih(AlertDialog.BUTTON_POSITIVE)
        assertNull(Sesi.token(app))
        val login2 = ikuti(LoginActivity::class.java)
        assertEquals(View.VISIBLE, login2.v<View>(R.id.tombolSidik).visibility)
        // The login screen raises the fingerprint prompt on its own. Cancelling the prompt must
        // leave the error line hidden.
        tunggu { SidikTiruan.menunggu() }
        SidikTiruan.batal()
        tunggu { !SidikTiruan.menunggu() }
        assertEquals(View.GONE, login2.v<View>(R.id.galat).visibility)
        login2.v<View>(R.id.tombolSidik).performClick()
        tempelkanJari()
        // Fingerprint sign-in restores the token held before logout rather than issuing a new one.
        val main2 = ikuti(MainActivity::class.java) as MainActivity
        assertEquals(token, Sesi.token(app))

        main2.b.menuBawah.selectedItemId = R.id.tabProfil
        assertEquals("Matikan sidik jari", main2.b.tombolSidik.text.toString())
        // Turning fingerprint off from the profile needs confirmation.
        main2.b.tombolSidik.performClick()
        pilih(AlertDialog.BUTTON_POSITIVE)
        assertFalse(SidikJari.aktif(app))
        assertEquals("Aktifkan sidik jari", main2.b.tombolSidik.text.toString())
    }

    @Test
    fun keluarMenutupSesiDiServerDanHabisnyaSesiKembaliKeLogin() {
        val main = masuk("asep", "asep123") as MainActivity
        tunggu { main.b.nama.text.isNotEmpty() }
        val token = Sesi.token(app)!!
        main.b.tombolKeluar.performClick()
        pilih(AlertDialog.BUTTON_POSITIVE)
        ikuti(LoginActivity::class.java)
        assertNull(Sesi.token(app))
        // Logging out also ends the token on the server, which then answers with a keluar error.
        assertTrue(galat { Api.status(token) }.keluar)

        // Sesi yang tidak dikenal server lagi berakhir dari panggilan mana pun.
        val main2 = masuk("asep", "asep123") as MainActivity
        // A second server instance, reached through the absen.api property, does not know the
        // token. The next reload must therefore end the session and return to login. The finally
        // block stops that server even if an assertion fails.
        val lain = ServerAbsen(jam = { jam })
        System.setProperty("absen.api", lain.alamat)
        try {
            main2.b.segar.isRefreshing = true
            main2.izinTab.muatUlang()
            ikuti(LoginActivity::class.java)
            assertNull(Sesi.token(app))
        } finally {
            lain.berhenti()
        }
    }
}
