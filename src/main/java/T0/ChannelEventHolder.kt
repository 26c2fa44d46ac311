package T0

import io.flutter.plugin.common.EventChannel

/** Holds an event channel's sink; events are posted to it on the main thread. */
class ChannelEventHolder(val eventSink: EventChannel.EventSink)
