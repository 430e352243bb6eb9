/*
 * Fetches one setoran with ApiRt.setoran and shows it in a Material dialog with its status, date,
 * total, optional note, then one line per rincian item. Missing text fields print as a dash and
 * missing amounts as zero. The withdraw button appears only for status 0 and hands off to
 * tanyaTarik. An ApiGalat goes to galat.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.content.DialogInterface

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.json.JSONArray

internal suspend fun RtActivity.bukaSetoran(token: String, id: Int) {
    try {
        val o = ApiRt.setoran(token, id)
        // Without a setoran object the method returns silently and shows nothing.
        val setoran = o.optJSONObject("setoran") ?: return
        val rincian = o.optJSONArray("rincian") ?: JSONArray()
        val teks = StringBuilder()
        teks.append("Status: ").append(setoran.teks("status_teks") ?: "–").append("\n")
        teks.append("Tanggal: ").append(tanggalTampil(setoran.teks("tanggal")))
            .append("\n")
        teks.append("Total: ").append(rupiah(setoran.optDouble("total", 0.0))).append("\n")
        setoran.teks("keterangan")?.let { teks.append("Catatan: ").append(it).append("\n") }
        teks.append("\n")
        for (i in 0 until rincian.length()) {
            // Entries in rincian that are not objects are skipped instead of failing.
            val d = rincian.optJSONObject(i) ?: continue
            teks.append("• ").append(d.teks("nomor") ?: "–")
                .append(" · ").append(d.teks("nama") ?: "–")
                .append(": ").append(rupiah(d.optDouble("jumlah", 0.0))).append("\n")
        }
        val dlg = MaterialAlertDialogBuilder(this)
            .setTitle("Serah terima ${setoran.teks("nomor") ?: ""}")
            .setMessage(teks.toString().trimEnd())
            .setPositiveButton("Tutup", null)
        // A submission can only be withdrawn while its status is still 0
        if (setoran.optInt("status") == 0) {
            dlg.setNegativeButton("Tarik pengajuan") { _, _ ->
                tanyaTarik(id, setoran.teks("nomor") ?: "")
            }
        }
        dlg.show().tombolMerah(DialogInterface.BUTTON_NEGATIVE)
    } catch (e: ApiGalat) {
        galat(e)
    }
}
