package disposables

/** A subscription or resource that can be let go of once. */
interface Handle {
    fun dispose()
    fun isDisposed(): Boolean
}
