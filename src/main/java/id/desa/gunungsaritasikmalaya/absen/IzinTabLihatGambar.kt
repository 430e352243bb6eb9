/*
 * Turns raw attachment bytes into a bitmap. PDFs go through gambarPdf, which also returns a
 * string, while photos get null as the second value.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.graphics.Bitmap

internal class IzinTabLihatGambar(
    private val pdf: Boolean,
    private val tab: IzinTab,
    private val isi: ByteArray
) {
    suspend fun ambil(): Pair<Bitmap, String?> =
        if (pdf) tab.gambarPdf(isi) else Pair(tab.gambarFoto(isi), null)
}
