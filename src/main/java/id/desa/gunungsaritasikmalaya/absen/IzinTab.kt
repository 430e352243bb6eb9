/*
 * Drives the leave-request tab: it turns the JSON snapshot given to tampil into filter buttons, a
 * badge count and request cards, and opens bottom sheets to create, fix, resubmit, review or
 * cancel a request. pasang must run first because every view access goes through the binding it
 * stores. Each server action runs Api through a helper class, then either calls muatUlang so a
 * fresh snapshot comes back through tampil, or routes session expiry to sesiHabis and other errors
 * to a message. Attachments go from the camera or the document picker through olah and siapkan,
 * which copy a PDF or shrink a photo into the cache folder "izin". The result is handed to
 * whichever callback was last stored in sasaran, and lihat downloads attachments and renders them
 * with gambarFoto or gambarPdf.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.chip.Chip
import id.desa.gunungsaritasikmalaya.absen.databinding.ActivityMainBinding
import id.desa.gunungsaritasikmalaya.absen.databinding.DialogLampiranBinding
import id.desa.gunungsaritasikmalaya.absen.databinding.SheetIzinBinding
import id.desa.gunungsaritasikmalaya.absen.databinding.SheetTinjauBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/** Tab Izin: pengajuan izin/sakit/dinas/cuti, tinjauan Kepala Desa dan pantauan Sekdes. */
class IzinTab(
    private val activity: AppCompatActivity,
    internal val pesan: (String) -> Unit,
    internal val sesiHabis: () -> Unit,
    internal val muatUlang: () -> Unit,
) {
    /**
     * Assigned only in pasang; calling tampil or any builder before pasang throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var b: ActivityMainBinding
    /**
     * Last snapshot passed to tampil. Filter clicks, the form (role, rules, holidays, suggestions)
     * and the work-day count read from it, and bukaForm does nothing while it is still null.
     */
    private var data: JSONObject? = null
    /**
     * Key of the active filter, either "semua" or one of the group keys returned by kelompok.
     * tampil never resets it, so the chosen filter survives a reload.
     */
    internal var saring = "semua"
    /**
     * Target file of the current camera capture: set by bukaKamera, then deleted and cleared by
     * olah once the photo has been processed.
     */
    private var fotoKamera: File? = null
    /**
     * Single slot for the callback that receives a prepared file. kamera and galeri overwrite it,
     * so only the most recent requester gets the result.
     */
    private var sasaran: ((File, String) -> Unit)? = null
    /**
     * Locale for displayed day and month names. The ISO yyyy-MM-dd pattern uses Locale.ROOT
     * instead (see tulis).
     */
    private val indonesia = Locale("id", "ID")
    /**
     * All parsing and formatting happen in UTC so the millisecond values match MaterialDatePicker,
     * which reports selections as UTC midnight.
     */
    private val utc: TimeZone = TimeZone.getTimeZone("UTC")

    /**
     * Pixels per dp, read fresh on each access; for example 16 dp at density 2.75 gives 44 px
     * after toInt.
     */
    private val d: Float
        get() = activity.resources.displayMetrics.density

    /**
     * Result launchers must be registered before the activity reaches STARTED, so this object has
     * to be constructed early in the activity's lifecycle.
     */
    private val ambilFoto = activity.registerForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { oke ->
        val foto = fotoKamera
        // Proceeds only when the camera app reported success and a target file is still recorded.
        // The file is turned back into a content Uri so olah can read it through the resolver,
        // like a picker result.
        if (oke && foto != null) {
            // The authority must match a FileProvider entry declared by the app, otherwise
            // getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                activity, "${activity.packageName}.berkas", foto,
            )
            // A fixed display name is passed because a freshly captured photo has no meaningful
            // name to query.
            olah(uri, "Foto kamera")
        }
    }
    /**
     * OpenDocument yields null when the user backs out, and that case is ignored. The display name
     * is looked up later in siapkan.
     */
    private val pilihBerkas = activity.registerForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri -> if (uri != null) olah(uri, null) }
    /**
     * Permission result for the camera: on grant it continues with the callback that kamera
     * already stored; on denial it points the user to the picker.
     */
    private val mintaKamera = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { izin ->
        if (izin) bukaKamera()
        else pesan("Izin kamera ditolak. Pilih lampiran dari galeri atau berkas.")
    }

    /**
     * Stores the binding and wires the create button in "baru" mode. Leftover temporary files in
     * the "izin" cache folder are also cleared here; listFiles returns null when the folder does
     * not exist, which makes that a no-op.
     */
    fun pasang(binding: ActivityMainBinding) {
        b = binding
        binding.tombolBuatIzin.setOnClickListener { bukaForm(null, "baru") }
        File(activity.cacheDir, "izin").listFiles()?.forEach { it.delete() }
    }

    /**
     * Missing keys degrade gracefully: the role defaults to "perangkat" and absent arrays become
     * empty. The approval box is shown only to "kades" and the monitor box only to "sekdes", but
     * both lists are filled regardless.
     */
    fun tampil(isi: JSONObject) {
        data = isi
        val peran = isi.teks("peran") ?: "perangkat"
        val pengajuan = isi.optJSONArray("izin") ?: JSONArray()
        val menunggu = isi.optJSONArray("persetujuan") ?: JSONArray()
        val pantau = isi.optJSONArray("pantau") ?: JSONArray()

        // The same button reads "Catat pengajuan" for the village head, whose own submissions are
        // recorded directly (see the submit label in bukaForm).
        b.tombolBuatIzin.text = if (peran == "kades") "Catat pengajuan" else "Buat pengajuan"

        b.kotakPersetujuan.visibility = if (peran == "kades") View.VISIBLE else View.GONE
        b.judulPersetujuan.text = if (menunggu.length() > 0)
            "Perlu persetujuan (${menunggu.length()})" else "Perlu persetujuan"
        isiDaftar(b.daftarPersetujuan, menunggu, "tinjau", "Tidak ada pengajuan yang menunggu.")

        b.kotakPantau.visibility = if (peran == "sekdes") View.VISIBLE else View.GONE
        isiDaftar(b.daftarPantau, pantau, "pantau", "Belum ada pengajuan Kepala Desa.")

        tampilSaringan(pengajuan)
        tampilSaya(pengajuan)

        // Badge number = waiting approvals plus own requests in stage "perbaikan". For example, 2
        // waiting and 1 to fix gives 3.
        val tindakan = menunggu.length() + (0 until pengajuan.length())
            .count { pengajuan.optJSONObject(it)?.teks("tahap") == "perbaikan" }
        if (tindakan > 0) {
            val lencana = b.menuBawah.getOrCreateBadge(R.id.tabIzin)
            lencana.number = tindakan
            lencana.backgroundColor =
                ContextCompat.getColor(activity, R.color.merah_tombol)
            lencana.badgeTextColor =
                ContextCompat.getColor(activity, R.color.merah_tombol_teks)
            lencana.isVisible = true
        } else {
            // The badge is removed outright at zero so an old number never lingers after a reload.
            b.menuBawah.removeBadge(R.id.tabIzin)
        }
    }

    /**
     * Collapses server stages into filter keys: "approved" and "tercatat" both count as approved,
     * and any missing or unknown stage falls into "menunggu". "batal" has no filter button, so
     * cancelled requests appear only under "semua".
     */
    private fun kelompok(izin: JSONObject): String = when (izin.teks("tahap")) {
        "approved", "tercatat" -> "disetujui"
        "rejected" -> "ditolak"
        "perbaikan" -> "perbaikan"
        "batal" -> "batal"
        else -> "menunggu"
    }

    /**
     * Rebuilds every filter button on each call. Counts come from the full list, not the filtered
     * one, so for example three requests with one rejected show "Semua 3" and "Ditolak 1" whatever
     * filter is active.
     */
    private fun tampilSaringan(saya: JSONArray) {
        val wadah = b.saringIzin
        wadah.removeAllViews()
        val daftar = (0 until saya.length()).mapNotNull { saya.optJSONObject(it) }
        val opsi = listOf(
            "semua" to "Semua", "menunggu" to "Menunggu",
            "disetujui" to "Disetujui", "perbaikan" to "Perlu perbaikan", "ditolak" to "Ditolak",
        )
        val biru = ContextCompat.getColor(activity, R.color.aksi)
        val birumuda = ContextCompat.getColor(activity, R.color.aksi_teks)
        val kartu = ContextCompat.getColor(activity, R.color.kartu)
        opsi.forEachIndexed { urut, (kunci, label) ->
            val jumlah = if (kunci == "semua") daftar.size
                else daftar.count { kelompok(it) == kunci }

            // Label, two spaces, then the count, with only the count in bold: the span starts at
            // the length captured before the number is appended.
            val isi = android.text.SpannableStringBuilder("$label  ").apply {
                val mulai = length
                append(jumlah.toString())
                setSpan(
                    android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                    mulai, length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            // Outlined style with the top and bottom insets zeroed below, so the 40 dp height set
            // in the layout params is the visible height.
            val tombol = MaterialButton(
                activity, null,
                com.google.android.material.R.attr.materialButtonOutlinedStyle,
            ).apply {
                text = isi
                isAllCaps = false
                textSize = 14f
                typeface = ResourcesCompat.getFont(activity, R.font.huruf_semi)
                cornerRadius = (20 * d).toInt()
                minHeight = (40 * d).toInt()
                minimumHeight = (40 * d).toInt()
                insetTop = 0
                insetBottom = 0
                setPadding((16 * d).toInt(), 0, (16 * d).toInt(), 0)
                strokeWidth = (2 * d).toInt()
                strokeColor = ColorStateList.valueOf(biru)
                // The active filter is filled blue with light text; the others get a card-coloured
                // fill with blue text and outline.
                val dipilih = kunci == saring
                backgroundTintList =
                    ColorStateList.valueOf(if (dipilih) biru else kartu)
                setTextColor(if (dipilih) birumuda else biru)
                contentDescription = "Saring $label, $jumlah pengajuan" +
                    if (dipilih) ", dipilih" else ""
                // A click on the active filter does nothing. Otherwise the list is re-read from
                // data rather than the captured parameter, so it always uses the latest snapshot,
                // then both the buttons and the list are redrawn.
                setOnClickListener {
                    if (saring == kunci) return@setOnClickListener
                    saring = kunci
                    val saya = data?.optJSONArray("izin") ?: return@setOnClickListener
                    tampilSaringan(saya)
                    tampilSaya(saya)
                }
            }
            wadah.addView(
                tombol,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    (40 * d).toInt(),
                ).apply {
                    // Spacing goes only between buttons: the first one (urut 0) gets no start
                    // margin.
                    if (urut > 0) marginStart = (8 * d).toInt()
                },
            )
        }
    }

    /**
     * Keeps only entries whose group matches the filter ("semua" keeps all), and skips non-object
     * items.
     */
    private fun tampilSaya(saya: JSONArray) {
        val disaring = JSONArray()
        for (i in 0 until saya.length()) {
            val izin = saya.optJSONObject(i) ?: continue
            if (saring == "semua" || kelompok(izin) == saring) disaring.put(izin)
        }
        // The empty text tells apart having no requests at all from having none that match the
        // filter.
        val kosong = when {
            saya.length() == 0 -> "Belum ada pengajuan."
            else -> "Tidak ada pengajuan untuk saringan ini."
        }
        // null is passed so isiDaftar adds no placeholder; the separate izinKosong view shows the
        // message instead.
        isiDaftar(b.daftarIzin, disaring, "saya", null)
        b.izinKosong.text = kosong
        b.izinKosong.visibility = if (disaring.length() == 0) View.VISIBLE else View.GONE
        // The list restarts from transparent on every redraw and fades in over 160 ms.
        b.daftarIzin.alpha = 0f
        b.daftarIzin.animate().alpha(1f).setDuration(160).start()
    }

    /**
     * Clears the container and adds cards. A placeholder line appears only when the list is empty
     * and a text is given, and non-object entries are skipped. konteks ("saya", "tinjau" or
     * "pantau") is passed through to kartu, which uses it to decide the status chip and the
     * buttons.
     */
    private fun isiDaftar(wadah: LinearLayout, daftar: JSONArray, konteks: String, kosong: String?) {
        wadah.removeAllViews()
        if (daftar.length() == 0 && kosong != null) {
            wadah.addView(
                teks(kosong, 14f, R.font.huruf_biasa, R.color.teks_redup).apply {
                    setPadding(0, (10 * d).toInt(), 0, 0)
                },
            )
        }
        for (i in 0 until daftar.length()) {
            daftar.optJSONObject(i)?.let {
                wadah.addView(
                    kartu(it, konteks),
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).apply { topMargin = (12 * d).toInt() },
                )
            }
        }
    }

    /**
     * Returns (background, text) colour resources for a stage. Anything not listed, including the
     * waiting state, uses the wr pair.
     */
    private fun warnaTahap(tahap: String?): Pair<Int, Int> = when (tahap) {
        "tercatat" -> R.color.tint to R.color.aksi
        "approved" -> R.color.tint to R.color.aksi
        "rejected" -> R.color.galat_latar to R.color.galat_teks
        "batal" -> R.color.netral_latar to R.color.netral_teks
        "perbaikan" -> R.color.perbaikan to R.color.perbaikan_teks
        else -> R.color.wr_latar to R.color.wr
    }

    /**
     * Builds one card as nested LinearLayouts: a header row, a date range, optional detail lines
     * and notes, attachment buttons, and at most one main action plus an optional secondary
     * cancel. Which actions appear depends on konteks and the server-sent "bisa" flags; "pantau"
     * cards never get an action.
     */
    private fun kartu(izin: JSONObject, konteks: String): View {
        val tahap = izin.teks("tahap")
        val bisa = izin.optJSONObject("bisa")
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                cornerRadius = 20f * d
                setColor(ContextCompat.getColor(activity, R.color.kartu))
                setStroke(
                    (1 * d).toInt().coerceAtLeast(1),
                    ContextCompat.getColor(activity, R.color.garis_tipis),
                )
            }
            val pad = (16 * d).toInt()
            setPadding(pad, pad, pad, pad)

            addView(
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    addView(
                        LinearLayout(activity).apply {
                            orientation = LinearLayout.VERTICAL
                            // Joins whichever of submitter and name are present with " · ". When
                            // both are absent the string is empty and the line is skipped.
                            listOfNotNull(izin.teks("pengaju"), izin.teks("nama"))
                                .joinToString(" · ").takeIf { it.isNotEmpty() }
                                ?.let { addView(teks(it, 13f, R.font.huruf_semi, R.color.teks_redup)) }
                            addView(teks(izin.teks("jenis") ?: "Izin", 16f,
                                R.font.huruf_tebal, R.color.teks))
                        },
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
                    )
                    // Review cards omit the status chip; the status text defaults to "Menunggu"
                    // when the server sends none.
                    if (konteks != "tinjau") {
                        val (latar, warnaTeks) = warnaTahap(tahap)
                        addView(
                            teks(izin.teks("status_teks") ?: "Menunggu", 12f,
                                R.font.huruf_tebal, warnaTeks).apply {
                                setPadding(
                                    (12 * d).toInt(), (5 * d).toInt(),
                                    (12 * d).toInt(), (5 * d).toInt(),
                                )
                                gayaLabel(latar, warnaTeks)
                            },
                        )
                    }
                },
            )

            addView(
                teks(rentang(izin), 14f, R.font.huruf_sedang, R.color.teks_redup).apply {
                    setPadding(0, (6 * d).toInt(), 0, 0)
                },
            )
            izin.teks("tujuan")?.let { addView(baris("Tujuan", it)) }
            izin.teks("nomor")?.let { addView(baris("No. Surat Tugas", it)) }
            izin.teks("keterangan")?.let {
                addView(teks(it, 14f, R.font.huruf_biasa, R.color.teks).apply {
                    setPadding(0, (6 * d).toInt(), 0, 0) })
            }
            // "ulang_dari" holds a date string, shown through tgl; unparsable values are shown as
            // they are.
            izin.teks("ulang_dari")?.let { tanggal ->
                addView(teks("Pengajuan ulang dari ${tgl(tanggal)}", 13f,
                    R.font.huruf_biasa, R.color.teks_redup).apply {
                    setPadding(0, (6 * d).toInt(), 0, 0) })
            }
            // The "fixed by submitter" hint is shown only to the reviewer.
            if (konteks == "tinjau" && izin.optBoolean("diperbaiki")) {
                addView(teks("Sudah diperbaiki pengaju", 13f,
                    R.font.huruf_semi, R.color.biru).apply {
                    setPadding(0, (6 * d).toInt(), 0, 0) })
            }
            // The heading and colour of the note follow the stage: a rejection reason, what to
            // fix, a cancellation remark, or otherwise the village head's note.
            izin.teks("catatan")?.let { catatan ->
                val judul = when (tahap) {
                    "rejected" -> "Alasan ditolak"
                    "perbaikan" -> "Yang perlu diperbaiki"
                    "batal" -> "Keterangan"
                    else -> "Catatan Kepala Desa"
                }
                val warna = when (tahap) {
                    "rejected" -> R.color.galat_teks
                    "perbaikan" -> R.color.wr
                    else -> R.color.teks
                }
                addView(catatanKotak("$judul: $catatan", warna))
            }
            izin.teks("catatan_lama")?.let { lama ->
                addView(catatanKotak("Catatan sebelumnya: $lama", R.color.teks_redup))
            }
            // The approver line appears only for stage "approved", not for "tercatat".
            izin.teks("penyetuju")?.let { kades ->
                if (tahap == "approved") {
                    addView(teks("Disetujui $kades", 13f, R.font.huruf_biasa,
                        R.color.teks_redup).apply {
                        setPadding(0, (6 * d).toInt(), 0, 0) })
                }
            }
            if (izin.optBoolean("diulang")) {
                addView(teks("Sudah diajukan ulang.", 13f, R.font.huruf_biasa,
                    R.color.teks_redup).apply {
                    setPadding(0, (6 * d).toInt(), 0, 0) })
            }
            val aksiLampiran = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                // Any non-null "lampiran" value shows the button; the value "pdf" only changes its
                // label. The SPPD button depends on the boolean "sppd" flag.
                if (izin.teks("lampiran") != null) {
                    addView(tombol(
                        if (izin.teks("lampiran") == "pdf") "Lampiran (PDF)" else "Lampiran",
                        R.drawable.ic_lampiran, 2,
                    ).apply { setOnClickListener { lihat(izin, "lampiran", "Kembali") } })
                }
                if (izin.optBoolean("sppd")) {
                    addView(tombol("SPPD", R.drawable.ic_lampiran, 2)
                        .apply { setOnClickListener { lihat(izin, "sppd", "Kembali") } })
                }
            }
            // The attachment row is added only when it holds at least one button, so cards without
            // attachments get no empty gap.
            if (aksiLampiran.childCount > 0) addView(aksiLampiran)

            // An SPPD is still due when the request is a business trip ("dinas"), none has been
            // uploaded, and the server allows an upload.
            val butuhSppd = izin.teks("kode") == "dinas" && !izin.optBoolean("sppd") &&
                bisa?.optBoolean("sppd") == true
            if (butuhSppd) {
                addView(teks("SPPD belum diunggah. Unggah paling lambat 3 hari kerja setelah dinas.",
                    13f, R.font.huruf_biasa, R.color.wr).apply {
                    setPadding(0, (6 * d).toInt(), 0, 0) })
            }

            // Only the first matching branch wins, so order is priority: review, fix, resubmit,
            // upload SPPD, cancel. A request that allows both fixing and cancelling shows
            // "Perbaiki" here and gets cancel as the secondary button below.
            val aksi = when {
                konteks == "tinjau" -> tombol("Tinjau", R.drawable.ic_cari, 1)
                    .apply { setOnClickListener { bukaTinjau(izin) } }
                konteks == "saya" && bisa?.optBoolean("perbaiki") == true ->
                    tombol("Perbaiki pengajuan", R.drawable.ic_perbarui, 5)
                        .apply { setOnClickListener { bukaForm(izin, "perbaiki") } }
                konteks == "saya" && bisa?.optBoolean("ulang") == true ->
                    tombol("Ajukan ulang", R.drawable.ic_perbarui, 1)
                        .apply { setOnClickListener { bukaForm(izin, "ulang") } }
                konteks == "saya" && butuhSppd -> tombol("Unggah SPPD", R.drawable.ic_unggah, 1)
                    .apply { setOnClickListener { unggahSppd(izin) } }
                konteks == "saya" && bisa?.optBoolean("batal") == true ->
                    tombol("Batalkan", R.drawable.ic_hapus, 3)
                        .apply { setOnClickListener { batalkan(izin) } }
                else -> null
            }
            aksi?.let { addView(it,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { topMargin = (12 * d).toInt() }) }
            // This secondary, borderless cancel makes cancelling reachable when the main slot is
            // taken by the fix button.
            if (konteks == "saya" && bisa?.optBoolean("perbaiki") == true &&
                bisa?.optBoolean("batal") == true
            ) {
                addView(tombol("Batalkan pengajuan", R.drawable.ic_hapus, 4)
                    .apply { setOnClickListener { batalkan(izin) } },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).apply { gravity = Gravity.CENTER_HORIZONTAL })
            }
        }
    }

    /**
     * Bolds the label and its colon: the span runs from 0 to label.length + 1, so for "Tujuan: X"
     * the first 7 characters are bold.
     */
    private fun baris(label: String, isi: String) = teks("$label: $isi", 14f, R.font.huruf_biasa, R.color.teks).apply {
        text = android.text.SpannableStringBuilder(text).apply {
            setSpan(
                android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                0, label.length + 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        setPadding(0, (6 * d).toInt(), 0, 0)
    }

    /**
     * Sets its own layoutParams, so an addView without params keeps the full width and the 8 dp
     * top margin.
     */
    private fun catatanKotak(isi: String, warna: Int) =
        teks(isi, 13f, R.font.huruf_biasa, warna).apply {
            setBackgroundResource(R.drawable.bg_baris)
            val pad = (10 * d).toInt()
            setPadding(pad, pad, pad, pad)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = (8 * d).toInt() }
        }


    /**
     * Parses yyyy-MM-dd as UTC midnight in milliseconds and returns null for any unparsable input.
     * A new formatter is made on each call, so none is shared across calls.
     */
    private fun baca(t: String): Long? = runCatching {
        SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = utc }.parse(t)!!.time
    }.getOrNull()

    /**
     * Locale.ROOT keeps the ISO pattern in ASCII digits for the server and the holiday lookup;
     * other patterns use Indonesian names.
     */
    private fun tulis(ms: Long, pola: String = "yyyy-MM-dd"): String =
        SimpleDateFormat(pola, if (pola == "yyyy-MM-dd") Locale.ROOT else indonesia)
            .apply { timeZone = utc }.format(ms)

    /**
     * Reformats an ISO date for display, or returns the input unchanged when it cannot be parsed.
     */
    private fun tgl(t: String): String =
        baca(t)?.let { tulis(it, "d MMM yyyy") } ?: t

    /**
     * Shows "–" when there is no start date, and adds the end only when it differs from the start.
     * A positive "hari_kerja" is appended, for example " · 3 hari kerja".
     */
    private fun rentang(izin: JSONObject): String {
        val mulai = izin.teks("mulai")?.let(::tgl) ?: "–"
        val selesai = izin.teks("selesai")?.let(::tgl)
        val tanggal = if (selesai != null && selesai != mulai) "$mulai – $selesai" else mulai
        val hari = izin.optInt("hari_kerja", 0)
        return if (hari > 0) "$tanggal · $hari hari kerja" else tanggal
    }

    /** Jumlah hari dalam rentang; tanggal yang ada di daftar libur tidak dihitung. */
    private fun hitungHariKerja(mulai: Long, selesai: Long): Int {
        // Holidays are compared as yyyy-MM-dd strings produced by tulis, so the server list must
        // use that same form. Only listed dates are skipped; the weekday itself is never checked
        // here.
        val libur = HashSet<String>()
        data?.optJSONArray("libur")?.let {
            for (i in 0 until it.length()) libur.add(it.optString(i))
        }
        var hasil = 0
        var ms = mulai
        // Both ends are inclusive and the loop steps exactly 24 h, which stays on midnight because
        // UTC has no daylight shift. For example, equal start and end gives 1 (or 0 if that date
        // is listed); an end before the start gives 0.
        while (ms <= selesai) {
            if (tulis(ms) !in libur) hasil++
            ms += 86_400_000L
        }
        return hasil
    }

    /**
     * Opens the request form in mode "baru", "perbaiki" or "ulang", prefilled from asal when
     * given. The dates and the chosen file live in local variables captured by the sheet's
     * listeners, so each sheet keeps its own state.
     */
    private fun bukaForm(asal: JSONObject?, mode: String) {
        val izin = data ?: return
        val peran = izin.teks("peran")
        val kades = peran == "kades"
        val f = SheetIzinBinding.inflate(activity.layoutInflater)
        val sheet = BottomSheetDialog(activity)
        sheet.setContentView(f.root)
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.behavior.skipCollapsed = true
        sheet.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val mulai = Ref.ObjectRef<Long?>()
        val selesai = Ref.ObjectRef<Long?>()
        val berkas = Ref.ObjectRef<File?>()
        // An earlier attachment can be reused only when the source request has one and this is not
        // a new request.
        val lampiranLama = asal?.teks("lampiran") != null && mode != "baru"

        f.judulForm.text = when (mode) {
            "perbaiki" -> "Perbaiki pengajuan"
            "ulang" -> "Ajukan ulang"
            else -> if (kades) "Catat pengajuan" else "Buat pengajuan"
        }
        // The reviewer's note from the source request is shown as a rejection reason in "ulang"
        // mode and as what to fix otherwise.
        asal?.teks("catatan")?.let { catatan ->
            f.catatanKades.text =
                if (mode == "ulang") "Alasan ditolak: $catatan"
                else "Yang perlu diperbaiki: $catatan"
            f.catatanKades.visibility = View.VISIBLE
        }
        f.tombolKirimIzin.text = when {
            kades -> "Simpan, langsung tercatat"
            mode == "perbaiki" -> "Kirim perbaikan"
            else -> "Kirim ke Kepala Desa"
        }
        val hijau = ContextCompat.getColor(activity, R.color.kirim_teks)
        f.tombolKirimIzin.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(activity, R.color.kirim))
        f.tombolKirimIzin.setTextColor(hijau)
        f.tombolKirimIzin.iconTint = ColorStateList.valueOf(hijau)

        // Insertion order is kept, so jenis returns the first selected chip in this order.
        val chipJenis = linkedMapOf(
            "izin" to f.jenisIzin, "sakit" to f.jenisSakit,
            "dinas" to f.jenisDinas, "cuti" to f.jenisCuti,
        )
        val namaJenis = mapOf("izin" to "Izin", "sakit" to "Sakit", "dinas" to "Dinas luar", "cuti" to "Cuti")
        val aturan = izin.optJSONObject("aturan")
        // Falls back to 30 days when the server sends no rules.
        val maksHari = aturan?.optInt("maks_hari", 30) ?: 30

        // Preselects the source request's type when it is one of the four chips, otherwise "izin".
        pilihJenis(chipJenis, namaJenis, asal?.teks("kode")?.takeIf { it in chipJenis } ?: "izin")
        asal?.let {
            mulai.element = it.teks("mulai")?.let(::baca)
            selesai.element = it.teks("selesai")?.let(::baca)
            f.isiTujuan.setText(it.teks("tujuan").orEmpty())
            f.isiNomor.setText(it.teks("nomor").orEmpty())
            f.isiKet.setText(it.teks("keterangan").orEmpty())
        }
        // Must follow pilihJenis, because aturJenis reads the current selection to show or hide
        // the trip fields.
        aturJenis(f, chipJenis)
        tampilTanggal(f, mulai.element, selesai.element, maksHari)
        tampilBerkas(f, berkas.element, lampiranLama, mode)
        chipJenis.forEach { (kode, kartu) ->
            kartu.setOnClickListener { pilihJenis(chipJenis, namaJenis, kode); aturJenis(f, chipJenis) }
        }

        // "Today" comes from the server when given, otherwise from the device clock as UTC
        // midnight.
        val hariIni = izin.teks("tanggal")?.let(::baca) ?: MaterialDatePicker.todayInUtcMilliseconds()
        val susulan = aturan?.optInt("susulan_hari", 1) ?: 1
        fun bukaTanggal() {
            // The earliest selectable day is today minus susulan days; with the default of 1,
            // yesterday is the first date that can be picked and earlier days are disabled.
            val batasAwal = hariIni - susulan * 86_400_000L
            val batas = CalendarConstraints.Builder()
                .setStart(batasAwal)
                .setValidator(DateValidatorPointForward.from(batasAwal))
                .build()
            val builder = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText("Pilih tanggal mulai dan selesai")
                .setCalendarConstraints(batas)
            val awal = mulai.element
            // Reopening the picker restores the previous range, and a single day is used as both
            // ends.
            if (awal != null) builder.setSelection(androidx.core.util.Pair(awal, selesai.element ?: awal))
            builder.build().apply {
                addOnPositiveButtonClickListener(IzinTabBukaTanggalPilih(mulai, selesai, f, this@IzinTab, maksHari))
            }.show(activity.supportFragmentManager, "tanggal_izin")
        }
        f.isiTanggal.setOnClickListener { bukaTanggal() }
        f.kotakTanggal.setStartIconOnClickListener { bukaTanggal() }

        // Suggestions are the "tujuan" strings from server objects. The adapter shows at most
        // three (see SaranTujuan).
        val saran = izin.optJSONArray("saran_tujuan") ?: JSONArray()
        val daftarSaran = (0 until saran.length()).mapNotNull { saran.optJSONObject(it)?.teks("tujuan") }
        f.isiTujuan.setAdapter(SaranTujuan(activity, daftarSaran))
        // The dropdown opens on focus only while the field is empty, and on every tap when any
        // suggestion exists.
        f.isiTujuan.setOnFocusChangeListener { _, fokus ->
            if (fokus && daftarSaran.isNotEmpty() && f.isiTujuan.text.isNullOrEmpty()) {
                f.isiTujuan.showDropDown()
            }
        }
        f.isiTujuan.setOnClickListener { if (daftarSaran.isNotEmpty()) f.isiTujuan.showDropDown() }

        // A newly prepared file replaces and deletes the previous temporary file and shows its name.
        val terima = IzinTabBukaFormTerima(berkas, f, lampiranLama, mode)

        f.tombolKameraIzin.setOnClickListener { kamera(terima) }
        f.tombolBerkasIzin.setOnClickListener { galeri(terima) }
        f.tombolHapusLampiran.setOnClickListener {
            berkas.element?.delete(); berkas.element = null; tampilBerkas(f, berkas.element, lampiranLama, mode)
        }

        // Checks run in order and only the first failing message is shown. A trip needs a
        // destination and a purpose, and also an attachment unless the old one is reused through
        // the ticked checkbox.
        f.tombolKirimIzin.setOnClickListener {
            val token = Sesi.token(activity) ?: return@setOnClickListener sesiHabis()
            val kode = jenis(chipJenis)
            val galat = when {
                mulai.element == null -> "Pilih tanggal."
                kode == "dinas" && f.isiTujuan.text.isNullOrBlank() -> "Isi tujuan dinas."
                f.isiKet.text.isNullOrBlank() -> if (kode == "dinas")
                    "Tulis keperluan dinas." else "Tulis keterangan."
                kode == "dinas" && berkas.element == null &&
                    !(lampiranLama && f.cekLampiranLama.isChecked) -> "Lampirkan surat tugas atau undangan."
                else -> null
            }
            // mulai is a shared holder and cannot be smart-cast, so it is checked again here and
            // unwrapped with !! below.
            if (galat != null || mulai.element == null) {
                tampilGalat(f, galat ?: "Pilih tanggal."); return@setOnClickListener
            }
            // Dates are sent as yyyy-MM-dd, with the end defaulting to the start. Destination and
            // number are blanked for non-trip types, so text left over from switching types is not
            // sent.
            val isian = linkedMapOf(
                "jenis" to kode,
                "mulai" to tulis(mulai.element!!),
                "selesai" to tulis(selesai.element ?: mulai.element!!),
                "tujuan" to if (kode == "dinas") f.isiTujuan.text.toString().trim() else "",
                "nomor" to if (kode == "dinas") f.isiNomor.text.toString().trim() else "",
                "keterangan" to f.isiKet.text.toString().trim(),
            )
            // A fix carries the request id and a resubmission carries the source id. The old
            // attachment flag is sent only when no new file was chosen and the box is ticked.
            when (mode) {
                "perbaiki" -> isian["id"] = asal?.optInt("id").toString()
                "ulang" -> {
                    isian["ulang_dari"] = asal?.optInt("id").toString()
                    if (berkas.element == null && lampiranLama && f.cekLampiranLama.isChecked) {
                        isian["pakai_lampiran_lama"] = "1"
                    }
                }
            }

            f.galatForm.visibility = View.GONE
            // The button is disabled and relabelled to block double submits; the also block
            // restores both after success or failure.
            f.tombolKirimIzin.isEnabled = false
            val teksAwal = f.tombolKirimIzin.text
            f.tombolKirimIzin.text = "Mengirim…"
            activity.lifecycleScope.launch {
                IzinTabBukaFormKirim(token, mode, isian, berkas, sheet, this@IzinTab, f, teksAwal).kirim()
            }
        }
        // Closing the sheet in any way also deletes the chosen temporary file; after a successful
        // send it is already gone.
        sheet.setOnDismissListener { berkas.element?.delete() }
        sheet.show()
    }

    /**
     * Returns the key of the selected chip, or "izin" when none is selected.
     */
    private fun jenis(chipJenis: Map<String, LinearLayout>) =
        chipJenis.entries.firstOrNull { it.value.isSelected }?.key ?: "izin"

    /**
     * Exactly one chip ends up selected, and each chip's accessibility text says whether it is
     * chosen.
     */
    private fun pilihJenis(chipJenis: Map<String, LinearLayout>, namaJenis: Map<String, String>, kode: String) {
        chipJenis.forEach { (k, kartu) ->
            kartu.isSelected = k == kode
            kartu.contentDescription = "Jenis ${namaJenis[k]}${if (k == kode) ", dipilih" else ""}"
        }
    }

    internal fun tampilTanggal(
        f: SheetIzinBinding, mulai: Long?, selesai: Long?, maksHari: Int,
    ) {
        // Nothing changes until a start date exists.
        if (mulai == null) return
        val akhir = selesai ?: mulai
        // One day shows the full weekday format; a range shows "d MMM – d MMM yyyy".
        f.isiTanggal.setText(
            if (akhir == mulai) tulis(mulai, "EEEE, d MMM yyyy")
            else "${tulis(mulai, "d MMM")} – ${tulis(akhir, "d MMM yyyy")}",
        )
        val hari = hitungHariKerja(mulai, akhir)
        f.hariKerja.visibility = View.VISIBLE
        // Zero work days or more than maksHari are shown in the error colour; for example, with a
        // limit of 30, a range covering 32 work days shows the maximum warning.
        when {
            hari == 0 -> {
                f.hariKerja.text = "Rentang ini hanya berisi hari libur."
                f.hariKerja.setTextColor(ContextCompat.getColor(activity, R.color.galat_teks))
            }
            hari > maksHari -> {
                f.hariKerja.text =
                    "$hari hari kerja. Maksimal $maksHari hari kerja per pengajuan."
                f.hariKerja.setTextColor(ContextCompat.getColor(activity, R.color.galat_teks))
            }
            else -> {
                f.hariKerja.text = "$hari hari kerja (hari libur tidak dihitung)"
                f.hariKerja.setTextColor(ContextCompat.getColor(activity, R.color.teks_redup))
            }
        }
    }

    /**
     * Trip fields and the "Keperluan" label appear only for "dinas". The attachment badge says
     * required for trips, required for more than one day for sick leave, and is hidden otherwise.
     */
    private fun aturJenis(f: SheetIzinBinding, chipJenis: Map<String, LinearLayout>) {
        val kode = jenis(chipJenis)
        f.kotakDinas.visibility = if (kode == "dinas") View.VISIBLE else View.GONE
        f.labelKet.text = if (kode == "dinas") "Keperluan" else "Keterangan"
        f.syaratLampiran.text = when (kode) {
            "dinas" -> "Foto atau PDF surat tugas/undangan, maks. 5 MB."
            "sakit" -> "Surat dokter, foto atau PDF, maks. 5 MB."
            else -> "Opsional. Foto atau PDF, maks. 5 MB."
        }
        when (kode) {
            "dinas" -> {
                f.lencanaLampiran.text = "Wajib"
                f.lencanaLampiran.gayaLabel(R.color.galat_latar, R.color.galat_teks)
                f.lencanaLampiran.visibility = View.VISIBLE
            }
            "sakit" -> {
                f.lencanaLampiran.text = "Wajib jika lebih dari 1 hari"
                f.lencanaLampiran.gayaLabel(R.color.wr_latar, R.color.wr)
                f.lencanaLampiran.visibility = View.VISIBLE
            }
            else -> f.lencanaLampiran.visibility = View.GONE
        }
    }

    fun tampilGalat(f: SheetIzinBinding, teks: String) {
        f.galatForm.text = teks
        f.galatForm.latarWarna(R.color.galat_latar, 12f)
        f.galatForm.visibility = View.VISIBLE
        // Posted so the scroll happens after layout has given the error view its final top
        // position.
        f.root.post { f.root.smoothScrollTo(0, f.galatForm.top) }
    }

    /**
     * Opens the review sheet for one waiting request: details at the top, an attachment button,
     * then a decision toggle, a note field and a submit button. The local keputusan holds the
     * choice and aturTombol repaints everything from it.
     */
    private fun bukaTinjau(izin: JSONObject) {
        val t = SheetTinjauBinding.inflate(activity.layoutInflater)
        val sheet = BottomSheetDialog(activity)
        sheet.setContentView(t.root)
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.behavior.skipCollapsed = true
        sheet.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        t.infoTinjau.apply {
            listOfNotNull(izin.teks("pengaju"), izin.teks("nama"))
                .joinToString(" · ").takeIf { it.isNotEmpty() }
                ?.let { addView(teks(it, 13f, R.font.huruf_semi, R.color.teks_redup)) }
            addView(teks(izin.teks("jenis") ?: "Izin", 17f, R.font.huruf_tebal, R.color.teks))
            addView(teks(rentang(izin), 14f, R.font.huruf_sedang, R.color.teks_redup)
                .apply { setPadding(0, (4 * d).toInt(), 0, 0) })
            izin.teks("tujuan")?.let { addView(baris("Tujuan", it)) }
            izin.teks("nomor")?.let { addView(baris("No. Surat Tugas", it)) }
            izin.teks("keterangan")?.let {
                val judul = if (izin.teks("kode") == "dinas") "Keperluan" else "Keterangan"
                addView(baris(judul, it))
            }
            izin.teks("ulang_dari")?.let { tanggal ->
                addView(teks("Pengajuan ulang dari ${tgl(tanggal)}", 13f,
                    R.font.huruf_biasa, R.color.teks_redup).apply {
                    setPadding(0, (6 * d).toInt(), 0, 0) })
            }
            if (izin.optBoolean("diperbaiki")) {
                addView(teks("Sudah diperbaiki pengaju", 13f,
                    R.font.huruf_semi, R.color.biru).apply {
                    setPadding(0, (6 * d).toInt(), 0, 0) })
            }
            izin.teks("catatan_lama")?.let { lama ->
                addView(teks("Catatan Anda sebelumnya: $lama", 13f, R.font.huruf_biasa,
                    R.color.teks_redup).apply { setPadding(0, (6 * d).toInt(), 0, 0) })
            }
            // An explicit "no attachment" line replaces the attachment button when the request has
            // none.
            if (izin.teks("lampiran") == null) {
                addView(teks("Tanpa lampiran.", 13f, R.font.huruf_biasa,
                    R.color.teks_redup).apply { setPadding(0, (6 * d).toInt(), 0, 0) })
            }
        }
        if (izin.teks("lampiran") != null) {
            t.tombolLampiranTinjau.text =
                if (izin.teks("lampiran") == "pdf") "Lihat lampiran (PDF)" else "Lihat lampiran"
            t.tombolLampiranTinjau.visibility = View.VISIBLE
            t.tombolLampiranTinjau.setOnClickListener { lihat(izin, "lampiran", "Kembali & tinjau") }
        }

        // null until a decision button is checked; the submit button stays disabled while it is
        // null.
        val keputusan = Ref.ObjectRef<String?>()
        // Quick-reason chips exist only for fix and reject; approving shows none.
        val alasan = mapOf(
            "perbaiki" to listOf("Lampiran kurang jelas", "Tanggal belum sesuai",
                "Lengkapi tujuan dan nomor surat tugas", "Lampirkan surat tugas"),
            "tolak" to listOf("Bertepatan dengan kegiatan desa", "Alasan belum cukup kuat",
                "Jatah cuti sudah habis"),
        )
        fun aturTombol() {
            val g = when (keputusan.element) {
                "setujui" -> Empat(R.color.aksi, R.color.aksi_teks, "Setujui pengajuan", R.drawable.ic_centang)
                "perbaiki" -> Empat(R.color.perbaikan, R.color.perbaikan_teks, "Kembalikan untuk diperbaiki", R.drawable.ic_perbarui)
                "tolak" -> Empat(R.color.merah_tombol, R.color.merah_tombol_teks, "Tolak pengajuan", R.drawable.ic_hapus)
                else -> Empat(R.color.aksi, R.color.aksi_teks, "Pilih keputusan", R.drawable.ic_centang)
            }
            // The submit button's label, icon and colours follow the decision. With no decision it
            // falls back to gayaUtama and is disabled.
            t.tombolPutuskan.text = g.label
            t.tombolPutuskan.setIconResource(g.ikon)
            t.tombolPutuskan.isEnabled = keputusan.element != null
            if (keputusan.element != null) {
                val warnaTeks = ContextCompat.getColor(activity, g.teks)
                t.tombolPutuskan.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(activity, g.latar))
                t.tombolPutuskan.setTextColor(warnaTeks)
                t.tombolPutuskan.iconTint = ColorStateList.valueOf(warnaTeks)
            } else t.tombolPutuskan.gayaUtama(false)
            // The note field appears once a decision is made, and its label marks it as required
            // for fix and reject.
            t.kotakCatatan.visibility = if (keputusan.element != null) View.VISIBLE else View.GONE
            t.labelCatatan.text = when (keputusan.element) {
                "perbaiki" -> "Apa yang perlu diperbaiki? (wajib)"
                "tolak" -> "Alasan penolakan (wajib)"
                else -> "Catatan (opsional)"
            }
            // Chips are rebuilt on each call, so switching the decision replaces the reason set.
            t.alasanCepat.removeAllViews()
            alasan[keputusan.element].orEmpty().forEach { teksAlasan ->
                t.alasanCepat.addView(Chip(activity).apply {
                    text = teksAlasan; textSize = 13f
                    chipBackgroundColor =
                        ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.kartu))
                    chipStrokeColor =
                        ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.garis))
                    chipStrokeWidth = 1.5f * d
                    chipCornerRadius = 20f * d
                    setTextColor(ContextCompat.getColor(activity, R.color.teks))
                    // Tapping a chip appends its text after ". ", for example existing "A" plus
                    // chip "B" gives "A. B", and moves the cursor to the end.
                    setOnClickListener {
                        val sekarang = t.isiCatatan.text?.toString()?.trim().orEmpty()
                        t.isiCatatan.setText(
                            if (sekarang.isEmpty()) teksAlasan else "$sekarang. $teksAlasan")
                        t.isiCatatan.setSelection(t.isiCatatan.text?.length ?: 0)
                    }
                })
            }
            // Warna tiga tombol pilihan keputusan mengikuti pilihan yang aktif.
            for ((tombolPutus, kode) in listOf(
                t.putusSetujui to "setujui", t.putusPerbaiki to "perbaiki", t.putusTolak to "tolak",
            )) {
                // The chosen button takes its decision colour for fill and outline; the others
                // show card fill, normal text and a grey outline.
                val dipilih = kode == keputusan.element
                val latar = ContextCompat.getColor(activity, when (kode) {
                    "setujui" -> R.color.aksi
                    "perbaiki" -> R.color.perbaikan
                    else -> R.color.merah_tombol
                })
                val isi = ContextCompat.getColor(activity, when (kode) {
                    "setujui" -> R.color.aksi_teks
                    "perbaiki" -> R.color.perbaikan_teks
                    else -> R.color.merah_tombol_teks
                })
                val biasa = ContextCompat.getColor(activity, R.color.teks)
                tombolPutus.backgroundTintList = ColorStateList.valueOf(
                    if (dipilih) latar else ContextCompat.getColor(activity, R.color.kartu))
                tombolPutus.setTextColor(if (dipilih) isi else biasa)
                tombolPutus.iconTint = ColorStateList.valueOf(if (dipilih) isi else biasa)
                tombolPutus.strokeColor = ColorStateList.valueOf(
                    if (dipilih) latar else ContextCompat.getColor(activity, R.color.garis))
            }
        }
        t.pilihKeputusan.addOnButtonCheckedListener { _, id, dipilih ->
            keputusan.element = when {
                // An uncheck event clears the decision only when no button remains checked, so
                // moving from one button to another keeps the new choice.
                !dipilih -> if (t.pilihKeputusan.checkedButtonId != View.NO_ID) keputusan.element else null
                id == R.id.putusSetujui -> "setujui"
                id == R.id.putusPerbaiki -> "perbaiki"
                else -> "tolak"
            }
            t.galatTinjau.visibility = View.GONE
            aturTombol()
        }
        t.tombolPutuskan.setOnClickListener {
            // Fix and reject need a non-empty note; approving accepts an empty one.
            val pilihan = keputusan.element ?: return@setOnClickListener
            val catatan = t.isiCatatan.text?.toString().orEmpty().trim()
            if (pilihan != "setujui" && catatan.isEmpty()) {
                t.galatTinjau.text = if (pilihan == "tolak") "Tulis alasan penolakan."
                else "Tulis apa yang perlu diperbaiki."
                t.galatTinjau.visibility = View.VISIBLE
                return@setOnClickListener
            }
            val token = Sesi.token(activity) ?: return@setOnClickListener sesiHabis()
            t.tombolPutuskan.isEnabled = false
            val teksAwal = t.tombolPutuskan.text
            t.tombolPutuskan.text = "Mengirim…"
            activity.lifecycleScope.launch {
                // Sends the request id, the decision key and the trimmed note as the "tinjau" action.
                IzinTabTinjauKirim(token, izin, pilihan, catatan, sheet, this@IzinTab, t, keputusan, teksAwal).kirim()
            }
        }
        // Paints the initial undecided state before the sheet appears.
        aturTombol()
        sheet.show()
    }



    /**
     * Asks for confirmation, showing type and dates, and warns that a cancelled request cannot be
     * revived. Only the positive button sends "batal" with the id.
     */
    private fun batalkan(izin: JSONObject) {
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle("Batalkan pengajuan?")
            .setMessage(
                "${izin.teks("jenis") ?: "Pengajuan"}, ${rentang(izin)}.\n\n" +
                    "Pengajuan yang dibatalkan tidak bisa diaktifkan lagi; " +
                    "buat pengajuan baru bila perlu.",
            )
            .setNegativeButton("Tidak", null)
            .setPositiveButton("Ya, batalkan") { _, _ ->
                kirimSederhana("batal", mapOf("id" to izin.optInt("id").toString()), null, null)
            }
            .show()
        // Runs after show(), once the dialog and its buttons exist.
        dialog.tombolMerah(android.content.DialogInterface.BUTTON_POSITIVE)
    }

    /**
     * Lets the user pick a source; whatever file comes back is sent at once as the "sppd" action
     * under field name "sppd".
     */
    private fun unggahSppd(izin: JSONObject) {
        val terima: (File, String) -> Unit = { file, _ ->
            kirimSederhana("sppd", mapOf("id" to izin.optInt("id").toString()), "sppd", file)
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle("Unggah SPPD")
            .setMessage("Foto atau PDF SPPD yang sudah ditandatangani/dicap tempat tujuan.")
            .setNegativeButton("Galeri/PDF") { _, _ -> galeri(terima) }
            .setPositiveButton("Kamera") { _, _ -> kamera(terima) }
            .setNeutralButton("Batal", null)
            .show()
    }

    /**
     * Shared sender for actions without a form (cancel, SPPD upload). Results and errors are
     * reported only through pesan, and success triggers a reload.
     */
    private fun kirimSederhana(
        aksi: String, isian: Map<String, String>, namaBerkas: String?, berkas: File?,
    ) {
        val token = Sesi.token(activity) ?: return sesiHabis()
        activity.lifecycleScope.launch {
            IzinTabKirimSederhana(token, aksi, isian, namaBerkas.orEmpty(), berkas, this@IzinTab).kirim()
        }
    }

    /**
     * The callback is stored before the permission prompt, so the grant result can still deliver
     * to it.
     */
    private fun kamera(sasaran: (File, String) -> Unit) {
        this.sasaran = sasaran
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) bukaKamera() else mintaKamera.launch(Manifest.permission.CAMERA)
    }

    /**
     * Each capture gets a timestamped file in the "izin" cache folder. Both a misconfigured
     * provider path and a missing camera app throw inside runCatching and end as a message.
     */
    private fun bukaKamera() {
        val dir = File(activity.cacheDir, "izin").apply { mkdirs() }
        val foto = File(dir, "kamera_${System.currentTimeMillis()}.jpg")
        fotoKamera = foto
        runCatching {
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.berkas", foto)
            ambilFoto.launch(uri)
        }.onFailure {
            pesan("Aplikasi kamera tidak tersedia. Pilih dari galeri.")
        }
    }

    /**
     * The picker is limited to images and PDFs; a launch failure is reported instead of crashing.
     */
    private fun galeri(sasaran: (File, String) -> Unit) {
        this.sasaran = sasaran
        runCatching {
            pilihBerkas.launch(arrayOf("image/*", "application/pdf"))
        }.onFailure { pesan("Pemilih berkas tidak tersedia di HP ini.") }
    }

    /**
     * The callback is captured before the coroutine starts, so a later kamera or galeri call
     * cannot redirect this result. siapkan runs on IO and its failure becomes a message.
     */
    private fun olah(uri: Uri, namaTetap: String?) {
        val sasaran = sasaran ?: return
        activity.lifecycleScope.launch {
            val hasil = withContext(Dispatchers.IO) {
                runCatching { siapkan(uri, namaTetap) }
            }
            // Any pending camera file is deleted whether processing succeeded or not; the prepared
            // copy in siapkan is a separate file.
            fotoKamera?.delete(); fotoKamera = null
            hasil.getOrNull()?.let { (file, nama) -> sasaran(file, nama) }
            hasil.exceptionOrNull()?.let { pesan(it.message ?: "Berkas tidak bisa dibaca.") }
        }
    }

    /**
     * Copies or converts the content at uri into a new file in the "izin" cache folder and returns
     * it with a display name. A PDF is copied as is with a size limit and header check; anything
     * else must decode as a bitmap and is re-encoded as JPEG.
     */
    @Throws(ApiGalat::class, IOException::class)
    fun siapkan(uri: Uri, namaTetap: String?): Pair<File, String> {
        val resolver = activity.contentResolver
        val dir = File(activity.cacheDir, "izin").apply { mkdirs() }
        // Name order: the fixed name, then the provider's DISPLAY_NAME, then "Lampiran" when the
        // query fails or returns nothing.
        val nama = namaTetap ?: runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }.getOrNull() ?: "Lampiran"
        val mime = resolver.getType(uri).orEmpty()
        // Treated as PDF when either the MIME type or the file name says so; the header check
        // below confirms it.
        val pdf = mime == "application/pdf" || nama.endsWith(".pdf", ignoreCase = true)

        if (pdf) {
            val dest = File(dir, "kirim_" + System.currentTimeMillis() + ".pdf")
            // Streams in 16 KiB chunks and stops once the running total passes 5,242,880 bytes (5
            // × 1024 × 1024), so an oversized file is never fully copied.
            var total = 0L
            resolver.openInputStream(uri)?.use { input ->
                FileOutputStream(dest).use { out ->
                    val penyangga = ByteArray(16 * 1024)
                    while (true) {
                        val n = input.read(penyangga)
                        if (n < 0) break
                        total += n
                        if (total > 5_242_880L) throw ApiGalat("Berkas PDF terlalu besar (maks. 5 MB).")
                        out.write(penyangga, 0, n)
                    }
                }
            } ?: throw ApiGalat("Berkas tidak bisa dibaca.")
            // A real PDF starts with the bytes "%PDF-"; anything else is deleted and rejected.
            val awal = ByteArray(5)
            dest.inputStream().use { it.read(awal) }
            if (String(awal, Charsets.US_ASCII) != "%PDF-") { dest.delete(); throw ApiGalat("Berkas ini bukan PDF yang sah.") }
            return dest to nama
        }

        // A bounds-only decode reads the size without allocating pixels. Input that is not an
        // image leaves the width or height at zero or below and is rejected.
        val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opt) }
        if (opt.outWidth <= 0 || opt.outHeight <= 0) {
            throw ApiGalat("Lampiran harus berupa foto atau PDF.")
        }
        var contoh = 1
        // Doubles inSampleSize while halving again still leaves the longer side at 1600 px or
        // more. For example, 4000 px gives 2 (2000 ≥ 1600); 4 would give 1000, so it stops and
        // decodes at about 2000 px.
        while (maxOf(opt.outWidth, opt.outHeight) / (contoh * 2) >= 1600) contoh *= 2
        val umpan = resolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, BitmapFactory.Options().apply { inSampleSize = contoh })
        } ?: throw ApiGalat("Foto tidak bisa dibaca.")

        // The EXIF rotation is read from a third stream, and any failure counts as no rotation.
        val rotasi = runCatching {
            resolver.openInputStream(uri)?.use { ExifInterface(it).rotationDegrees } ?: 0
        }.getOrDefault(0)
        // Scales the longer side down to 1600 px but never up; for example, 2000 px gives 0.8.
        // Scaling is applied before rotation.
        val skala = minOf(1f, 1600f / maxOf(umpan.width, umpan.height))
        val matriks = Matrix().apply {
            if (skala < 1f) postScale(skala, skala)
            if (rotasi != 0) postRotate(rotasi.toFloat())
        }
        // A new bitmap is created only when scaling or rotation is needed; otherwise the decoded
        // one is saved directly.
        val akhir = if (skala >= 1f && rotasi == 0) umpan else
            Bitmap.createBitmap(umpan, 0, 0, umpan.width, umpan.height, matriks, true)
        val dest = File(dir, "kirim_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(dest).use { akhir.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        // The intermediate bitmap is recycled only when it differs from the final one, so the same
        // bitmap is never recycled twice.
        if (akhir !== umpan) umpan.recycle()
        akhir.recycle()
        return dest to nama
    }

    /**
     * Opens a full-screen viewer at once with zoom and rotate disabled, then downloads the
     * attachment, or the SPPD when jenis is "sppd". The file is decoded off the main thread before
     * the buttons are enabled.
     */
    private fun lihat(izin: JSONObject, jenis: String, teksKembali: String) {
        val token = Sesi.token(activity) ?: return sesiHabis()
        val v = DialogLampiranBinding.inflate(activity.layoutInflater)
        val dlg = Dialog(activity, R.style.Tema_Absen_Lampiran)
        dlg.setContentView(v.root)
        dlg.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
        )
        v.judulLampiran.text = buildString {
            append(if (jenis == "sppd") "SPPD" else "Lampiran")
            append(" · ").append(izin.teks("jenis") ?: "Izin")
            append(" · ").append(rentang(izin))
        }
        v.tombolTutupLampiran.text = teksKembali
        v.tombolTutupLampiran.setOnClickListener { dlg.dismiss() }
        v.tombolPerbesar.isEnabled = false
        v.tombolPutar.isEnabled = false
        // The label follows the Boolean returned by perbesar: true shows "Perkecil".
        v.tombolPerbesar.setOnClickListener {
            v.tombolPerbesar.text = if (v.gambarLampiran.perbesar()) "Perkecil" else "Perbesar"
        }
        v.tombolPutar.setOnClickListener {
            v.gambarLampiran.putar()
            // Rotating resets the zoom label to "Perbesar".
            v.tombolPerbesar.text = "Perbesar"
        }
        dlg.show()

        activity.lifecycleScope.launch { lihatLampiran(token, izin, jenis, v, dlg) }
    }

    /**
     * Decodes downloaded image bytes with the same power-of-two sampling as siapkan but a 2048 px
     * threshold. For example, 5000 px gives 2 (2500 ≥ 2048), and undecodable bytes throw ApiGalat.
     */
    fun gambarFoto(isi: ByteArray): Bitmap {
        val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(isi, 0, isi.size, opt)
        var contoh = 1
        while (maxOf(opt.outWidth, opt.outHeight) / (contoh * 2) >= 2048) contoh *= 2
        return BitmapFactory.decodeByteArray(
            isi, 0, isi.size, BitmapFactory.Options().apply { inSampleSize = contoh },
        ) ?: throw ApiGalat("Foto tidak bisa ditampilkan.")
    }

    /** Rasterisasi halaman PDF jadi satu bitmap; PDF multi-halaman disusun memanjang.
     * PdfRenderer hanya menerima ParcelFileDescriptor, jadi bytes ditulis ke berkas
     * sementara yang langsung dihapus.
     */
    fun gambarPdf(isi: ByteArray): Pair<Bitmap, String?> {
        // The temporary name carries a timestamp so it does not collide with the "kirim_" and
        // "kamera_" files in the same folder.
        val dir = File(activity.cacheDir, "izin").apply { mkdirs() }
        val berkas = File(dir, "lihat_${System.currentTimeMillis()}.pdf")
        berkas.writeBytes(isi)
        val pfd = ParcelFileDescriptor.open(berkas, ParcelFileDescriptor.MODE_READ_ONLY)
        val renderer = try {
            PdfRenderer(pfd)
        } catch (e: Exception) {
            pfd.close()
            berkas.delete()
            throw e
        }
        return try {
            val total = renderer.pageCount
            // A PDF without pages is rejected inside try, so the finally block still cleans up.
            if (total == 0) throw ApiGalat("PDF kosong.")
            // At most the first four pages are rendered.
            val dibaca = minOf(total, 4)
            val lebar = 1080
            // Each page is rendered 1080 px wide, with the height kept in proportion and limited
            // to 1 through 3240 px. For example, a 595 × 842 page gives 1080 × 1528.
            val halaman = (0 until dibaca).map { no ->
                renderer.openPage(no).use { page ->
                    Bitmap.createBitmap(
                        lebar, (lebar * page.height.toFloat() / page.width).toInt().coerceIn(1, lebar * 3),
                        Bitmap.Config.ARGB_8888,
                    ).also {
                        // Filled white first because PDF pages can be transparent and would
                        // otherwise render on black.
                        it.eraseColor(Color.WHITE)
                        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }
            val celah = 24
            // Total height is all pages plus a 24 px gap between each pair; for example, two 1528
            // px pages give 3080.
            val tinggi = halaman.sumOf { it.height } + celah * (dibaca - 1)
            // The combined image uses RGB_565, half the memory of ARGB_8888, with dark grey
            // showing in the gaps. Each page bitmap is recycled right after it is drawn.
            val canvas = Bitmap.createBitmap(lebar, tinggi, Bitmap.Config.RGB_565)
                .also { Canvas(it).apply {
                    drawColor(Color.rgb(60, 60, 60))
                    var y = 0f
                    halaman.forEach { bmp ->
                        drawBitmap(bmp, 0f, y, null)
                        y += bmp.height + celah
                        bmp.recycle()
                    }
                } }
            // The note says how many pages are shown when the PDF was cut off, only the count for
            // several pages, and nothing for one page.
            val catatan = when {
                total > dibaca -> "Menampilkan $dibaca dari $total halaman."
                total > 1 -> "$total halaman"
                else -> null
            }
            canvas to catatan
        } finally {
            // The renderer is closed before its descriptor, and the temporary file is deleted on
            // success or failure.
            renderer.close()
            pfd.close()
            berkas.delete()
        }
    }

    /**
     * Creates a plain text view with the given size in sp, font resource and colour resource.
     */
    private fun teks(isi: String, ukuran: Float, huruf: Int, warna: Int) =
        AppCompatTextView(activity).apply {
            text = isi
            textSize = ukuran
            typeface = ResourcesCompat.getFont(activity, huruf)
            setTextColor(ContextCompat.getColor(activity, warna))
        }

    private fun tombol(label: String, ikon: Int, jenis: Int): MaterialButton {
        // Style codes: 0, 1 and 5 are filled; 3 is outlined; 2, 4 and anything else are borderless
        // text buttons. Code 4 uses the error colour, and 2 and 4 also use the smaller 14 sp text.
        val gaya = when (jenis) {
            0, 1, 5 -> com.google.android.material.R.attr.materialButtonStyle
            3 -> com.google.android.material.R.attr.materialButtonOutlinedStyle
            else -> androidx.appcompat.R.attr.borderlessButtonStyle
        }
        // The third argument is a theme attribute, so the button takes whichever style the theme
        // maps to it.
        return MaterialButton(activity, null, gaya).apply {
            text = label
            isAllCaps = false
            letterSpacing = 0f
            typeface = ResourcesCompat.getFont(activity, R.font.huruf_tebal)
            textSize = if (jenis == 2 || jenis == 4) 14f else 15f
            setIconResource(ikon)
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            iconSize = (18 * d).toInt()
            iconPadding = (6 * d).toInt()
            // Zeroed insets make the 48 dp minimum the visible touch height.
            insetTop = 0; insetBottom = 0
            minHeight = (48 * d).toInt()
            minimumHeight = (48 * d).toInt()
            cornerRadius = (14 * d).toInt()
            elevation = 0f
            when (jenis) {
                0 -> gayaUtama(false)
                1 -> warnai(R.color.tint, R.color.aksi)
                5 -> warnai(R.color.perbaikan, R.color.perbaikan_teks)
                3 -> { strokeWidth = (2 * d).toInt(); gayaKedua(true) }
                else -> {
                    warnai(null, if (jenis == 4) R.color.galat else R.color.aksi)
                    setPadding((8 * d).toInt(), 0, (8 * d).toInt(), 0)
                }
            }
        }
    }

    /** [latar] null: latar tombol tidak diubah. Warna [teks] juga dipakai untuk ikon. */
    private fun MaterialButton.warnai(latar: Int?, teks: Int) {
        // Passing null for latar leaves the current background tint untouched.
        val warnaTeks = ContextCompat.getColor(activity, teks)
        if (latar != null) backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(activity, latar))
        setTextColor(warnaTeks)
        iconTint = ColorStateList.valueOf(warnaTeks)
    }

    companion object {
        /** Dipanggil [IzinTabBukaTanggalPilih] setelah rentang tanggal dipilih. */
        internal fun bukaFormTampilTanggal(
            mulai: Ref.ObjectRef<Long?>, selesai: Ref.ObjectRef<Long?>, f: SheetIzinBinding, tab: IzinTab, maks: Int,
        ) = tab.tampilTanggal(f, mulai.element, selesai.element, maks)

        /** Dipanggil [IzinTabBukaFormTerima] setelah berkas baru dipilih. */
        internal fun bukaFormTampilBerkas(
            berkas: Ref.ObjectRef<File?>, f: SheetIzinBinding, adaLama: Boolean, mode: String,
        ) = tampilBerkas(f, berkas.element, adaLama, mode)

        /**
         * The selected-file box shows only while a new file exists, and the reuse checkbox only while
         * an old attachment exists and no new one was chosen. In "perbaiki" mode the checkbox is
         * forced on and locked.
         */
        private fun tampilBerkas(f: SheetIzinBinding, berkas: File?, lampiranLama: Boolean, mode: String) {
            f.kotakTerpilih.visibility = if (berkas != null) View.VISIBLE else View.GONE
            f.cekLampiranLama.visibility =
                if (lampiranLama && berkas == null) View.VISIBLE else View.GONE
            if (mode == "perbaiki") {
                f.cekLampiranLama.text = "Lampiran sebelumnya tetap dipakai"
                f.cekLampiranLama.isChecked = true
                f.cekLampiranLama.isEnabled = false
            }
        }
    }

    /**
     * Holds the background colour, text colour, label and icon for the review submit button,
     * chosen per decision in aturTombol.
     */
    private data class Empat(val latar: Int, val teks: Int, val label: String, val ikon: Int)

    /**
     * Suggestion adapter working on its own mutable copy of the list. getCount caps the dropdown
     * at the first three rows, including after filtering.
     */
    private class SaranTujuan(c: AppCompatActivity, isi: List<String>) :
        ArrayAdapter<String>(c, android.R.layout.simple_dropdown_item_1line, isi.toMutableList()) {
        override fun getCount() = super.getCount().coerceAtMost(3)
    }
}
