package P1

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.Log
import java.io.IOException

/** The BLE transport to one device; a subclass receives the transport's log lines through [log]. */
open class BleSessionBase(val context: Context, val device: BluetoothDevice) {
    /** When set, the transport reports its own lines through [log]. */
    var loggingEnabled = false

    /** Set when the upgrade running over this transport is canceled. */
    var canceled = false

    private val link by lazy { links(device) }

    /** One log line at an android.util.Log priority; the base drops it. */
    open fun log(level: Int, message: String) {}

    /** Reads a part of the file at [path] from [offset] on. */
    fun readFile(path: String, offset: Int): FileChunk {
        if (loggingEnabled) log(Log.VERBOSE, "Sending read request for $path at offset $offset")
        val answer = link.readFile(path, offset)
        if (loggingEnabled) log(Log.VERBOSE, "Received ${answer.data.size} bytes at offset ${answer.offset} (rc ${answer.rc})")
        return answer
    }

    companion object {
        /** How a transport reaches its device's file service. */
        @JvmStatic
        var links: (BluetoothDevice) -> DeviceLink = { throw IOException("No link to ${it.address}") }
    }
}
