package tasks

/** Collects the steps an upgrade hands on, in order. */
class TaskEmitter {
    val steps = mutableListOf<Any?>()

    @Synchronized
    fun emit(step: Any?) {
        steps += step
    }
}
