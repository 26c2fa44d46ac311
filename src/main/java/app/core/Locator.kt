package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import emitters.LocationSink

/** The app context and its location switch. */
class Locator(val context: Context) {
    val status = Status(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    class Status(private val manager: LocationManager) {
        fun isEnabled(): Boolean = manager.isLocationEnabled
    }
}

/** On each location-mode change, sends the hub's current location state to [emitter]. */
class LocationModeReceiver(private val hub: AdapterHub, private val emitter: LocationSink) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        emitter.emit((hub.delegate as Locator).status.isEnabled())
    }
}
