package emitters

import disposables.Handle
import handles.HandleHelper
import java.util.concurrent.atomic.AtomicReference

/** The subscriber's side of a location-mode watch; its slot holds the watch's handle, disposed with it. */
class LocationSink(private val observer: (Boolean) -> Unit) : AtomicReference<Handle?>(), Handle {
    fun emit(value: Boolean) {
        if (!isDisposed()) observer(value)
    }

    override fun dispose() {
        HandleHelper.dispose(this)
    }

    override fun isDisposed(): Boolean = get() === HandleHelper.DISPOSED
}
