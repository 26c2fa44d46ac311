package observable

import reactive.EventObserver
import reactive.Source
import util.Checks

/** Emits [mapper] of each item of [source]; a throwing mapper ends the stream with its error. */
class MapOperator(private val source: Source, private val mapper: (Any?) -> Any?, val kind: Int) : BaseObservable() {
    override fun subscribeActual(observer: EventObserver) {
        source.subscribe(object : ParentObserver(observer) {
            override fun onNext(t: Any?) {
                val value = try {
                    mapper(t)
                } catch (e: Throwable) {
                    Checks.throwIfFatal(e)
                    onError(e)
                    dispose()
                    return
                }
                super.onNext(value)
            }
        })
    }
}
