package app.stream

import io.flutter.plugin.common.EventChannel

/** The host side of one Dart stream: holds the sink while Dart listens, null otherwise. */
class EventStreamHandler : EventChannel.StreamHandler {
    var eventSink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }
}
