package flowable

import reactive.EventObserver

/** Passes the handle and every signal on to [subscriber]. */
class SubscriberAdapter(private val subscriber: EventObserver) : EventObserver by subscriber
