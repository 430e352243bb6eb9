package id.desa.gunungsaritasikmalaya.absen

/** Hasil pengukuran titik: koordinat beserta akurasi dan keaslian. */
data class Lokasi(val lat: Double, val lng: Double, val akurasi: Float, val usiaDetik: Long, val palsu: Boolean)
