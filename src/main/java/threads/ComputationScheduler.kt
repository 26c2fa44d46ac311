/*
 * Schedules tasks on a single-thread executor and wraps each scheduled future as a Handle.
 */
package threads

import disposables.Handle
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import reactive.TaskScheduler

/** Runs tasks in order on one daemon thread named "computation". */
class ComputationScheduler : TaskScheduler() {
    private val executor = ScheduledThreadPoolExecutor(1) { task -> Thread(task, "computation").apply { isDaemon = true } }

    override fun schedule(delay: Long, unit: TimeUnit, task: Runnable): Handle {
        val future = executor.schedule(task, delay, unit)
        return object : Handle {
            override fun dispose() {
                // Cancels without interrupting a task already running.
                future.cancel(false)
            }

            // Counts as disposed once the task has finished or been cancelled.
            override fun isDisposed() = future.isDone
        }
    }
}
