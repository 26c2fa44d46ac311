/*
 * Flattens a stream of items into the items of the sources they map to. MergeObserver subscribes
 * up to max inner sources, queues the rest in waiting, and starts the next queued one when an
 * inner completes. A lock on the MergeObserver guards the counters and each onNext passed
 * downstream. Completion needs both the upstream done and no inner left running.
 */
package observable

import disposables.Handle
import handles.HandleHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import reactive.EventObserver
import reactive.Source
import util.Checks

/**
 * Maps each item of [source] to a Source and emits the items of those inner sources. Kind 0
 * concatenates: one inner runs at a time, in order. Kind 1 merges up to [bufferSize] inners at once.
 * Either completes when the upstream and every inner have completed; the first error ends it.
 */
class FlatMapOperator(
    private val source: Source,
    private val mapper: (Any?) -> Any?,
    private val bufferSize: Int,
    val kind: Int
) : BaseObservable() {
    override fun subscribeActual(observer: EventObserver) {
        source.subscribe(MergeObserver(observer, if (kind == 0) 1 else bufferSize, mapper))
    }
}

private class MergeObserver(
    downstream: EventObserver,
    private val max: Int,
    private val mapper: (Any?) -> Any?
) : ParentObserver(downstream) {
    private val inners = ConcurrentHashMap.newKeySet<Inner>()
    private val waiting = ArrayDeque<Source>()
    private var active = 0
    private var upstreamDone = false
    private var finished = false

    override fun onNext(t: Any?) {
        val inner = try {
            // A mapper that throws, or returns something that is not a Source, ends the whole
            // stream through onError.
            mapper(t) as Source
        } catch (e: Throwable) {
            Checks.throwIfFatal(e)
            onError(e)
            return
        }
        synchronized(this) {
            if (finished) return
            // With max inners running, the new source waits: with max 2 and three items, the third
            // is queued until one of the first two completes.
            if (active == max) {
                waiting.addLast(inner)
                return
            }
            active++
        }
        subscribeInner(inner)
    }

    override fun onError(e: Throwable) {
        synchronized(this) {
            if (finished) return
            finished = true
        }
        // Disposing first cuts the upstream and every running inner, so no item follows the error.
        dispose()
        downstream.onError(e)
    }

    override fun onComplete() {
        synchronized(this) {
            upstreamDone = true
            if (!finish()) return
        }
        downstream.onComplete()
    }

    override fun dispose() {
        super.dispose()
        inners.forEach { HandleHelper.dispose(it) }
    }

    /** Marks the stream finished when nothing runs or waits any more. */
    private fun finish(): Boolean {
        // Gives true only once, to the caller that finds the upstream done and no inner running,
        // so downstream.onComplete runs at most once.
        if (finished || !upstreamDone || active > 0) return false
        finished = true
        return true
    }

    private fun subscribeInner(source: Source) {
        val inner = Inner()
        inners += inner
        source.subscribe(inner)
    }

    private inner class Inner : AtomicReference<Handle?>(), EventObserver {
        override fun onSubscribe(d: Handle) {
            HandleHelper.setOnce(this, d)
        }

        override fun onNext(t: Any?) {
            synchronized(this@MergeObserver) {
                if (!finished && !isDisposed()) downstream.onNext(t)
            }
        }

        override fun onError(e: Throwable) {
            this@MergeObserver.onError(e)
        }

        override fun onComplete() {
            // Removed first so a later dispose no longer reaches this finished inner.
            inners -= this
            val next: Source?
            synchronized(this@MergeObserver) {
                // A waiting source takes over this inner's slot, so active stays the same.
                next = waiting.removeFirstOrNull()
                if (next == null) {
                    active--
                    if (!finish()) return
                }
            }
            if (next != null) subscribeInner(next) else downstream.onComplete()
        }
    }
}
