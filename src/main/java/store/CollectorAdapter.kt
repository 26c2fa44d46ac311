package store

import flow.Collector

/** Kind 0: passes each value on to [collector]. */
class CollectorAdapter(private val collector: Collector, val kind: Int) : Collector {
    override suspend fun emit(value: Any?) = collector.emit(value)
}
