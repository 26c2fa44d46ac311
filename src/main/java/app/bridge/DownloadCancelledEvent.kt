/*
 * Download event naming a cancelled download by remoteId and path. Equality and hashing use
 * exactly those two values through lists, so two events match when both strings are equal.
 */
package app.bridge

import app.events.DownloadEvent
import com.squareup.wire.internal.equals

data class DownloadCancelledEvent(
    val remoteId: String,
    val path: String
) : DownloadEvent() {
    override fun equals(other: Any?): Boolean {
        if (other !is DownloadCancelledEvent) return false
        if (this === other) return true
        return equals(listOf(remoteId, path), listOf(other.remoteId, other.path))
    }

    override fun hashCode(): Int {

        return listOf(remoteId, path).hashCode()
    }

    override fun toString(): String {
        return "OnDownloadCancelledEvent(remoteId=$remoteId, path=$path)"
    }
}
