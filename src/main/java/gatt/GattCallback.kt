package gatt

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothProfile
import errors.TransportException
import observable.Relay

/** Reports a successful connection to [events], and a failed or lost one to [monitor] as an error. */
class GattCallback(private val events: Relay, private val monitor: Relay) : BluetoothGattCallback() {
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            events.onNext(gatt)
        } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            monitor.onError(TransportException("Connection state $newState, status $status"))
        }
    }
}
