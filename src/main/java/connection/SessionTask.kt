package connection

import ble.ConnectionState
import java.util.concurrent.Callable

/** Kind 1: marks the session connected and gives its gatt. */
class SessionTask(private val session: ConnectionSession, val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        session.stateRelay.relay.accept(ConnectionState.CONNECTED)
        return session.gattHolder.ref.get()
    }
}
