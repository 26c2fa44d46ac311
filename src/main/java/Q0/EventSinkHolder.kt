package Q0

import io.flutter.plugin.common.EventChannel

/** Holds a stream's sink; events are posted to it on the main thread. */
class EventSinkHolder(val eventSink: EventChannel.EventSink)
