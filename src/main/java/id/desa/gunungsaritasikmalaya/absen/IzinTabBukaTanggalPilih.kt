/*
 * Stores a picked date range in the shared mulai and selesai holders, then redraws the date
 * display with the limit maks.
 */
package id.desa.gunungsaritasikmalaya.absen

import id.desa.gunungsaritasikmalaya.absen.databinding.SheetIzinBinding
import kotlin.jvm.internal.Ref

internal class IzinTabBukaTanggalPilih(
    private val mulai: Ref.ObjectRef<Long?>,
    private val selesai: Ref.ObjectRef<Long?>,
    private val binding: SheetIzinBinding,
    private val tab: IzinTab,
    private val maks: Int
) : (androidx.core.util.Pair<Long?, Long?>) -> Unit {
    override fun invoke(it: androidx.core.util.Pair<Long?, Long?>) {
        mulai.element = it.first
        // A pick with no end falls back to the start. For example, (t, null) becomes (t, t), a
        // one-day range.
        selesai.element = it.second ?: it.first
        IzinTab.bukaFormTampilTanggal(mulai, selesai, binding, tab, maks)
    }
}
