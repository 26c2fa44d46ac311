/*
 * Emits each Source of the array to one observer on the subscribing thread, then completes.
 */
package flowable

import observable.ParentObserver
import reactive.BufferedStream
import reactive.EventObserver
import reactive.Source

/** Emits each of [sources], then completes. */
class ArraySource(private val sources: Array<Source>, val kind: Int) : BufferedStream() {
    override fun subscribeActual(observer: EventObserver) {
        val parent = ParentObserver(observer)
        // The observer gets its handle before any item, so it can dispose midway.
        observer.onSubscribe(parent)
        for (source in sources) {
            // Once disposed, emission stops and completion is never sent.
            if (parent.isDisposed()) return
            parent.onNext(source)
        }
        parent.onComplete()
    }
}
