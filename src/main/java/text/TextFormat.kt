/*
 * Builds a string of prefix, the value's text and suffix.
 */
package text

object TextFormat {
    @JvmStatic
    fun wrap(value: Any?, prefix: String, suffix: String) = prefix + value + suffix
}
