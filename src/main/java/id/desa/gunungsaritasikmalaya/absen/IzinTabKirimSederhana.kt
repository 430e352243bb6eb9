/*
 * Sends one request through Api.izinKirim with the given action, fields and optional file. It then
 * shows the server message, or "Tersimpan.", and reloads the tab.
 */
package id.desa.gunungsaritasikmalaya.absen

import java.io.File

internal class IzinTabKirimSederhana(
    private val token: String,
    private val aksi: String,
    private val isian: Map<String, String>,
    private val namaBerkas: String,
    private val berkas: File?,
    private val tab: IzinTab
) {
    suspend fun kirim() {
        try {
            val j = Api.izinKirim(token, aksi, isian, namaBerkas, berkas)
            tab.pesan(j.teks("pesan") ?: "Tersimpan.")
            tab.muatUlang()
        } catch (e: ApiGalat) {
            // An error flagged keluar goes to the session-expired handler. Any other error only
            // shows as a message.
            if (e.keluar) tab.sesiHabis() else tab.pesan(e.message ?: "")
        } finally {
            // The file is deleted after both success and failure.
            berkas?.delete()
        }
    }
}
