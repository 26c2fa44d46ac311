/*
 * Shifts each signal of the source later by the same delay: every arriving signal becomes a task
 * on the scheduler, which checks for disposal when it runs.
 */
package observable

import java.util.concurrent.TimeUnit
import reactive.EventObserver
import reactive.Source
import reactive.TaskScheduler

/** Passes every signal of [source] on after [delay], on [scheduler]. */
class TimerObservable(
    private val source: Source,
    private val delay: Long,
    private val unit: TimeUnit,
    private val scheduler: TaskScheduler
) : BaseObservable() {
    override fun subscribeActual(observer: EventObserver) {
        source.subscribe(object : ParentObserver(observer) {
            override fun onNext(t: Any?) {
                // The check runs when the task fires, so disposing during the delay drops signals
                // already scheduled; their order rests on the scheduler.
                scheduler.schedule(delay, unit) { if (!isDisposed()) downstream.onNext(t) }
            }

            override fun onError(e: Throwable) {
                scheduler.schedule(delay, unit) { if (!isDisposed()) downstream.onError(e) }
            }

            override fun onComplete() {
                scheduler.schedule(delay, unit) { if (!isDisposed()) downstream.onComplete() }
            }
        })
    }
}
