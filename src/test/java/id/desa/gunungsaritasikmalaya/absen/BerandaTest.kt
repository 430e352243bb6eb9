/*
 * Exercises MainActivity's home, history and profile tabs and the attendance screen it opens,
 * using the shared Uji fixture. Records are seeded with catat or izin, the device location is set
 * with letakkanHp, the clock is moved through jam, and a session is opened with sesi. Reloads go
 * through segarkan, which blanks the name field first so the following wait can tell a finished
 * reload from stale text. Each test reads the rendered views through the binding b and checks the
 * fixture server's absen list for what was actually sent.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.Manifest
import android.app.AlarmManager
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

class BerandaTest : Uji() {
    /**
     * Calls the refresh listener directly, read from SwipeRefreshLayout's private mListener field,
     * because setting isRefreshing alone does not notify the listener. Blanking nama beforehand
     * means the wait ends only after the reload has written the name back and the spinner has
     * stopped.
     */
    private fun segarkan(main: MainActivity) {
        main.b.nama.text = ""
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(main.b.segar, "mListener").onRefresh()
        tunggu { !main.b.segar.isRefreshing && main.b.nama.text.isNotEmpty() }
    }

    /**
     * Scans every cell of every calendar row and returns the first whose content description
     * begins with awal, so a day is picked by its label rather than its grid position. first
     * throws if no cell matches.
     */
    private fun sel(main: MainActivity, awal: String): View {
        val baris = main.b.gridKalender
        return (0 until baris.childCount).flatMap { r -> (baris.getChildAt(r) as ViewGroup).let { g -> (0 until g.childCount).map(g::getChildAt) } }
            .first { it.contentDescription?.startsWith(awal) == true }
    }

    @Test
    fun berandaMenampilkanStatusJamKalenderDanCincin() {
        // The default clock reads 07.40 on a Wednesday. The seeded record for the day before
        // therefore has an arrival but no departure, which nLupa counts as one and the calendar
        // detail reports as a forgotten departure.
        catat("2026-12-15", "masuk", "07.40")
        val main = sesi("asep", "asep123")
        assertEquals("07.40", main.b.jamBanner.text.toString())
        assertEquals("Rabu, 16 Desember 2026", main.b.tanggalBanner.text.toString())
        assertEquals("Hari kerja", main.b.lencanaHari.text.toString())
        assertEquals("Belum absen", main.b.chip.text.toString())
        // At 07.40 the arrival window is still open until 10.00, so the hint names the closing
        // time and the button stays enabled.
        assertEquals("Absen masuk dibuka sampai 10.00 WIB", main.b.petunjuk.text.toString())
        assertTrue(main.b.tombolAbsen.isEnabled)
        assertEquals("1 dari 11 hari kerja bulan ini", main.b.ringkasHari.text.toString())
        assertEquals("1", main.b.nLupa.text.toString())
        assertEquals("Desember 2026", main.b.namaBulan.text.toString())
        // 1 Desember 2026 hari Selasa: kolom Senin di baris pertama kosong.
        val baris1 = main.b.gridKalender.getChildAt(0) as ViewGroup
        assertEquals(0, (baris1.getChildAt(0) as ViewGroup).childCount)
        assertEquals("1", ((baris1.getChildAt(1) as ViewGroup).getChildAt(0) as TextView).text.toString())
        sel(main, "Selasa, 15 Desember").performClick()
        assertEquals("Selasa, 15 Desember · Lupa absen pulang · Masuk 07.40 · Pulang –", main.b.detailKalender.text.toString())

        // Tarik untuk muat ulang: absen masuk yang baru tercatat tampil di kartu.
        catat("2026-12-16", "masuk", "07.33")
        segarkan(main)
        assertEquals("07.33", main.b.nilaiMasuk.text.toString())
        assertEquals("Hadir", main.b.chip.text.toString())
        assertEquals("Absen Pulang", main.b.tombolAbsen.text.toString())
    }

    @Test
    fun petunjukMenghitungMundurMenurutJendela() {
        // Walks the hint through the arrival window, which opens at 06.00 and closes at 10.00. At
        // 05.00 it counts one hour down to opening, at 09.50 it counts the ten minutes to closing,
        // and at 10.30 it reports the window closed and the button is disabled.
        jam = waktu("2026-12-16 05:00")
        val main = sesi("asep", "asep123")
        assertEquals("Absen masuk dibuka 06.00 · 1 j 0 m lagi", main.b.petunjuk.text.toString())
        jam = waktu("2026-12-16 09:50")
        segarkan(main)
        assertEquals("Absen masuk ditutup 10 menit lagi", main.b.petunjuk.text.toString())
        jam = waktu("2026-12-16 10:30")
        segarkan(main)
        assertEquals("Absen masuk hari ini sudah ditutup pukul 10.00.", main.b.petunjuk.text.toString())
        assertFalse(main.b.tombolAbsen.isEnabled)
        // Moving to a Saturday switches both the day badge and the chip to the holiday texts.
        jam = waktu("2026-12-19 08:00")
        segarkan(main)
        assertEquals("Hari libur", main.b.lencanaHari.text.toString())
        assertEquals("Libur", main.b.chip.text.toString())
    }

    private fun bukaAbsen(main: MainActivity): AbsenActivity {
        // Grants the camera permission and both location permissions up front, then opens the
        // attendance screen from the home button and returns it through ikuti.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        main.b.tombolAbsen.performClick()
        return ikuti(AbsenActivity::class.java)
    }

    @Test
    fun absenMasukDenganLokasiDanFotoSampaiKeServer() {
        // Places the phone 20 m from the office, inside the 50 m limit the location checks
        // enforce, so the location line reads as matching.
        letakkanHp(20.0)
        val main = sesi("asep", "asep123")
        val absen = bukaAbsen(main)
        tunggu { absen.v<TextView>(R.id.teksLokasi).text.startsWith("Lokasi sesuai") }
        assertEquals("Lokasi sesuai · 20 m dari kantor · akurasi ±8 m", absen.v<TextView>(R.id.teksLokasi).text.toString())
        assertTrue(absen.v<TextView>(R.id.catatanFoto).text.startsWith("Kamera siap"))
        absen.v<View>(R.id.tombolKirim).performClick()
        // Sending waits on a fingerprint touch, which tempelkanJari supplies. The screen then
        // finishes with RESULT_OK.
        tempelkanJari()
        tunggu { absen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(absen).resultCode)
        assertEquals(1, server.absen.size)
        assertEquals("07.40", server.absen[0].jam)
        assertEquals(0xFF.toByte(), server.absen[0].foto[0])

        // Robolectric does not deliver an activity result by itself, so the finished screen's
        // result is replayed into MainActivity against niatTerakhir, and MainActivity then shows
        // the confirmation snackbar.
        shadowOf(main).receiveResult(niatTerakhir, shadowOf(absen).resultCode, shadowOf(absen).resultIntent)
        tunggu { snackbar(main) != null }
        // Lateness is counted from the 07.30 start, not from the end of the 5 minute tolerance the
        // profile shows: 07.40 gives 10 minutes late.
        assertEquals("Absen masuk tercatat 07.40. Terlambat 10 menit.", snackbar(main))
    }

    @Test
    fun absenDinasTidakDibatasiJarakDariKantor() {
        // An approved dinas request for today lifts the distance limit. At 1500 m, shown as 1,5
        // km, the location is recorded instead of refused, and the record sent to the server is
        // flagged dinas.
        izin(1, "dinas", "approved", "2026-12-16")
        letakkanHp(1500.0)
        val absen = bukaAbsen(sesi("asep", "asep123"))
        tunggu { absen.v<TextView>(R.id.teksLokasi).text.startsWith("Lokasi dinas") }
        assertEquals("Lokasi dinas terekam · 1,5 km dari kantor · akurasi ±8 m", absen.v<TextView>(R.id.teksLokasi).text.toString())
        absen.v<View>(R.id.tombolKirim).performClick()
        tempelkanJari()
        tunggu { absen.isFinishing }
        assertTrue(server.absen.single().dinas)
    }

    /**
     * Location checks run in a fixed order and each result is shown before the next check. A mock
     * location is reported first. Then 80 m accuracy is reported as a weak signal. Only with 8 m
     * accuracy is the 50 m distance limit applied.
     */
    @Test
    fun lokasiDiperiksaBerurutanSebelumDikirim() {
        val main = sesi("asep", "asep123")
        letakkanHp(20.0, palsu = true)
        val absen = bukaAbsen(main)
        val teks = absen.v<TextView>(R.id.teksLokasi)
        // Moves the phone, presses the location button, and waits until that button is enabled
        // again, which marks the end of one check.
        fun baca(meter: Double, akurasi: Float): String {
            letakkanHp(meter, akurasi)
            absen.v<View>(R.id.tombolLokasi).performClick()
            tunggu { absen.v<View>(R.id.tombolLokasi).isEnabled }
            return teks.text.toString()
        }
        tunggu { absen.v<View>(R.id.tombolLokasi).isEnabled }
        assertEquals("Lokasi palsu terdeteksi. Matikan aplikasi pengubah lokasi.", teks.text.toString())
        assertEquals("300 m dari kantor · akurasi ±80 m. Sinyal GPS lemah, coba dekat jendela atau di luar ruangan.", baca(300.0, 80f))
        assertEquals("300 m dari kantor · akurasi ±8 m. Batas absen 50 m dari kantor.", baca(300.0, 8f))
        // A refused location shows the reason beside the send button and keeps sending disabled.
        // Across all the readings the server receives nothing.
        assertEquals(View.VISIBLE, absen.v<View>(R.id.alasanTombol).visibility)
        assertFalse(absen.v<View>(R.id.tombolKirim).isEnabled)
        assertEquals("1,5 km dari kantor · akurasi ±8 m. Batas absen 50 m dari kantor.", baca(1500.0, 8f))
        assertTrue(server.absen.isEmpty())
    }

    @Test
    fun absenPulangDenganAlasanUlangDanPenolakanServer() {
        // Arrival at 07.20 and a 15.10 clock put the day in the departure phase, before the 16.00
        // end, so the reason spinner is offered. Position 2 is expected to send Sakit, while
        // position 0 is the ordinary departure.
        catat("2026-12-16", "masuk", "07.20")
        jam = waktu("2026-12-16 15:10")
        letakkanHp(10.0)
        val main = sesi("asep", "asep123")
        assertEquals("Absen Pulang", main.b.tombolAbsen.text.toString())
        val absen = bukaAbsen(main)
        assertEquals("Absen Pulang", absen.v<TextView>(R.id.judul).text.toString())
        val alasan = absen.v<android.widget.Spinner>(R.id.pilihAlasan)
        assertEquals("Pulang biasa", alasan.adapter.getItem(0))
        alasan.setSelection(2)
        tunggu { absen.v<View>(R.id.tombolKirim).isEnabled }
        absen.v<View>(R.id.tombolKirim).performClick()
        tempelkanJari()
        tunggu { absen.isFinishing }
        assertEquals("Sakit", server.absen.last().alasan)

        // Pulang sudah tercatat: absen berikutnya ulang; penolakan server tampil di layar absen.
        main.b.nama.text = ""
        // Reloading through the leave tab's muatUlang is expected to refill nama as well. The home
        // button then offers a repeat departure, and the repeat screen notes the earlier 15.10
        // entry.
        main.izinTab.muatUlang()
        tunggu { main.b.nama.text.isNotEmpty() && !main.b.segar.isRefreshing }
        assertEquals("Absen Pulang Ulang", main.b.tombolAbsen.text.toString())
        val ulang = bukaAbsen(main)
        assertEquals(View.VISIBLE, ulang.v<View>(R.id.catatanUlang).visibility)
        assertTrue(ulang.v<TextView>(R.id.catatanUlang).text.startsWith("Anda sudah absen pulang pukul 15.10."))
        // Moving the clock to 20.30 after the screen opened makes the send fail. The message
        // appears on the screen, which stays open, and the server still holds only the arrival and
        // the first departure.
        jam = waktu("2026-12-16 20:30")
        tunggu { ulang.v<View>(R.id.tombolKirim).isEnabled }
        ulang.v<View>(R.id.tombolKirim).performClick()
        tempelkanJari()
        tunggu { ulang.v<TextView>(R.id.pesan).text.startsWith("Absen pulang sudah ditutup") }
        assertFalse(ulang.isFinishing)
        assertEquals(2, server.absen.size)
    }

    @Test
    fun riwayatDenganSaringanDanTeksKosong() {
        val main = sesi("asep", "asep123")
        // With no records, the history tab shows the general empty text. The filter-specific text
        // appears only later.
        main.b.menuBawah.selectedItemId = R.id.tabRiwayat
        assertEquals("Belum ada riwayat absen.", main.b.riwayatKosong.text.toString())
        catat("2026-12-14", "masuk", "07.20")
        catat("2026-12-14", "pulang", "15.00", "Tugas lapangan")
        catat("2026-12-15", "masuk", "07.40")
        // Three records over two days render as two rows, newest first. The later day is 10
        // minutes late and has no departure. The earlier day is on time and left at 15.00, before
        // 16.00, with its reason shown.
        segarkan(main)
        assertEquals(2, main.b.daftarRiwayat.childCount)
        val atas = teks(main.b.daftarRiwayat.getChildAt(0))
        assertTrue(atas, atas.contains("Selasa, 15 Des 2026") && atas.contains("Lupa absen") && atas.contains("Terlambat 10 mnt"))
        val bawah = teks(main.b.daftarRiwayat.getChildAt(1))
        assertTrue(bawah, bawah.contains("Tepat waktu") && bawah.contains("Tugas lapangan · Pulang sebelum 16.00"))
        // Each filter leaves only the later day.
        main.b.filterTelat.performClick()
        assertEquals(1, main.b.daftarRiwayat.childCount)
        main.b.filterLupa.performClick()
        assertEquals(1, main.b.daftarRiwayat.childCount)
        // Index 2 is the later day's arrival, the only record for that day. Removing it on the
        // server and reloading leaves the active filter with nothing, so the filter empty text
        // shows.
        server.absen.removeAt(2)
        segarkan(main)
        assertEquals(teks(main.b.gulirRiwayat), 0, main.b.daftarRiwayat.childCount)
        assertEquals("Tidak ada data untuk filter ini.", main.b.riwayatKosong.text.toString())
    }

    @Test
    fun profilMenampilkanIdentitasFotoRekapDanJadwal() {
        // The test waits for the profile photo to become visible, after which avatarProfil is
        // hidden as INVISIBLE. The month recap counts the single arrival seeded for today.
        catat("2026-12-16", "masuk", "07.25")
        val main = sesi("asep", "asep123")
        main.b.menuBawah.selectedItemId = R.id.tabProfil
        tunggu { main.b.fotoProfil.visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, main.b.avatarProfil.visibility)
        assertEquals("Asep Saepudin", main.b.namaProfil.text.toString())
        assertEquals("Kaur Umum", main.b.jabatanProfil.text.toString())
        assertEquals("Rekap Desember 2026", main.b.pBulan.text.toString())
        assertEquals("1", main.b.pHadir.text.toString())
        assertEquals(listOf("Gunungsari", "Sukaraja", "Tasikmalaya"), listOf(main.b.kvDesa, main.b.kvKec, main.b.kvKab).map { it.text.toString() })
        assertEquals("Senin–Jumat · 07.30–16.00", main.b.kvJam.text.toString())
        assertEquals("5 menit", main.b.kvToleransi.text.toString())
        assertEquals("Versi 1.7.3", main.b.versi.text.toString())
    }

    @Test
    fun pengingatSebelumJamMasukDanSaatJamPulang() {
        // At 06.00 with reminders on, the next alarm is expected at 07.20, 10 minutes before the
        // 07.30 start, and firing it must post the arrival notice.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        jam = waktu("2026-12-16 06:00")
        val main = sesi("asep", "asep123")
        main.b.menuBawah.selectedItemId = R.id.tabProfil
        assertTrue(main.b.saklarPengingat.isChecked)
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The alarm shadow reports trigger times on the real clock, while the app works from the
        // test clock jam. The gap between the two is taken once here and added back to each
        // trigger time, with up to a minute of difference allowed.
        val selisih = jam - System.currentTimeMillis()
        fun jamAlarm() = alarm.peekNextScheduledAlarm()!!.triggerAtTime + selisih
        assertTrue(Math.abs(jamAlarm() - waktu("2026-12-16 07:20")) < 60_000)
        alarm.fireAlarm(alarm.peekNextScheduledAlarm()!!)
        // Idling the main looper lets the work queued by the fired alarm run before the
        // notifications are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val notifikasi = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("Sebentar lagi jam masuk", notifikasi.single().extras.getString("android.title"))

        // Masuk sudah tercatat: pengingat berikutnya jam pulang, bukan masuk.
        catat("2026-12-16", "masuk", "07.10")
        segarkan(main)
        // Once arrival is recorded, the next alarm moves to the 16.00 end.
        assertTrue(Math.abs(jamAlarm() - waktu("2026-12-16 16:00")) < 60_000)

        // The switch is marked pressed before the click, as a touch would leave it. Turning it off
        // clears the stored setting and cancels the pending alarm.
        main.b.saklarPengingat.isPressed = true
        main.b.saklarPengingat.performClick()
        assertFalse(Pengingat.aktif(app))
        assertNull(alarm.peekNextScheduledAlarm())
    }
}
