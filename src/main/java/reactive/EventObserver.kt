package reactive

import disposables.Handle

/** Receives a source's handle first, then its items, and at most one error or completion. */
interface EventObserver {
    fun onSubscribe(d: Handle)
    fun onNext(t: Any?)
    fun onError(e: Throwable)
    fun onComplete()
}
