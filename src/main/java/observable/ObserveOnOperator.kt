package observable

import java.util.concurrent.TimeUnit
import reactive.EventObserver
import reactive.Source
import reactive.TaskScheduler

/** Kind 0 subscribes to [source] on [scheduler]; kind 1 delivers every signal of [source] on it. */
class ObserveOnOperator(private val source: Source, private val scheduler: TaskScheduler, val kind: Int) : BaseObservable() {
    override fun subscribeActual(observer: EventObserver) {
        if (kind == 0) {
            scheduler.schedule(0L, TimeUnit.MILLISECONDS) { source.subscribe(observer) }
        } else {
            TimerObservable(source, 0L, TimeUnit.MILLISECONDS, scheduler).subscribe(observer)
        }
    }
}
