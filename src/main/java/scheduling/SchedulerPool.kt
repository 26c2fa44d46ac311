/*
 * Holds one shared computation scheduler, which is also the default.
 */
package scheduling

import reactive.TaskScheduler
import threads.ComputationScheduler

/** The shared schedulers. */
object SchedulerPool {
    val computation = ComputationScheduler()

    val defaultScheduler: TaskScheduler get() = computation
}
