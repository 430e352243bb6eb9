package id.desa.gunungsaritasikmalaya.absen

import org.json.JSONObject

// Satu baris ringkasan jadwal: nama hari + jam.
internal fun ringkasJadwal(isi: List<JSONObject>, jam: List<String>): (Int) -> CharSequence = { posisi ->
    "${isi[posisi].optString("hari")} ${jam[posisi]}"
}
