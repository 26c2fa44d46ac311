package emitter

import connection.SessionTask
import observable.DeferredObservable
import reactive.EventObserver
import reactive.Source

/** Kind 3: runs [task] when subscribed and emits its result. */
class ActionWrapper(private val task: SessionTask, val kind: Int) : Source {
    override fun subscribe(observer: EventObserver) = DeferredObservable(task, 0).subscribe(observer)
}
