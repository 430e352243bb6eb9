/*
 * runCatching turns any exception thrown by siapkan into a failed Result for the caller.
 */
package id.desa.gunungsaritasikmalaya.absen

import android.net.Uri

import java.io.File

suspend fun IzinTab.olahHasil(uri: Uri, namaTetap: String): Result<Pair<File, String>> = runCatching { siapkan(uri, namaTetap) }
