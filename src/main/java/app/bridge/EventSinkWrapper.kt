/*
 * Holds one Flutter EventChannel sink as a read-only property.
 */
package app.bridge

import io.flutter.plugin.common.EventChannel

class EventSinkWrapper(
    val sink: EventChannel.EventSink,
)
