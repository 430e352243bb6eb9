/*
 * Sends a payment cancellation with the typed reason, shows the server's message or a default,
 * then reloads with muat.
 */
package id.desa.gunungsaritasikmalaya.absen

import com.google.android.material.textfield.TextInputEditText

internal suspend fun RtActivity.tanyaBatal(token: String, id: Int, isian: TextInputEditText) {
    try {
        // A null field text becomes an empty reason after trimming.
        val alasan = isian.text?.toString()?.trim().orEmpty()
        val hasil = ApiRt.batal(token, id, alasan)
        pesan(hasil.teks("pesan") ?: "Pembayaran dibatalkan.")
    } catch (salah: ApiGalat) {
        galat(salah)
    } finally {
        muat()
    }
}
