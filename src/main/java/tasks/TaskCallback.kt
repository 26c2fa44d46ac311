package tasks

import android.os.Handler
import app.bridge.DownloadCancelledEvent
import app.bridge.DownloadCompletedEvent
import app.bridge.DownloadFailedEvent
import app.bridge.DownloadProgressChangedEvent
import app.device.bridge.ServiceAdapter
import app.events.DownloadEvent
import velmerix.flutter.FsManagerPlugin

/**
 * Kind 28: turns a download of [path] from [remoteId] into the plug-in's download events, sent on
 * its main thread. A download that ends leaves the plug-in's pending transfers.
 */
class TaskCallback(private val owner: Any?, private val remoteId: String, private val path: String, kind: Int) {
    private val plugin get() = owner as FsManagerPlugin

    fun onDownloadProgressChanged(current: Int, total: Int, timestamp: Long) =
        post(DownloadProgressChangedEvent(current.toLong(), total.toLong(), timestamp, remoteId, path))

    fun onDownloadCompleted(data: ByteArray) = finish(DownloadCompletedEvent(remoteId, path, data))

    fun onDownloadFailed(error: Exception) = finish(DownloadFailedEvent(error.message, remoteId, path))

    fun onDownloadCanceled() = finish(DownloadCancelledEvent(remoteId, path))

    private fun finish(event: DownloadEvent) {
        val pending = plugin.pendingTransfers as MutableMap<String, Any>
        synchronized(pending) { pending.remove(remoteId) }
        post(event)
    }

    // EventSink must be called on the main thread
    private fun post(event: DownloadEvent) {
        (plugin.mainHandler as Handler).post { (plugin.streamHandler as ServiceAdapter).emitEvent(event) }
    }
}
