/*
 * Progress event for one download, carrying current and total counts, a timestamp, remoteId and
 * path.
 */
package app.bridge

import app.events.DownloadEvent
import com.squareup.wire.internal.equals

data class DownloadProgressChangedEvent(
    val current: Long,
    val total: Long,
    val timestamp: Long,
    val remoteId: String,
    val path: String
) : DownloadEvent() {
    fun toList(): List<Any?> {
        return listOf(current, total, timestamp, remoteId, path)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DownloadProgressChangedEvent) return false
        if (this === other) return true
        // All five values count, timestamp included, so equal progress reported at different times
        // is unequal; hashCode uses the same five in the same order.
        return equals(toList(), other.toList())
    }

    override fun hashCode(): Int {

        return listOf(current, total, timestamp, remoteId, path).hashCode()
    }

    override fun toString(): String {
        return "OnDownloadProgressChangedEvent(current=$current, total=$total, timestamp=$timestamp, remoteId=$remoteId, path=$path)"
    }
}
