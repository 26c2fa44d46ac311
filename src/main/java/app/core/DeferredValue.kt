package app.core

/**
 * A result slot: [value] takes the answer, [extra] what goes with it (or the error), and [owner]
 * is what the answer is for or who waits for it.
 */
class DeferredValue(@JvmField val owner: Any?, @JvmField var extra: Any? = null) {
    @JvmField
    var value: Any? = null

    fun get(): Any? = value
}
