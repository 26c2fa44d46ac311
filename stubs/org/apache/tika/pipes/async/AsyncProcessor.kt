// Stand-in for Apache Tika's AsyncProcessor: only its total-count poller, reporting to a callback.
package org.apache.tika.pipes.async

import org.apache.tika.pipes.pipesiterator.TotalCountResult
import org.apache.tika.pipes.pipesiterator.TotalCounter

class AsyncProcessor(val reporter: (TotalCountResult) -> Unit) {
    companion object {
        /** Starts the count and reports it every 500 ms until it is no longer running. */
        @JvmStatic
        fun pollTotalCount(processor: AsyncProcessor, counter: TotalCounter) {
            counter.startTotalCount()
            var result = counter.getTotalCount()
            while (result.status == TotalCountResult.Status.NOT_COMPLETED) {
                try {
                    Thread.sleep(500)
                } catch (_: InterruptedException) {
                    return
                }
                result = counter.getTotalCount()
                processor.reporter(result)
            }
        }
    }
}
