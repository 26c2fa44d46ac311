/*
 * Decides what follows one chunk's upload attempt: record progress, resend, or fail the whole
 * upload. An OK reply moves the shared confirmed offset and progress forward, and signals
 * completion once all data is confirmed. A non-OK code, a lost notification or another retryable
 * exception adds one to a per-offset failure counter under the shared mutex and puts a chunk back
 * on the request channel. The fifth failure counted for an offset throws instead. Each path that
 * returns normally releases one permit of the output semaphore, and the throwing paths release
 * none here.
 */
package upload

import exceptions.ChunkNotAcknowledgedException
import exceptions.NonRetryableUploadException
import exceptions.NotificationLostException
import exceptions.UploadAbortedException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import protocol.ResponseCode
import java.security.DigestException

class ChunkRetryHandler(
    private val output: Semaphore,
    private val checkOrder: Boolean,
    private val chunk: UploadChunk,
    private val uploader: Uploader,
    private val mutex: Mutex,
    private val requests: Channel<UploadChunk>,
    private val timestamp: Long,
    private val responses: Channel<Unit>,
    // Failure counter per chunk offset, shared by all chunks of one upload
    private val offsets: MutableMap<Int, Int>
) {
    /**
     * One instance handles one attempt for `chunk`, while `offsets` and `mutex` are shared with
     * the other handlers of the same upload, so counts persist across attempts.
     */
    suspend operator fun invoke(result: ChunkResult) {
        when (result) {
            is SuccessResult -> {
                if (result.code == ResponseCode.OK) {
                    val incoming = result.chunk
                    // Retried chunks (checkOrder true) skip this test. Otherwise the reported
                    // offset must reach the chunk's end: with offset 100 and size 50 it must be at
                    // least 150, so a report of 120 counts as a loss.
                    if (checkOrder || incoming.off >= chunk.offset + chunk.data.size) {
                        // OK
                    } else {
                        // The server confirmed less than the end of this chunk
                        uploader.logger.log("Chunk with offset ${chunk.offset} has been lost (expected offset=${chunk.offset + chunk.data.size}, received=${incoming.off})")
                        // All three failure paths use the same counter keyed by chunk.offset, so
                        // different failures at one offset add up. withLock releases the mutex
                        // when the throw leaves the block.
                        mutex.withLock {
                            val counter = offsets[chunk.offset] ?: 0
                            val newCounter = counter + 1
                            // Store the counter
                            offsets[chunk.offset] = newCounter
                            // BIZ LOGIC: max retry number exceeded?
                            if (newCounter >= 5) {
                                throw ChunkNotAcknowledgedException("Chunk with offset ${chunk.offset} has not been acknowledged too many times")
                            }
                        }
                        // BIZ LOGIC: resend from the confirmed offset
                        requests.send(uploader.chunkAt(incoming.off))
                        // The resend starts at the offset the server reported (120 in the example
                        // above), not at this chunk's offset. Releasing afterwards lets the
                        // coordinator pick it up.
                        output.release()
                        return
                    }

                    // Only the reply that confirms exactly the first chunk emits a progress point
                    // at offset 0, stamped with the upload's start time, before the real offset is
                    // recorded below.
                    if (chunk.offset == 0 && incoming.off == chunk.data.size) {
                        // The first chunk has been confirmed
                        uploader.progress.value = ChunkResponse(timestamp, 0, uploader.data.size)
                    }
                    // Progress only moves forward, so a late reply with a smaller offset leaves
                    // confirmedOffset and progress unchanged.
                    if (uploader.confirmedOffset < incoming.off) {
                        // Accepted the new offset
                        val now = System.currentTimeMillis()
                        uploader.progress.value = ChunkResponse(now, incoming.off, uploader.data.size)
                        uploader.confirmedOffset = incoming.off
                    }
                    // Done is signalled only when the reported offset equals the total size
                    // exactly.
                    if (incoming.off == uploader.data.size) {
                        // All data has been confirmed, work is done
                        responses.send(Unit)
                    }
                    output.release()
                } else {
                    // Wrapping the code gives the fifth failure at this offset an exception to
                    // throw.
                    val error = ErrorResponseException("Request resulted in error response ${result.code}")
                    uploader.logger.log("Uploader write failure for chunk with offset=${chunk.offset}: $error")

                    mutex.withLock {
                        val counter = offsets[chunk.offset] ?: 0
                        val newCounter = counter + 1
                        // Store the counter
                        offsets[chunk.offset] = newCounter
                        // BIZ LOGIC: max retry number exceeded?
                        if (newCounter >= 5) {
                            throw error
                        }
                    }

                    // BIZ LOGIC: retry chunk upload
                    requests.send(uploader.chunkAt(chunk.offset))
                    // Frees the slot after this chunk's own offset has been queued again.
                    output.release()
                }
            }
            is FailureResult -> {
                // Common error handling
                val error = result.exception
                // These three types end the upload at once without touching the counter. Any other
                // exception falls through to the counted retry below.
                when (error) {
                    is NonRetryableUploadException -> { throw error }
                    is UploadAbortedException -> { throw error }
                    is DigestException -> { throw error }
                    is NotificationLostException -> {
                        val confirmed = uploader.confirmedOffset
                        val logger = uploader.logger
                        // A confirmed offset past this chunk's start, reported through a later
                        // chunk's reply, means this chunk arrived, so it is neither counted nor
                        // resent.
                        if (confirmed > chunk.offset) {
                            logger.log("A notification for chunk with offset=${chunk.offset} was lost, but the chunk was ack-ed by later chunk (confirmed offset=$confirmed)")
                            output.release()
                            return
                        } else logger.log("A notification for chunk with offset=${chunk.offset} was lost, current offset: $confirmed")
                    }
                }
                uploader.logger.log("Uploader write failure for chunk with offset=${chunk.offset}: $error")

                mutex.withLock {
                    val counter = offsets[chunk.offset] ?: 0
                    val newCounter = counter + 1
                    // Store the counter
                    offsets[chunk.offset] = newCounter
                    // BIZ LOGIC: max retry number exceeded?
                    if (newCounter >= 5) {
                        throw error
                    }
                }

                // BIZ LOGIC: retry chunk upload
                requests.send(uploader.chunkAt(chunk.offset))
                output.release()
            }
        }
    }
}
