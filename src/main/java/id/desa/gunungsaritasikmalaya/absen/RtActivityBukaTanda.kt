/*
 * Fetches one tanda with ApiRt.tanda and shows it in a dialog with the payer and date, then one
 * entry per rincian item with its NOP, year, amount and optional wp line, then the total and
 * verification code. When batal is true, a cancellation note is added and no cancel button is
 * offered. Otherwise the negative button leads to tanyaBatal. An ApiGalat goes to galat.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.content.DialogInterface

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.json.JSONArray

internal suspend fun RtActivity.bukaTanda(token: String, id: Int) {
    try {
        val o = ApiRt.tanda(token, id)
        // With no tanda object the method returns silently.
        val tanda = o.optJSONObject("tanda") ?: return
        val rincian = o.optJSONArray("rincian") ?: JSONArray()
        val teks = StringBuilder()
        teks.append("Dibayar oleh: ").append(tanda.teks("nama") ?: "–").append("\n")
        teks.append("Tanggal: ").append(tanggalTampil(tanda.teks("tanggal"))).append("\n\n")
        for (i in 0 until rincian.length()) {
            val d = rincian.optJSONObject(i) ?: continue
            teks.append("• NOP ").append(d.teks("nop") ?: "–")
                .append(" (").append(d.optInt("tahun")).append("): ")
                .append(rupiah(d.optDouble("jumlah", 0.0))).append("\n")
            d.teks("wp")?.let { teks.append("   ").append(it).append("\n") }
        }
        teks.append("\nTotal: ").append(rupiah(tanda.optDouble("total", 0.0))).append("\n")
        teks.append("Kode verifikasi: ").append(tanda.teks("kode") ?: "–")
        // optBoolean reads a missing batal as false, so the cancel button still shows.
        val batal = tanda.optBoolean("batal")
        if (batal) teks.append("\n\nTanda terima ini sudah dibatalkan.")
        val dlg = MaterialAlertDialogBuilder(this)
            .setTitle("Tanda terima ${tanda.teks("nomor") ?: ""}")
            .setMessage(teks.toString())
            .setPositiveButton("Tutup", null)
        // A cancelled receipt cannot be cancelled again
        if (!batal) {
            dlg.setNegativeButton("Batalkan pembayaran") { _, _ ->
                tanyaBatal(id, tanda.teks("nomor") ?: "")
            }
        }
        dlg.show().tombolMerah(DialogInterface.BUTTON_NEGATIVE)
    } catch (e: ApiGalat) {
        galat(e)
    }
}
