package flow

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import markers.Markers

/** An atomic cell; a null state is kept as [Markers.NULL], and compare-and-set compares by identity. */
class StateStore(initial: Any?) {
    @Volatile
    @JvmField
    var state: Any? = initial ?: Markers.NULL

    fun compareAndSetState(expect: Any?, update: Any?) = STATE.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val STATE: AtomicReferenceFieldUpdater<StateStore, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(StateStore::class.java, Any::class.java, "state")
    }
}
