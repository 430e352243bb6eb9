package id.desa.gunungsaritasikmalaya.absen

/** Akhiri sesi: lapor keluar ke server, hapus token + sidik jari, lalu kembali ke halaman masuk. */
internal suspend fun RtActivity.keluar(token: String?) {
    try { if (token != null) ApiRt.keluar(token) } catch (galat: ApiGalat) {
        // Gagal lapor ke server pun kita tetap keluar dari perangkat ini.
    }
    // Runs even with no token or after a failed server call.
    Sesi.hapus(this)
    SidikJari.hapus(this)
    keLogin()
}
