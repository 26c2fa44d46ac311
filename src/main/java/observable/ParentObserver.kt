package observable

import disposables.Handle
import handles.HandleHelper
import java.util.concurrent.atomic.AtomicReference
import reactive.EventObserver

/**
 * Sits between an upstream and [downstream]: it keeps the upstream's handle (set once), is the
 * downstream's handle, and passes the signals on until it is disposed.
 */
open class ParentObserver(@JvmField val downstream: EventObserver) : AtomicReference<Handle?>(), EventObserver, Handle {
    override fun onSubscribe(d: Handle) {
        if (HandleHelper.setOnce(this, d)) downstream.onSubscribe(this)
    }

    override fun onNext(t: Any?) {
        if (!isDisposed()) downstream.onNext(t)
    }

    override fun onError(e: Throwable) {
        if (!isDisposed()) downstream.onError(e)
    }

    override fun onComplete() {
        if (!isDisposed()) downstream.onComplete()
    }

    override fun dispose() {
        HandleHelper.dispose(this)
    }

    override fun isDisposed() = get() === HandleHelper.DISPOSED
}
