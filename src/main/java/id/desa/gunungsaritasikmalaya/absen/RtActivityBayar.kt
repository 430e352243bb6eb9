/*
 * Records a payment through ApiRt.bayar, then passes pesan a "Lihat" action that opens the
 * returned id_tanda.
 */
package id.desa.gunungsaritasikmalaya.absen

internal suspend fun RtActivity.bayar(
    token: String, warga: Int, sppt: List<Int>, tanggal: String
) {
    try {
        val o = ApiRt.bayar(token, warga, sppt, tanggal)
        // optInt yields 0 when id_tanda is absent.
        val idTanda = o.optInt("id_tanda")
        pesan(o.teks("pesan") ?: "Pembayaran tercatat.", "Lihat") { bukaTanda(idTanda) }
    } catch (e: ApiGalat) {
        galat(e)
    } finally {
        sibuk = false
        muat()
    }
}
