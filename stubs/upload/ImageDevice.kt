// Stand-in for a device's image-upload endpoint (the far end of Uploader's transport): it keeps the
// bytes it accepts at its current offset and answers each chunk with that offset and a return code.
package upload

import exceptions.NotificationLostException
import java.security.MessageDigest
import kotlin.random.Random
import kotlinx.coroutines.delay

class ImageDevice(size: Int, private val digest: ByteArray, private val maxDelayMs: Long = 0) {
    val image = ByteArray(size)
    var offset = 0
        private set
    var writes = 0
        private set

    /** What a test asks of the reply to a write (numbered from 1): a return code, or LOST for no reply. */
    var fault: (write: Int, chunk: UploadChunk) -> Int = { _, _ -> 0 }

    /** An offset the device never accepts. */
    var refused = -1

    suspend fun send(chunk: UploadChunk): ResponseImpl {
        val write = synchronized(this) { ++writes }
        val rc = fault(write, chunk)
        val response = synchronized(this) {
            if (rc == 0 && chunk.offset == offset && chunk.offset != refused) {
                chunk.data.copyInto(image, offset)
                offset += chunk.data.size
            }
            val match = if (offset == image.size) MessageDigest.getInstance("SHA-256").digest(image).contentEquals(digest) else null
            ResponseImpl(offset, if (rc == LOST) 0 else rc, match)
        }
        // A late answer lets a later chunk's reply overtake this one
        if (maxDelayMs > 0) delay(Random.nextLong(1, maxDelayMs + 1))
        if (rc == LOST) throw NotificationLostException("No reply to the write at offset ${chunk.offset}")
        return response
    }

    companion object {
        const val LOST = -1
    }
}
