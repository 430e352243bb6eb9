/*
 * Takes a newly picked attachment file and its display name, stores the file in the shared berkas
 * holder, and refreshes the sheet's attachment display.
 */
package id.desa.gunungsaritasikmalaya.absen

import id.desa.gunungsaritasikmalaya.absen.databinding.SheetIzinBinding
import java.io.File
import kotlin.jvm.internal.Ref

internal class IzinTabBukaFormTerima(
    private val berkas: Ref.ObjectRef<File?>,
    private val binding: SheetIzinBinding,
    private val adaLama: Boolean,
    private val mode: String
) : (File, String) -> Unit {
    override fun invoke(
        berkasBaru: File,
        nama: String
    ) {
        // Deletes the file from the previous pick first, so replaced picks do not stay on disk.
        berkas.element?.delete()
        berkas.element = berkasBaru
        binding.namaLampiran.setText(nama)
        IzinTab.bukaFormTampilBerkas(berkas, binding, adaLama, mode)
    }
}
