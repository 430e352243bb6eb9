package id.desa.gunungsaritasikmalaya.absen

import com.google.android.material.snackbar.Snackbar

// Memuat status, riwayat, izin, dan foto dari server,
// lalu menghentikan animasi segar apa pun hasilnya.
internal suspend fun muatData(token: String, activity: MainActivity) {
    try {
        // Loads run in order; an ApiGalat stops the rest, leaving earlier results on screen.
        val status = Api.status(token)
        activity.tampilStatus(status)
        Pengingat.simpanStatus(activity, status) // status terbaru disimpan untuk pengingat
        activity.riwayat = Api.riwayat(token)
        activity.tampilRiwayat()
        activity.izinTab.tampil(Api.izin(token))
        activity.muatFoto(token, status.optBoolean("foto"))
    } catch (galat: ApiGalat) {
        if (galat.keluar) activity.sesiHabis()
        else
            Snackbar.make(activity.b.root, galat.message.orEmpty(), Snackbar.LENGTH_LONG)
                .setAnchorView(activity.b.menuBawah)
                .show()
    } finally {
        // This runs after success or any error, so the refresh spinner does not keep spinning.
        activity.b.segar.isRefreshing = false
    }
}
