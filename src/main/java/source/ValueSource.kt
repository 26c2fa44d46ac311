package source

import flow.Collector
import flow.FlowSource

/** A value that can be read at once with [get], or collected as a flow. */
interface ValueSource : FlowSource {
    fun get(): Any?
}

/** Fixed values: [get] gives the last one, collecting emits them all in order. */
class ValueList(private vararg val values: Any?) : ValueSource {
    override fun get() = values.lastOrNull()

    override suspend fun collect(collector: Collector) {
        for (value in values) collector.emit(value)
    }
}
