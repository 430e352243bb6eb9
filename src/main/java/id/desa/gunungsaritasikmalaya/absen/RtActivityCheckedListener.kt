package id.desa.gunungsaritasikmalaya.absen

import android.widget.CompoundButton
import kotlin.jvm.internal.Ref

/**
 * Forwards each toggle together with the values fixed at construction; ref is a shared mutable
 * holder, not a copy.
 */
class RtActivityCheckedListener(
    private val map: Map<Int, Double>,
    private val index: Int,
    private val amount: Double,
    private val ref: Ref.ObjectRef<Int>,
    private val activity: RtActivity,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        handleCheckedChanged(map, index, amount, ref, activity, button, isChecked)
    }
}
