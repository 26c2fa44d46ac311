package collectors

import flow.Collector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job

/** Hands a flow's values to [collector], only from the coroutine of [context] and only until released. */
class CollectorScope(collector: Collector, private val context: CoroutineContext) : Collector {
    private var collector: Collector? = collector

    override suspend fun emit(value: Any?) {
        val target = checkNotNull(collector) { "Flow emitted after its collection ended" }
        check(coroutineContext[Job] === context[Job]) { "Flow emitted from another coroutine" }
        target.emit(value)
    }

    /** Lets go of the collector once the flow is done; a later emit fails. */
    fun releaseIntercepted() {
        collector = null
    }
}
