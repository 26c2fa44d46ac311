package observable

import emitters.LocationSink

/** The body of a location-mode subscription: it feeds [emitter] until the subscriber disposes it. */
interface OnSubscribe {
    fun observeLocationMode(emitter: LocationSink)
}
