// Stand-in for androidx ProfileInstaller: there is no ART profile to install on the JVM, so the
// write leaves its mark in the app's files.
package androidx.profileinstaller

import android.content.Context
import java.io.File

object ProfileInstaller {
    const val MARK = "profileinstaller_written"

    /** Marks the profile as written for the app's current install. */
    @JvmStatic
    fun writeProfile(context: Context) {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        File(context.filesDir, MARK).writeText(info.lastUpdateTime.toString())
    }
}
