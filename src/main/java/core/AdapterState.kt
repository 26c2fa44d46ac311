package core

import android.bluetooth.BluetoothAdapter

/** The state of the phone's Bluetooth adapter. */
class AdapterState(private val adapter: BluetoothAdapter?) {
    /** True when there is an adapter and it is switched on. */
    fun isReady() = adapter?.isEnabled == true
}
