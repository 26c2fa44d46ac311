package emitter

import observable.ParentObserver
import reactive.EventObserver

/** Hands a connection's result to [downstream]; its handle is the subscription that feeds it. */
class ConnectionEmitter(downstream: EventObserver) : ParentObserver(downstream)
