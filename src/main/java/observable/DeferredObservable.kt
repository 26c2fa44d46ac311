package observable

import java.util.concurrent.Callable
import reactive.EventObserver
import util.Checks

/** Calls [task] on each subscription and emits its result, then completes; a throw becomes onError. */
class DeferredObservable(private val task: Callable<*>, val kind: Int) : BaseObservable() {
    override fun subscribeActual(observer: EventObserver) {
        val parent = ParentObserver(observer)
        observer.onSubscribe(parent)
        val value = try {
            task.call()
        } catch (e: Throwable) {
            Checks.throwIfFatal(e)
            parent.onError(e)
            return
        }
        parent.onNext(value)
        parent.onComplete()
    }
}
