package flowable

import observable.FlatMapOperator
import reactive.BufferedStream
import reactive.EventObserver

/** Subscribes every Source that [source] emits, up to [bufferSize] at once, and emits all their items. */
class MergedSource(private val source: ArraySource, private val bufferSize: Int) : BufferedStream() {
    override fun subscribeActual(observer: EventObserver) {
        FlatMapOperator(source, { it }, bufferSize, 1).subscribe(observer)
    }
}
