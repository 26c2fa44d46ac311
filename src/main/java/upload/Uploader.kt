package upload

import exceptions.UploadAbortedException
import java.security.DigestException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import logging.LogSink
import mcu.TransportManager
import protocol.ResponseCode

fun interface UploadLogger {
    fun log(message: String)
}

/**
 * Uploads [data] to a device in chunks of [chunkSize] bytes (later [mtu]), [parallelism] of them in
 * flight. [transport] writes one chunk to the device and returns its reply.
 */
class Uploader(
    val data: ByteArray,
    chunkSize: Int,
    val parallelism: Int,
    private val transport: suspend (UploadChunk) -> ResponseImpl,
    val logger: UploadLogger,
) : TransportManager {
    // Held while the upload is paused
    val gate = Semaphore(1)
    val progress = MutableStateFlow<ChunkResponse?>(null)
    @Volatile
    var confirmedOffset = 0

    @Volatile
    override var mtu = chunkSize
        private set

    @Volatile
    private var aborted = false

    /** Takes an MTU within BLE's ATT range (23 to 517 bytes) as the new chunk size. */
    override fun setUploadMtu(mtu: Int): Boolean {
        if (mtu !in 23..517) return false
        this.mtu = mtu
        return true
    }

    fun chunkAt(offset: Int) = UploadChunk(offset, data.copyOfRange(offset, minOf(offset + mtu, data.size)))

    fun uploadChunk(chunk: UploadChunk, checkOrder: Boolean, scope: CoroutineScope, callback: suspend (ChunkResult) -> Unit): UploadChunk {
        scope.launch {
            val result = if (aborted) FailureResult(UploadAbortedException("Upload aborted")) else try {
                val response = transport(chunk)
                if (response.match == false) FailureResult(DigestException("Image digest does not match, try again."))
                else SuccessResult(response, ResponseCode.of(response.rc))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                FailureResult(e)
            }
            callback(result)
        }
        return chunkAt(chunk.offset + chunk.data.size)
    }

    suspend fun upload() = coroutineScope { UploadCoordinator(this@Uploader)(this) }

    companion object {
        @JvmField
        val LOG = LogSink("Uploader")

        /** Fails every chunk result from now on, so the upload ends with UploadAbortedException. */
        @JvmStatic
        fun abort(uploader: Uploader) {
            uploader.aborted = true
        }
    }
}
