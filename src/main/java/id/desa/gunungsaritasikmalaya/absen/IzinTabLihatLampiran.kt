/*
 * Loads one attachment of a leave entry from the API, turns it into a bitmap and optional note on
 * a background dispatcher, and fills the attachment dialog with it. An expired session closes the
 * dialog and calls sesiHabis, while other failures show a message inside the dialog.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.app.Dialog
import android.view.View

import id.desa.gunungsaritasikmalaya.absen.databinding.DialogLampiranBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun IzinTab.lihatLampiran(token: String, izin: JSONObject, jenis: String, v: DialogLampiranBinding, dlg: Dialog) {
    try {
        // optInt returns 0 when the entry has no "id", so the request is then sent with id 0.
        val (pdf, data) = Api.izinBerkas(token, izin.optInt("id"), jenis)
        // IzinTabLihatGambar.ambil runs on Dispatchers.Default, keeping the main thread free.
        val (bitmap, catatan) = withContext(Dispatchers.Default) {
            IzinTabLihatGambar(pdf, this@lihatLampiran, data).ambil()
        }
        v.gambarLampiran.tampil(bitmap)
        // Enlarging and rotating are enabled only once a bitmap has actually been shown.
        v.tombolPerbesar.isEnabled = true
        v.tombolPutar.isEnabled = true
        if (catatan != null) v.judulLampiran.append("\n$catatan")
    } catch (galat: ApiGalat) {
        // When keluar is set, the dialog is dismissed before sesiHabis runs.
        if (galat.keluar) {
            dlg.dismiss()
            sesiHabis()
        } else {
            v.pesanLampiran.text = galat.message
            v.pesanLampiran.visibility = View.VISIBLE
        }
    } catch (e: Exception) {
        v.pesanLampiran.text = "Berkas tidak bisa ditampilkan."
        v.pesanLampiran.visibility = View.VISIBLE
    } finally {
        // This runs after success and after either failure, so the loading indicator is always
        // hidden.
        v.memuatLampiran.visibility = View.GONE
    }
}
