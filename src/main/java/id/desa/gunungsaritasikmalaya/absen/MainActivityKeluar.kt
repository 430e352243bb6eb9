package id.desa.gunungsaritasikmalaya.absen

// Keluar dari aplikasi: tutup sesi di server bila masih bisa dijangkau,
// lalu bersihkan semuanya dari perangkat ini.
internal suspend fun keluarDariAplikasi(token: String?, activity: MainActivity) {
    try {
        if (token != null) Api.keluar(token)
    } catch (_: ApiGalat) {
        // Abaikan: yang penting sesi di perangkat ini tetap terhapus.
    }
    // Local cleanup still runs when the server logout throws ApiGalat, so this device's session is
    // cleared.
    Sesi.hapus(activity)
    SidikJari.hapus(activity)
    Pengingat.hapus(activity)
    activity.berkasFoto().delete()
    activity.keLogin()
}
