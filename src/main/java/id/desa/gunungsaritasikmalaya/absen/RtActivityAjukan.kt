/*
 * Submits pilihTanda's IDs, the day and the trimmed note through ApiRt.ajukan, clearing the note
 * field only when the call succeeds.
 */
package id.desa.gunungsaritasikmalaya.absen

internal suspend fun RtActivity.ajukan(token: String, hari: String) {
    try {
        val ids = pilihTanda.toList()
        val catatan = b.isianCatatan.text?.toString()?.trim().orEmpty()
        val o = ApiRt.ajukan(token, ids, hari, catatan)
        b.isianCatatan.setText("")
        pesan(o.teks("pesan") ?: "Pengajuan terkirim.")
    } catch (e: ApiGalat) {
        galat(e)
    } finally {
        // Runs after success and after an ApiGalat alike.
        sibuk = false
        muat()
    }
}
