package connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import ble.DeviceContext
import gatt.ConnectionOptions
import java.util.concurrent.atomic.AtomicReference
import observable.Relay

/** One connection to [device]: its options, its state as it changes, and the gatt once there is one. */
class ConnectionSession(
    @JvmField val device: BluetoothDevice,
    @JvmField val autoConnect: Boolean,
    @JvmField val deviceContext: DeviceContext,
    @JvmField val options: ConnectionOptions
) {
    @JvmField
    val stateRelay = StateRelay()

    @JvmField
    val gattHolder = GattHolder()
}

/** Tells its subscribers each ConnectionState the session passes through. */
class StateRelay {
    @JvmField
    val relay = Relay()
}

class GattHolder {
    @JvmField
    val ref = AtomicReference<BluetoothGatt?>()
}
