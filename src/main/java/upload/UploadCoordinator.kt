/*
 * Drives one upload. It seeds the chunk at offset 0, then loops: it takes a parallelism slot,
 * waits for the uploader's gate, and picks the next chunk to send, preferring retries. Each send
 * gets its own ChunkRetryHandler, which releases the slot later and may queue a retry or signal
 * completion.
 */
package upload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

class UploadCoordinator(
    private val uploader: Uploader
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val chunkFailures = LinkedHashMap<Int, Int>()
        val stateLock = Mutex()
        // Limits the number of chunks in flight
        val slots = Semaphore(uploader.parallelism)
        // Conflated channels keep only the latest value, so sends never suspend and a newer chunk
        // replaces an unread one.
        val chunks = Channel<UploadChunk>(Channel.CONFLATED)
        val retries = Channel<UploadChunk>(Channel.CONFLATED)
        val done = Channel<Unit>(Channel.CONFLATED)
        val timestamp = System.currentTimeMillis()
        chunks.send(uploader.chunkAt(0))

        while (true) {
            slots.acquire()
            // Waits while the uploader holds the gate
            uploader.gate.acquire()
            uploader.gate.release()

            // select favours its first ready clause, so a pending retry wins over the next
            // sequential chunk. Retries run with checkOrder true.
            val command = select<Pair<UploadChunk, Boolean>?> {
                retries.onReceive { Pair(it, true) }
                chunks.onReceive { Pair(it, false) }
                done.onReceive { null }
            }
            if (command == null) {
                slots.release()
                return
            }

            val (chunk, checkOrder) = command
            val handler = ChunkRetryHandler(slots, checkOrder, chunk, uploader, stateLock, retries, timestamp, done, chunkFailures)
            val next = uploader.uploadChunk(chunk, checkOrder, scope, handler::invoke)
            if (next.offset < uploader.data.size) {
                chunks.send(next)
            }
        }
    }
}
