package proto

import java.io.IOException

/** Base of the device's responses: [rc] is the return code it answered with. */
open class ResponseBase(val rc: Int) {
    companion object {
        /** The byte length of a whole answer, read from its 8-byte header: the big-endian payload length at bytes 2-3, plus the header. */
        @JvmStatic
        @Throws(IOException::class)
        fun parseLength(data: ByteArray): Int {
            if (data.size < 8) throw IOException("Header too short: ${data.size} bytes")
            return ((data[2].toInt() and 0xff) shl 8 or (data[3].toInt() and 0xff)) + 8
        }
    }
}
