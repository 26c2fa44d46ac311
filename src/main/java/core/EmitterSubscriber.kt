package core

import disposables.Handle
import emitter.ConnectionEmitter
import handles.HandleHelper
import observable.ParentObserver

/** Kind 0: sends every signal to [emitter]; disposing it disposes the upstream. */
class EmitterSubscriber(emitter: ConnectionEmitter, val kind: Int) : ParentObserver(emitter) {
    override fun onSubscribe(d: Handle) {
        HandleHelper.setOnce(this, d)
    }
}
