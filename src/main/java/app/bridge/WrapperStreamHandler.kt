/*
 * Ties a Flutter event channel to a ServiceAdapter: onListen sets its target to the wrapped sink,
 * and onCancel clears it to null.
 */
package app.bridge

import app.device.bridge.ServiceAdapter
import io.flutter.plugin.common.EventChannel

class WrapperStreamHandler(
    val wrapper: ServiceAdapter
) : EventChannel.StreamHandler {

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {

        wrapper.target = EventSinkWrapper(sink)
    }

    override fun onCancel(arguments: Any?) {
        wrapper.target = null
    }
}
