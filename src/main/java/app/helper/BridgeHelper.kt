package app.helper

import app.ble.log.BleLogSession
import app.bridge.StreamHandlers
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the connection state of a transport for its stream handlers; null until a state is known.
 * The handlers are still being built when this is made, so it keeps them without reading them.
 */
class BridgeHelper(val transport: BleLogSession, val handlers: StreamHandlers) {
    class State(val connected: Boolean, val session: Any?)

    val holder = MutableStateFlow<State?>(null)
}
