package gatt

import observable.Relay
import reactive.TaskScheduler

/** How a connection runs: the scheduler its events come on, and the callback that feeds [events] and [status]. */
class ConnectionOptions(@JvmField val scheduler: TaskScheduler) {
    /** The gatt, each time the callback reports it connected. */
    @JvmField
    val events = Relay()

    @JvmField
    val status = ConnectionStatus()

    @JvmField
    val callback = GattCallback(events, status.monitor)
}

class ConnectionStatus {
    /** Carries the connection's errors only. */
    @JvmField
    val monitor = Relay()
}
