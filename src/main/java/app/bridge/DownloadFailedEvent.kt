/*
 * Event for a failed download with an optional cause, remoteId and path. toList orders the values
 * as the constructor does, and equals compares those lists, so a null cause equals only another
 * null cause.
 */
package app.bridge

import app.events.DownloadEvent
import com.squareup.wire.internal.equals

data class DownloadFailedEvent(
    val cause: String?,
    val remoteId: String,
    val path: String
) : DownloadEvent() {
    fun toList(): List<Any?> {
        return listOf(cause, remoteId, path)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DownloadFailedEvent) return false
        if (this === other) return true
        return equals(toList(), other.toList())
    }

    override fun hashCode(): Int {

        return listOf(cause, remoteId, path).hashCode()
    }

    override fun toString(): String {
        return "OnDownloadFailedEvent(cause=$cause, remoteId=$remoteId, path=$path)"
    }
}
