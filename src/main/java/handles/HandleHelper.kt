package handles

import disposables.Handle
import java.util.concurrent.atomic.AtomicReference

/** Keeps a [Handle] in an atomic slot; a slot holding [DISPOSED] disposes every handle put in later. */
object HandleHelper {
    @JvmField
    val DISPOSED: Handle = object : Handle {
        override fun dispose() {}
        override fun isDisposed() = true
    }

    /** Puts [handle] in the slot and disposes the one it replaces. */
    @JvmStatic
    fun set(slot: AtomicReference<Handle?>, handle: Handle?): Boolean {
        while (true) {
            val current = slot.get()
            if (current === DISPOSED) {
                handle?.dispose()
                return false
            }
            if (slot.compareAndSet(current, handle)) {
                current?.dispose()
                return true
            }
        }
    }

    /** Puts [handle] in an empty slot; if the slot is taken, [handle] is disposed instead. */
    @JvmStatic
    fun setOnce(slot: AtomicReference<Handle?>, handle: Handle): Boolean {
        if (slot.compareAndSet(null, handle)) return true
        handle.dispose()
        return false
    }

    /** Puts [handle] in the slot without disposing the one it replaces. */
    @JvmStatic
    fun replace(slot: AtomicReference<Handle?>, handle: Handle?): Boolean {
        while (true) {
            val current = slot.get()
            if (current === DISPOSED) {
                handle?.dispose()
                return false
            }
            if (slot.compareAndSet(current, handle)) return true
        }
    }

    /** Marks the slot disposed and disposes the handle it held. */
    @JvmStatic
    fun dispose(slot: AtomicReference<Handle?>): Boolean {
        val current = slot.getAndSet(DISPOSED)
        if (current === DISPOSED) return false
        current?.dispose()
        return true
    }
}
