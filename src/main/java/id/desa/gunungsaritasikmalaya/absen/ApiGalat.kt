package id.desa.gunungsaritasikmalaya.absen

/** Galat dengan kalimat yang siap ditampilkan apa adanya. */
class ApiGalat(
    pesan: String,
    /** true kalau sesi tak berlaku lagi. */
    val keluar: Boolean = false,
) : Exception(pesan)
