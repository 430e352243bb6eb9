@file:JvmName("ApiKt")

package id.desa.gunungsaritasikmalaya.absen

import org.json.JSONObject

/** Nilai teks untuk `kunci`, atau null kalau null atau kosong. */
fun JSONObject.teks(kunci: String): String? =
    if (isNull(kunci)) null else optString(kunci).takeIf { it.isNotBlank() }
