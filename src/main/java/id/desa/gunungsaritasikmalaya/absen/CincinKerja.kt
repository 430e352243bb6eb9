/*
 * Draws a square progress ring: a full circle in the track colour, a round-capped arc that starts
 * at the top and sweeps clockwise by the progress fraction, and a bold main text with an optional
 * small label beneath it. Callers change it only through atur and warna, which store state and
 * invalidate only on a real change. onDraw then reads that state on each frame.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Cincin kemajuan: jalur penuh sebagai latar, busur dari atas searah jarum jam
 * untuk bagian yang sudah tercapai, dengan teks utama dan label kecil di tengah.
 */
class CincinKerja @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * A 10dp stroke is shared by the track and the arc. Half of it insets the drawing box so the
     * stroke is not clipped at the view edges.
     */
    private val tebal = 10f * density

    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private val kotak = RectF()

    private val jalur = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = tebal
        color = ContextCompat.getColor(context, R.color.garis)
    }

    private val isi = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = tebal
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.aksi)
    }

    private val besar = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // scaledDensity makes the text follow the user's font-size setting, unlike the stroke,
        // which uses density.
        textSize = 20f * resources.displayMetrics.scaledDensity
        color = ContextCompat.getColor(context, R.color.teks)
        typeface = ResourcesCompat.getFont(context, R.font.huruf_tebal)
    }

    private val kecil = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12f * resources.displayMetrics.scaledDensity
        color = ContextCompat.getColor(context, R.color.teks_redup)
        typeface = ResourcesCompat.getFont(context, R.font.huruf_semi)
    }

    private var progres = 0f
    /**
     * A dash placeholder is shown until atur is first called.
     */
    private var utama = "—"
    private var bawah = ""

    /** Warna busur kemajuan. */
    fun warna(@ColorRes res: Int) {
        val baru = ContextCompat.getColor(context, res)
        // Skips the redraw when the resolved colour is unchanged.
        if (isi.color == baru) return
        isi.color = baru
        invalidate()
    }

    /**
     * Mengatur kemajuan (dibatasi 0..1) dan kedua teks sekaligus; tidak
     * menggambar ulang bila tidak ada yang berubah.
     */
    fun atur(progres: Float, utama: String, bawah: String) {
        // Out-of-range input is clamped, e.g. 1.3 draws a full ring and -0.2 draws only the track.
        val batas = progres.coerceIn(0f, 1f)
        if (batas == this.progres && utama == this.utama && bawah == this.bawah) return
        this.progres = batas
        this.utama = utama
        this.bawah = bawah

        // Deskripsi untuk pembaca layar.
        contentDescription = "$utama $bawah"

        invalidate()
    }

    override fun onMeasure(wSpec: Int, hSpec: Int) {
        // The size defaults to 112dp, is resolved from the width spec only, and is reused for the
        // height, so the view stays square whatever the height constraint.
        val sisi = resolveSize((112f * density).toInt(), wSpec)
        setMeasuredDimension(sisi, sisi)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val jarak = tebal / 2f
        kotak.set(jarak, jarak, width - jarak, height - jarak)

        // Angle 0 is at three o'clock, so the arc's start of -90 is the top; progress 0.25 sweeps
        // 90 degrees, ending at three o'clock.
        canvas.drawArc(kotak, 0f, 360f, false, jalur)
        if (progres > 0f) {
            canvas.drawArc(kotak, -90f, 360f * progres, false, isi)
        }

        val tengahX = width / 2f
        val tengahY = height / 2f

        // Garis dasar digeser ke bawah agar angka tampak di tengah.
        canvas.drawText(utama, tengahX, tengahY + besar.textSize * 0.2f, besar)

        // The label baseline sits 1.5 small-text sizes below the main baseline, e.g. 20sp and 12sp
        // at scale 1 put it 4 + 18 = 22px below the centre.
        if (bawah.isNotEmpty()) {
            canvas.drawText(
                bawah,
                tengahX,
                tengahY + besar.textSize * 0.2f + kecil.textSize * 1.5f,
                kecil,
            )
        }
    }
}
