/*
 * The start, on this machine where no phone can be had: starts the server stand-ins on 127.0.0.1,
 * points the app at them with the "absen.api" settings, installs the host stand-ins, opens the
 * launcher (MainActivity) under Robolectric, follows it to the screen it opens, prints the texts
 * that screen shows and writes a PNG of it to target/mulai.png. Run by the README's start command.
 */
package tiruan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import id.desa.gunungsaritasikmalaya.absen.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MulaiAplikasi {
    @Test
    fun mulai() {
        KeystoreTiruan.pasang()
        val absen = ServerAbsen()
        val rt = ServerRt()
        System.setProperty("absen.api", absen.alamat)
        System.setProperty("absen.api.rt", rt.alamat)
        try {
            var layar: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { niat ->
                @Suppress("UNCHECKED_CAST")
                val kelas = Class.forName(niat.component!!.className) as Class<Activity>
                layar = Robolectric.buildActivity(kelas, niat).setup().get()
            }
            shadowOf(Looper.getMainLooper()).idle()
            println("== ${layar.javaClass.simpleName} ==")
            println(teks(layar.window.decorView))
            val akar = layar.window.decorView
            val gambar = Bitmap.createBitmap(akar.width, akar.height, Bitmap.Config.ARGB_8888)
            akar.draw(Canvas(gambar))
            val berkas = File("target/mulai.png")
            berkas.outputStream().use { gambar.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Gambar layar: ${berkas.absolutePath}")
        } finally {
            absen.berhenti()
            rt.berhenti()
            KeystoreTiruan.lepas()
        }
    }

    private fun teks(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> v.text.toString().takeIf { it.isNotBlank() }?.let { "$it\n" } ?: ""
        v is ViewGroup -> (0 until v.childCount).joinToString("") { teks(v.getChildAt(it)) }
        else -> ""
    }
}
