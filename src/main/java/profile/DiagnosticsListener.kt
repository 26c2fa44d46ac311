package profile

import java.io.Serializable

/** Hears how installing the app's ART profile went. */
interface DiagnosticsListener {
    fun logCompressedProfile()
    fun reportResultCode(code: Int, cause: Serializable?)
}
