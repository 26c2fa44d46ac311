/*
 * Source-over compositing of two ARGB colors, done in integer arithmetic.
 */
package colors

import android.graphics.Color

object ColorBlend {
    /** [foreground] drawn over [background], both with their alpha. */
    @JvmStatic
    fun composite(foreground: Int, background: Int): Int {
        val fa = Color.alpha(foreground)
        val ba = Color.alpha(background)
        // Result alpha: with fa 128 and ba 255, (255-255)*127/255 is 0, so a is 255.
        val a = 255 - (255 - ba) * (255 - fa) / 255
        // Each channel is the alpha-weighted sum divided by the result alpha, truncated; a zero
        // alpha gives 0, since a is the divisor.
        fun channel(f: Int, b: Int) = if (a == 0) 0 else (255 * f * fa + b * ba * (255 - fa)) / (a * 255)
        return Color.argb(a, channel(Color.red(foreground), Color.red(background)),
            channel(Color.green(foreground), Color.green(background)), channel(Color.blue(foreground), Color.blue(background)))
    }
}
