/*
 * A predicate that tells whether a value passes.
 */
package reactive

interface Filter {
    fun test(value: Any?): Boolean
}
