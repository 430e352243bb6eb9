/*
 * Sends a review decision for one entry as action "tinjau", with the entry's id, the decision and
 * the note, through Api.izinKirim with no file. Success closes the sheet, shows the server message
 * and reloads the tab. Failure either ends the session or shows the error inside the sheet.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import id.desa.gunungsaritasikmalaya.absen.databinding.SheetTinjauBinding
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class IzinTabTinjauKirim(
    private val token: String, private val izin: JSONObject,
    private val keputusanKirim: String, private val catatan: String,
    private val sheet: BottomSheetDialog, private val tab: IzinTab,
    private val binding: SheetTinjauBinding, private val keputusan: Ref.ObjectRef<String?>,
    private val label: CharSequence
) {
    suspend fun kirim() {
        try {
            val j = Api.izinKirim(
                token, "tinjau",
                mapOf(
                    "id" to izin.optInt("id").toString(),
                    "keputusan" to keputusanKirim, "catatan" to catatan
                )
            )
            sheet.dismiss()
            tab.pesan(j.teks("pesan") ?: "Keputusan tersimpan.")
            tab.muatUlang()
        } catch (e: ApiGalat) {
            if (e.keluar) {
                sheet.dismiss()
                tab.sesiHabis()
            } else {
                binding.galatTinjau.text = e.message
                binding.galatTinjau.visibility = View.VISIBLE
            }
        } finally {
            // The decide button is enabled again only while the shared holder still has a
            // decision, and its label is restored after both success and failure.
            binding.tombolPutuskan.isEnabled = keputusan.element != null
            binding.tombolPutuskan.text = label
        }
    }
}
