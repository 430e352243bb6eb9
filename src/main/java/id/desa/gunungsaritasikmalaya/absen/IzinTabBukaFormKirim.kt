/*
 * Submits the filled sheet through Api.izinKirim, with action "perbaiki" when mode is "perbaiki"
 * and "ajukan" for any other mode, along with the attachment held in the shared berkas holder. On
 * success the file is deleted and cleared, the sheet closes, the server message shows, and the tab
 * resets to the "semua" filter and reloads.
 */
package id.desa.gunungsaritasikmalaya.absen

import com.google.android.material.bottomsheet.BottomSheetDialog
import id.desa.gunungsaritasikmalaya.absen.databinding.SheetIzinBinding
import java.io.File
import kotlin.jvm.internal.Ref

internal class IzinTabBukaFormKirim(
    private val token: String,
    private val mode: String,
    private val isian: LinkedHashMap<String, String>,
    private val berkas: Ref.ObjectRef<File?>,
    private val sheet: BottomSheetDialog,
    private val tab: IzinTab,
    private val binding: SheetIzinBinding,
    private val label: CharSequence
) {
    suspend fun kirim() {
        val aksi = if (mode == "perbaiki") "perbaiki" else "ajukan"
        try {
            val j = Api.izinKirim(token, aksi, isian, "lampiran", berkas.element)
            // This runs only after a successful send, so a failed send keeps the attachment for
            // another try.
            berkas.element?.delete()
            berkas.element = null
            sheet.dismiss()
            tab.pesan(j.teks("pesan") ?: "Terkirim.")
            tab.saring = "semua"
            tab.muatUlang()
        } catch (e: ApiGalat) {
            // An error flagged keluar closes the sheet and takes the session-expired path. Other
            // errors stay inside the sheet.
            if (e.keluar) {
                sheet.dismiss()
                tab.sesiHabis()
            } else
                tab.tampilGalat(binding, e.message ?: "")
        } finally {
            // This restores the send button and its label after both success and failure.
            binding.tombolKirimIzin.isEnabled = true
            binding.tombolKirimIzin.text = label
        }
    }
}
