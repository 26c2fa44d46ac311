package operations

import android.bluetooth.BluetoothGatt
import bleconnection.ConnectionOptions
import gattcallback.GattCallbackRelay
import scheduling.WorkScheduler
import tasks.TaskCallback

/** One operation on [gatt], run on [scheduler] and reporting to [callback]. */
class GattOperation(
    val options: ConnectionOptions,
    val gatt: BluetoothGatt,
    val relay: GattCallbackRelay,
    val settings: OperationSettings,
    val scheduler: WorkScheduler,
    val callback: TaskCallback,
)
