/*
 * Withdraws a submission by id, shows the server's message or the error, and calls muat whether or
 * not the call failed.
 */
package id.desa.gunungsaritasikmalaya.absen

internal suspend fun RtActivity.tanyaTarik(token: String, id: Int) {
    try {
        val hasil = ApiRt.tarik(token, id)
        pesan(hasil.teks("pesan") ?: "Pengajuan ditarik.")
    } catch (salah: ApiGalat) {
        galat(salah)
    } finally {
        muat()
    }
}
