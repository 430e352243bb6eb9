@file:JvmName("SesiKt")

package id.desa.gunungsaritasikmalaya.absen

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton

/**
 * Gaya tombol aksi utama: warna pulang atau aksi sewaktu aktif, dan
 * latar serta tulisan redup sewaktu nonaktif.
 */
fun MaterialButton.gayaUtama(pulang: Boolean) {
    val utama = ContextCompat.getColor(context, if (pulang) R.color.pulang else R.color.aksi)
    val teksUtama = ContextCompat.getColor(context, if (pulang) R.color.pulang_teks else R.color.aksi_teks)
    val latar = ContextCompat.getColor(context, R.color.latar)
    val redup = ContextCompat.getColor(context, R.color.teks_redup)
    backgroundTintList = duaKeadaan(utama, latar)
    setTextColor(duaKeadaan(teksUtama, redup))
    iconTint = duaKeadaan(teksUtama, redup)
}

private fun duaKeadaan(aktif: Int, mati: Int) = ColorStateList(
    arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
    intArrayOf(aktif, mati),
)

/** Terapkan latar berwarna dgn sudut membulat; radiusDp = null -> lingkaran. */
fun View.latarWarna(warna: Int, radiusDp: Float?) {
    val bentuk = GradientDrawable()
    if (radiusDp == null) bentuk.shape = GradientDrawable.OVAL
    else bentuk.cornerRadius = radiusDp * resources.displayMetrics.density
    bentuk.setColor(ContextCompat.getColor(context, warna))
    background = bentuk
}

/** Ubah tombol sekunder (outline) jadi warna teks + garisnya (hapus = warna galat). */
fun MaterialButton.gayaKedua(hapus: Boolean) {
    val warna = ContextCompat.getColor(context, if (hapus) R.color.galat else R.color.teks)
    val garis = ContextCompat.getColor(context, if (hapus) R.color.galat else R.color.garis)
    setTextColor(warna)
    iconTint = ColorStateList.valueOf(warna)
    strokeColor = ColorStateList.valueOf(garis)
}

/** Warnai tombol dialog jenis tertentu dengan warna galat. */
fun AlertDialog.tombolMerah(jenis: Int) {
    // getButton returns null until the dialog is shown, so this only takes effect after show().
    getButton(jenis)?.setTextColor(ContextCompat.getColor(context, R.color.galat))
}

/** Latar lingkaran dengan nilai warna langsung (bukan id sumber daya). */
fun View.latarWarnaInt(warna: Int) {
    val bentuk = GradientDrawable()
    bentuk.shape = GradientDrawable.OVAL
    bentuk.setColor(warna)
    background = bentuk
}

/** Jadikan label pil berwarna dengan latar dan warna teks dari sumber daya. */
fun TextView.gayaLabel(latar: Int, warna: Int) {
    // The drawable caps the radius at half the shorter side, so 99 dp gives pill ends on any label
    // shorter than 198 dp.
    latarWarna(latar, 99f)
    setTextColor(ContextCompat.getColor(context, warna))
}

fun Activity.keLogin() {
    startActivity(Intent(this, LoginActivity::class.java))
    // Finishing removes this screen, so Back does not return to it from the login page.
    finish()
}
