// Stand-in for a request of the Nordic BLE library: its owner, its type and a fail callback that
// acts once.
package no.nordicsemi.android.ble

import android.bluetooth.BluetoothDevice

class x_2(val a: Any?, val d: Int, private val onFail: (BluetoothDevice, Int) -> Unit) {
    /** The pending timeout of this request. */
    var o: Runnable? = null

    /** Set once the request has finished. */
    var m = false

    /** Fails the request with [status], unless it has already finished. */
    fun b(device: BluetoothDevice, status: Int) {
        if (m) return
        m = true
        onFail(device, status)
    }
}
