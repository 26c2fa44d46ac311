package app.device.bridge

import disposables.Handle
import emitter.ActionWrapper
import handles.HandleHelper
import observable.ParentObserver
import reactive.EventObserver
import reactive.Source

/**
 * Kind 1: waits for the first item of [other], then drops it and passes on what [action] emits.
 * An error or completion of [other] before that item is passed on.
 */
class ComposedSource(val kind: Int, private val action: ActionWrapper, private val other: Source) : Source {
    override fun subscribe(observer: EventObserver) {
        val parent = ParentObserver(observer)
        other.subscribe(object : EventObserver {
            private var started = false

            override fun onSubscribe(d: Handle) = parent.onSubscribe(d)

            override fun onNext(t: Any?) {
                if (started) return
                started = true
                parent.get()?.dispose()
                action.subscribe(object : EventObserver by parent {
                    override fun onSubscribe(d: Handle) {
                        HandleHelper.replace(parent, d)
                    }
                })
            }

            override fun onError(e: Throwable) {
                if (!started) parent.onError(e)
            }

            override fun onComplete() {
                if (!started) parent.onComplete()
            }
        })
    }
}
