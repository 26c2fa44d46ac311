package reactive

import disposables.Handle
import java.util.concurrent.TimeUnit

/** Runs tasks later, on its own thread or threads. */
abstract class TaskScheduler {
    abstract fun schedule(delay: Long, unit: TimeUnit, task: Runnable): Handle
}
