/*
 * Writes debug lines to logcat under the tag BleLog.
 */
package diagnostics

import android.util.Log

object BleLog {
    @JvmStatic
    fun debug(message: String) {
        Log.d("BleLog", message)
    }
}
