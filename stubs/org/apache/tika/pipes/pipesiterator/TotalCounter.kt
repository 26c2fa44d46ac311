// Stand-in for Apache Tika's TotalCounter: a source that counts its documents in the background.
package org.apache.tika.pipes.pipesiterator

interface TotalCounter {
    fun startTotalCount()
    fun getTotalCount(): TotalCountResult
}

class TotalCountResult(val totalCount: Long, val status: Status) {
    enum class Status { NOT_COMPLETED, COMPLETED }
}
