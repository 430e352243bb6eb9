/*
 * Shows a bitmap through a hand-managed image matrix. pasLayar fits and centres it; pinch and
 * double-tap change a scale kept between 1 and 5 times that fit; dragging pans only while zoomed;
 * putar swaps in a rotated copy. Every transform edits the shared matriks and ends in rapikan or
 * pasLayar, which reassign imageMatrix so the view redraws. skala is relative to the fit scale
 * pas, so 1 means fit-to-view.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/**
 * Tampilan gambar dengan zum cubit, geser saat diperbesar, ketuk dua kali
 * untuk memperbesar atau kembali pas layar, dan putar 90 derajat.
 */
class GambarZoom @JvmOverloads constructor(
    c: Context, a: AttributeSet? = null,
) : AppCompatImageView(c, a) {

    private val matriks = Matrix()
    /**
     * Kept so fitting and rotating can read the bitmap's size and pixels.
     */
    private var gambar: Bitmap? = null
    private var pas = 1f               // skala pas-layar
    private var skala = 1f             // skala aktif
    /**
     * The detector reports a small factor per event, and ubahSkala multiplies each one into skala.
     */
    private val cubit = ScaleGestureDetector(c, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            ubahSkala(d.scaleFactor, d.focusX, d.focusY)
            return true
        }
    })
    private val gerak = GestureDetector(c, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // Geser hanya berarti bila gambar sudah diperbesar.
            if (skala <= 1.0f) return false
            // Scroll distances are the previous position minus the current one, so they are
            // negated to move the image with the finger.
            matriks.postTranslate(-dx, -dy)
            rapikan()
            return true
        }
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // The 1.05 threshold treats a scale only just above fit as unzoomed; from fit, one tap
            // jumps to 2.5x around the tapped point.
            if (skala > 1.05f) pasLayar() else ubahSkala(2.5f, e.x, e.y)
            return true
        }
    })

    init {
        // MATRIX makes the view apply imageMatrix instead of fitting the image itself.
        scaleType = ImageView.ScaleType.MATRIX
    }

    /** Tampilkan bitmap dan pas-kan ke layar. */
    fun tampil(b: Bitmap) {
        gambar = b
        setImageBitmap(b)
        // This is posted because the view may not be laid out yet; pasLayar returns early while
        // width or height is zero.
        post { pasLayar() }
    }

    fun perbesar(): Boolean {
        // Padanan ketuk dua kali, berpusat di tengah tampilan.
        if (skala > 1.05f) { pasLayar(); return false }
        ubahSkala(2.5f, width / 2f, height / 2f)
        return true
    }

    fun putar() {
        val g = gambar ?: return
        val m = Matrix().apply { postRotate(90f) }
        // Builds a new bitmap with width and height swapped and refits it, so any current zoom and
        // pan are lost.
        val putar = Bitmap.createBitmap(g, 0, 0, g.width, g.height, m, true)
        tampil(putar)
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
        pasLayar()
    }

    private fun pasLayar() {
        val g = gambar ?: return
        if (width == 0 || height == 0) return
        // The smaller ratio keeps the whole image visible, e.g. a 2000x1000 bitmap in a 1000x1000
        // view gives 0.5, leaving 250px above and below.
        pas = minOf(width.toFloat() / g.width, height.toFloat() / g.height)
        skala = 1f
        matriks.reset()
        matriks.postScale(pas, pas)
        matriks.postTranslate((width - g.width * pas) / 2f, (height - g.height * pas) / 2f)
        imageMatrix = matriks
    }

    private fun ubahSkala(faktor: Float, x: Float, y: Float) {
        // The clamp works on the target scale, e.g. at skala 4 a factor of 2.5 gives 5, so rel is
        // 1.25 and only that remaining step is applied around the focus point.
        val baru = (skala * faktor).coerceIn(1f, 5f)
        val rel = baru / skala
        skala = baru
        matriks.postScale(rel, rel, x, y)
        rapikan()
    }

    /**
     * Sisi yang lebih kecil dari tampilan dipusatkan; sisi yang lebih besar
     * digeser agar tidak meninggalkan celah di tepi.
     */
    private fun rapikan() {
        val g = gambar ?: return
        val rect = RectF(0f, 0f, g.width.toFloat(), g.height.toFloat())
        matriks.mapRect(rect)
        var dx = 0f; var dy = 0f
        // On each axis, an image no larger than the view is centred, and a larger one whose edge
        // has moved inside the view is pulled back so no gap shows.
        if (rect.width() <= width) dx = (width - rect.width()) / 2f - rect.left
        else if (rect.left > 0) dx = -rect.left
        else if (rect.right < width) dx = width - rect.right
        if (rect.height() <= height) dy = (height - rect.height()) / 2f - rect.top
        else if (rect.top > 0) dy = -rect.top
        else if (rect.bottom < height) dy = height - rect.bottom
        matriks.postTranslate(dx, dy)
        imageMatrix = matriks
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        cubit.onTouchEvent(e)
        gerak.onTouchEvent(e)
        return true
    }
}
