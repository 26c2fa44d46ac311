/*
 * Encodes the four download event classes for the Flutter method channel; any other value falls
 * back to the standard codec.
 */
package pigeon

import app.bridge.DownloadCancelledEvent
import app.bridge.DownloadCompletedEvent
import app.bridge.DownloadFailedEvent
import app.bridge.DownloadProgressChangedEvent
import io.flutter.plugin.common.MethodCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import java.io.ByteArrayOutputStream

/** The download events' codec: each event is its type byte, then its fields as a list. */
object EventsCodec {
    @JvmField
    val CODEC: MethodCodec = StandardMethodCodec(object : StandardMessageCodec() {
        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
            // Pairs each event with its type byte and its field list; the cancelled event's list
            // is built here from remoteId and path.
            val fields = when (value) {
                is DownloadProgressChangedEvent -> 129 to value.toList()
                is DownloadCompletedEvent -> 130 to value.toList()
                is DownloadFailedEvent -> 131 to value.toList()
                is DownloadCancelledEvent -> 132 to listOf(value.remoteId, value.path)
                else -> return super.writeValue(stream, value)
            }
            stream.write(fields.first)
            // The list goes back through writeValue, so its elements use the standard encoding.
            writeValue(stream, fields.second)
        }
    })
}
