package reactive

import observable.BaseObservable

/** A stream that merges inner sources, [BUFFER_SIZE] of them at once unless told otherwise. */
abstract class BufferedStream : BaseObservable() {
    companion object {
        const val BUFFER_SIZE = 128
    }
}
