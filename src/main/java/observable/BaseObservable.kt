/*
 * Base of the cold streams: subscribing hands the observer to the subclass's subscribeActual, and
 * the operator methods wrap this stream in a delay, merge or scheduler-hopping operator.
 */
package observable

import java.util.concurrent.TimeUnit
import reactive.EventObserver
import reactive.Stream
import reactive.TaskScheduler

/** A cold stream: each subscription runs [subscribeActual] for that observer. */
abstract class BaseObservable : Stream {
    override fun subscribe(observer: EventObserver) = subscribeActual(observer)

    abstract fun subscribeActual(observer: EventObserver)

    fun delay(time: Long, unit: TimeUnit, scheduler: TaskScheduler) = TimerObservable(this, time, unit, scheduler)

    /**
     * Kind 1 merges, with up to maxConcurrency inner sources running at once.
     */
    fun flatMap(mapper: (Any?) -> Any?, maxConcurrency: Int): BaseObservable = FlatMapOperator(this, mapper, maxConcurrency, 1)

    fun runOn(scheduler: TaskScheduler): BaseObservable = ObserveOnOperator(this, scheduler, 1)
}
