/*
 * A handle whose first dispose cancels its PendingCall.
 */
package disposables

import actions.PendingCall
import java.util.concurrent.atomic.AtomicBoolean

/** A handle whose disposal runs [action], once. */
class CancellableHandle(private val action: PendingCall) : Handle {
    private val disposed = AtomicBoolean()

    override fun dispose() {
        // compareAndSet lets only the first of repeated or concurrent calls run cancel.
        if (disposed.compareAndSet(false, true)) action.cancel()
    }

    override fun isDisposed(): Boolean = disposed.get()
}
