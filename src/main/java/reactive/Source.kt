package reactive

/** Anything an [EventObserver] can subscribe to. */
interface Source {
    fun subscribe(observer: EventObserver)
}

interface StreamSource : Source

interface Stream : StreamSource

/** Turns an upstream into another stream. */
interface StreamTransformer {
    fun bufferedFlow(upstream: Stream): StreamSource
}
