package upload

import java.security.DigestException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import protocol.ResponseCode

fun interface UploadLogger {
    fun log(message: String)
}

/**
 * Uploads [data] to a device in chunks of [chunkSize] bytes, [parallelism] of them in flight.
 * [transport] writes one chunk to the device and returns its reply.
 */
class Uploader(
    val data: ByteArray,
    private val chunkSize: Int,
    val parallelism: Int,
    private val transport: suspend (UploadChunk) -> ResponseImpl,
    val logger: UploadLogger,
) {
    // Held while the upload is paused
    val gate = Semaphore(1)
    val progress = MutableStateFlow<ChunkResponse?>(null)
    @Volatile
    var confirmedOffset = 0

    fun chunkAt(offset: Int) = UploadChunk(offset, data.copyOfRange(offset, minOf(offset + chunkSize, data.size)))

    fun uploadChunk(chunk: UploadChunk, checkOrder: Boolean, scope: CoroutineScope, callback: suspend (ChunkResult) -> Unit): UploadChunk {
        scope.launch {
            val result = try {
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
}
