package schedulers

import scheduling.WorkScheduler

object SchedulerDefaults {
    /** The one scheduler every GATT operation shares. */
    @JvmField
    val SHARED = WorkScheduler()
}
