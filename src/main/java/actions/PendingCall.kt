package actions

import android.content.BroadcastReceiver
import app.core.AdapterHub
import app.core.Locator

/** A call kept until a handle is let go: kind 3 unregisters the receiver [argument] of the hub [target]. */
class PendingCall(private val kind: Int, private val target: Any?, private val argument: Any?) {
    fun cancel() {
        when (kind) {
            3 -> ((target as AdapterHub).delegate as Locator).context.unregisterReceiver(argument as BroadcastReceiver)
        }
    }
}
