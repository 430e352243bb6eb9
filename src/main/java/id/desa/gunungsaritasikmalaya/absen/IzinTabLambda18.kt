package id.desa.gunungsaritasikmalaya.absen

import android.view.View
import id.desa.gunungsaritasikmalaya.absen.databinding.SheetIzinBinding
import kotlin.jvm.internal.Ref

/**
 * Click listener that forwards all captured values unchanged to IzinTab.klik, together with the
 * clicked view.
 */
class IzinTabLambda18(
    private val waktu: Long, private val posisi: Int,
    private val tab: IzinTab, private val mulai: Ref.ObjectRef<Long>,
    private val selesai: Ref.ObjectRef<Long>, private val binding: SheetIzinBinding,
    private val maks: Int
) : View.OnClickListener {
    override fun onClick(v: View) = IzinTab.klik(waktu, posisi, tab, mulai, selesai, binding, maks, v)
}
