package id.desa.gunungsaritasikmalaya.absen

import android.widget.CompoundButton
import kotlin.jvm.internal.Ref

/**
 * Forwards each toggle together with the values fixed at construction; ringkas is a shared mutable
 * holder, not a copy.
 */
class RtActivityCheckedListener(
    private val pilihan: MutableMap<Int, Double>,
    private val id: Int,
    private val jumlah: Double,
    private val ringkas: Ref.ObjectRef<Int>,
    private val activity: RtActivity,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        handleCheckedChanged(pilihan, id, jumlah, ringkas, activity, button, isChecked)
    }
}
