/*
 * Single-method callbacks: one takes a value, the other takes none.
 */
package reactive

fun interface Consumer {
    fun accept(value: Any?)
}

fun interface Action {
    fun run()
}
