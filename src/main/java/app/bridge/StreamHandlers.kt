/*
 * Bundles a BLE log session with three event stream handlers and builds a BridgeHelper and
 * TransportUtil over that session. The device address and two connection flags are read once
 * during construction, after bridge exists, and stay fixed afterwards.
 */
package app.bridge

import app.ble.log.BleLogSession
import app.helper.BridgeHelper
import app.stream.EventStreamHandler
import app.transport.TransportUtil

class StreamHandlers(
    val transport: BleLogSession,
    val updateStateStreamHandler: EventStreamHandler,
    val updateProgressStreamHandler: EventStreamHandler,
    val logStreamHandler: EventStreamHandler,
) {

    private val bridge : BridgeHelper = BridgeHelper(transport, this)

    val address: String = transport.device.address
    private val transportUtil: TransportUtil = TransportUtil(transport)

    private val tag = "MyActivity"

    /**
     * A null holder value counts as disconnected.
     */
    private val isConnected: Boolean = synchronized(bridge) {
        (bridge.holder.value)?.connected ?: false
    }

    // The connected flag is read again under the lock rather than taken from isConnected.
    private val hasSession: Boolean = synchronized( bridge ) {
        (bridge.holder.value)?.session != null && !synchronized(bridge) {
            (bridge.holder.value)?.connected ?: false
        }
    }

}
