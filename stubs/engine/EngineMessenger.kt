// Stand-in for the Flutter engine and the Dart side of the plug-in's channels, for the example and the tests: it
// keeps the plug-in's handler per channel, sends Dart's messages to them, and hands what the plug-in sends to onSend.
package engine

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class EngineMessenger(private val onSend: (channel: String, message: ByteBuffer?) -> Unit) : BinaryMessenger {
    private val handlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()

    override fun send(channel: String, message: ByteBuffer?) = onSend(channel, message)

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Sends [message] on [channel] as Dart would, and returns the plug-in's reply. */
    fun call(channel: String, message: ByteBuffer?): ByteBuffer? {
        var answer: ByteBuffer? = null
        handlers.getValue(channel).onMessage(message) { answer = it }
        return answer
    }

    /** Calls the plug-in's API [method] with [args] and returns its decoded reply. */
    fun api(method: String, vararg args: Any?): Any? = StandardMessageCodec.INSTANCE.decodeMessage(
        call("dev.flutter.pigeon.velmerix_flutter.FsManagerApi.$method", StandardMessageCodec.INSTANCE.encodeMessage(args.toList())))

    /** Sends "listen" or "cancel" to the event channel [channel]. */
    fun stream(channel: String, method: String) = call(channel, CODEC.encodeMethodCall(MethodCall(method, null)))

    companion object {
        const val DOWNLOAD_EVENTS = "dev.flutter.pigeon.velmerix_flutter.FsManagerEvents.getFileDownloadEvents"

        /** Dart's reading of the plug-in's messages: a type of the plug-in's own (128 and up) comes as [type, fields]. */
        val CODEC = StandardMethodCodec(object : StandardMessageCodec() {
            override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
                if (type < 0) listOf(type.toInt() and 0xff, readValue(buffer)) else super.readValueOfType(type, buffer)
        })
    }
}
