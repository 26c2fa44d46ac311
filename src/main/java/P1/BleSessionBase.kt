package P1

import android.bluetooth.BluetoothDevice
import android.content.Context

/** The BLE transport to one device; a subclass receives the transport's log lines through [b]. */
open class BleSessionBase(val context: Context, val device: BluetoothDevice) {
    /** When set, the transport reports its own lines through [b]. */
    var loggingEnabled = false

    /** Set when the upgrade running over this transport is canceled. */
    var canceled = false

    /** One log line at an android.util.Log priority; the base drops it. */
    open fun b(level: Int, message: String) {}
}
