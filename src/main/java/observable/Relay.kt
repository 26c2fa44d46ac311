/*
 * Multicasts pushed signals: each subscriber gets its own ParentObserver in a copy-on-write list,
 * so pushing and subscribing can happen at the same time.
 */
package observable

import disposables.Handle
import java.util.concurrent.CopyOnWriteArrayList
import reactive.EventObserver
import reactive.Source

/** A hot source: each signal pushed in goes to the observers subscribed at that moment. */
class Relay : BaseObservable(), EventObserver {
    private val observers = CopyOnWriteArrayList<ParentObserver>()

    override fun subscribeActual(observer: EventObserver) {
        val parent = ParentObserver(observer)
        observers += parent
        observer.onSubscribe(parent)
    }

    fun accept(value: Any?) = onNext(value)

    fun toSource(): Source = this

    override fun onSubscribe(d: Handle) {}

    override fun onNext(t: Any?) {
        // Disposed observers are pruned only here; onError and onComplete still visit them, and
        // their ParentObserver drops the signal.
        observers.removeIf { it.isDisposed() }
        observers.forEach { it.onNext(t) }
    }

    override fun onError(e: Throwable) {
        observers.forEach { it.onError(e) }
    }

    override fun onComplete() {
        observers.forEach { it.onComplete() }
    }
}
