// Stand-in for the Nordic BLE library's request manager of one device: a queue of requests, the
// current and the awaited one, a connect request and a log.
package no.nordicsemi.android.ble

import android.util.Log

class b_2(val d: Logger = Logger()) {
    /** Writes to android.util.Log from priority [a] up. */
    open class Logger(private val min: Int = Log.INFO) {
        open fun a(): Int = min
        open fun b(priority: Int, message: String) {
            Log.println(priority, "BleManager", message)
        }
    }

    val queue = ArrayDeque<x_2>()
    var w: x_2? = null
    var A: x_2? = null
    var v: Any? = null
    var connected = true
    var closed = false

    /** Disconnects from the device. */
    fun L() {
        connected = false
    }

    /** Closes the connection and drops every request. */
    fun C() {
        L()
        closed = true
        queue.clear()
        w = null
        A = null
    }

    /** Makes the next queued request current when [force] is set or the current one has finished. */
    fun W(force: Boolean) {
        if (!force && w?.m == false) return
        w = queue.removeFirstOrNull()
    }
}
