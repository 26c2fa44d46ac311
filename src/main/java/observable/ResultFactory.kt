package observable

import java.util.concurrent.Callable

/** Makes streams of one known value. */
class ResultFactory {
    /** Emits [value], then completes. */
    fun create(value: Any?): BaseObservable = DeferredObservable(Callable { value }, 0)

    companion object {
        @JvmField
        val shared = ResultFactory()
    }
}
