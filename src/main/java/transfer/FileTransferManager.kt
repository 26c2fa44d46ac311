package transfer

import P1.BleSessionBase
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import logging.LogSink
import tasks.TaskCallback

/**
 * Downloads files from one device over its [session], one at a time, on its own thread.
 * [state] is 0 when idle, 1 while transferring and 3 while paused.
 */
class FileTransferManager(private val session: BleSessionBase) {
    @Volatile
    var state = 0
    var offset = 0
    var fileName = ""
    var callback: TaskCallback? = null
    private var total = 0
    private var buffer: ByteArray? = null
    // One thread at a time, which ends when idle, so a forgotten manager leaves none behind
    private val executor = ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES, LinkedBlockingQueue())

    fun execute(task: Runnable) = executor.execute(task)

    /** Reads [name] on the manager's thread from [offset] on, while the state stays 1; returns at once. */
    fun transferFrom(name: String, offset: Int, callback: TaskCallback?) = execute {
        var next = offset
        while (state == 1) {
            val answer = try {
                session.readFile(name, next)
            } catch (e: Exception) {
                synchronized(this) { if (state != 0 && callback === this.callback) fail(callback, e) }
                return@execute
            }
            synchronized(this) {
                // A cancel while the request was out drops its answer, also when a new download has begun
                if (state == 0 || callback !== this.callback) return@execute
                val length = answer.length
                if (answer.rc != 0 || (next == 0 && length == null)) {
                    fail(callback, IOException("Reading $name at $next failed with rc ${answer.rc}"))
                    return@execute
                }
                // Only the first answer carries the length, so total and buffer live on across a pause
                if (next == 0) {
                    total = length!!
                    buffer = ByteArray(total)
                }
                answer.data.copyInto(buffer!!, answer.offset)
                next = answer.offset + answer.data.size
                this.offset = next
                callback?.onDownloadProgressChanged(next, total, System.currentTimeMillis())
                if (next >= total) {
                    state = 0
                    callback?.onDownloadCompleted(buffer!!)
                    return@execute
                }
                if (answer.data.isEmpty()) {
                    fail(callback, IOException("Reading $name at $next gave no data"))
                    return@execute
                }
            }
        }
    }

    private fun fail(callback: TaskCallback?, error: Exception) {
        state = 0
        callback?.onDownloadFailed(error)
    }

    fun cancel() = synchronized(this) {
        state = 0
        callback?.onDownloadCanceled()
        callback = null
        fileName = ""
        offset = 0
        buffer = null
    }

    companion object {
        @JvmField
        val LOG = LogSink("FileTransferManager")
    }
}
