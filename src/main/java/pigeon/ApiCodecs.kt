/*
 * Gives the Flutter channels the standard message codec.
 */
package pigeon

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

object ApiCodecs {
    fun messageCodec(): MessageCodec<Any?> = StandardMessageCodec.INSTANCE
}
