// Stand-in for the Nordic BLE library's request manager of one device: a queue of requests, the
// current and the awaited one, a connect request and a log.
package no.nordicsemi.android.ble

import android.util.Log

class BleManagerHandler(val logger: Logger = Logger()) {
    /** Writes to android.util.Log from priority [minLogPriority] up. */
    open class Logger(private val min: Int = Log.INFO) {
        open fun minLogPriority(): Int = min
        open fun log(priority: Int, message: String) {
            Log.println(priority, "BleManager", message)
        }
    }

    val queue = ArrayDeque<Request>()
    var currentRequest: Request? = null
    var awaitingRequest: Request? = null
    var connectRequest: Any? = null
    var connected = true
    var closed = false

    /** Disconnects from the device. */
    fun disconnect() {
        connected = false
    }

    /** Closes the connection and drops every request. */
    fun close() {
        disconnect()
        closed = true
        queue.clear()
        currentRequest = null
        awaitingRequest = null
    }

    /** Makes the next queued request current when [force] is set or the current one has finished. */
    fun nextRequest(force: Boolean) {
        if (!force && currentRequest?.finished == false) return
        currentRequest = queue.removeFirstOrNull()
    }
}
