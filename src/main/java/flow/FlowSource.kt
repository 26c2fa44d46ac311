package flow

/** A cold stream of values, handed to a [Collector] when collected. */
interface FlowSource {
    suspend fun collect(collector: Collector)
}

interface Collector {
    suspend fun emit(value: Any?)
}
