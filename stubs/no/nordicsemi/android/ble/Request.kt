// Stand-in for a request of the Nordic BLE library: its owner, its type and a fail callback that
// acts once.
package no.nordicsemi.android.ble

import android.bluetooth.BluetoothDevice

class Request(val manager: Any?, val type: Int, private val onFail: (BluetoothDevice, Int) -> Unit) {
    /** The pending timeout of this request. */
    var timeoutHandler: Runnable? = null

    /** Set once the request has finished. */
    var finished = false

    /** Fails the request with [status], unless it has already finished. */
    fun notifyFail(device: BluetoothDevice, status: Int) {
        if (finished) return
        finished = true
        onFail(device, status)
    }
}
