/*
 * Each check returns the value it accepts, so a call can wrap an expression.
 */
package checks

object ArgumentChecks {
    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    @JvmStatic
    fun verifyPositive(value: Int, name: String): Int {
        // Zero fails too: verifyPositive(0, "size") throws.
        if (value <= 0) throw IllegalArgumentException("$name > 0 required but it was $value")
        return value
    }
}
