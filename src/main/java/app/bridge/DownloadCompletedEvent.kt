/*
 * Event for a finished download, carrying remoteId, path and the received bytes; toList feeds
 * equals, and toString prints the byte contents.
 */
package app.bridge

import app.events.DownloadEvent
import com.squareup.wire.internal.equals

data class DownloadCompletedEvent(
    val remoteId: String,
    val path: String,
    val bytes: ByteArray
) : DownloadEvent() {
    fun toList(): List<Any?> {
        return listOf(remoteId, path, bytes)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DownloadCompletedEvent) return false
        if (this === other) return true
        // List equality calls ByteArray.equals, which compares by identity, so two events with
        // equal but separate arrays are unequal.
        return equals(toList(), other.toList())
    }

    override fun hashCode(): Int {

        return listOf(remoteId, path, bytes).hashCode()
    }

    override fun toString(): String {
        return "OnDownloadCompletedEvent(remoteId=$remoteId, path=$path, bytes=${bytes.contentToString()})"
    }
}
