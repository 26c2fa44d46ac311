/*
 * Reads colours from the context's theme, one attribute at a time, through a one-entry
 * styled-attribute array that is recycled afterwards. A disabled colour comes from the attribute's
 * stateful colour list when there is one, and otherwise from the plain colour with its alpha
 * scaled by the theme's disabledAlpha.
 */
package widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue

/** Colours of the context's theme attributes, and the state sets the tint lists use. */
object ThemeColors {
    /**
     * A negative attribute id in a state set matches views where that state is off, so this set
     * matches views that are not enabled.
     */
    @JvmField
    val DISABLED_STATE = intArrayOf(-android.R.attr.state_enabled)
    @JvmField
    val PRESSED_STATE = intArrayOf(android.R.attr.state_pressed)
    @JvmField
    val FOCUSED_STATE = intArrayOf(android.R.attr.state_focused)
    @JvmField
    val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    @JvmField
    val EMPTY_STATE = IntArray(0)

    @JvmStatic
    fun getThemeAttrColor(context: Context, attr: Int): Int {
        val values = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            // Index 0 is the only attribute requested, and 0 is returned when the theme leaves it
            // unset.
            return values.getColor(0, 0)
        } finally {
            values.recycle()
        }
    }

    @JvmStatic
    fun getThemeAttrColorStateList(context: Context, attr: Int): ColorStateList? {
        val values = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return values.getColorStateList(0)
        } finally {
            values.recycle()
        }
    }

    /** The attribute list's disabled colour, or else the attribute colour faded by the theme's disabledAlpha. */
    @JvmStatic
    fun getDisabledThemeAttrColor(context: Context, attr: Int): Int {
        val list = getThemeAttrColorStateList(context, attr)
        if (list != null && list.isStateful) {
            return list.getColorForState(DISABLED_STATE, list.defaultColor)
        }
        val alpha = TypedValue()
        context.theme.resolveAttribute(android.R.attr.disabledAlpha, alpha, true)
        val color = getThemeAttrColor(context, attr)
        // Keeps the RGB bits and replaces the alpha. For example, 0xFF112233 with disabledAlpha
        // 0.5 gives round(255 × 0.5) = 128, so the result is 0x80112233.
        return (color and 0xffffff) or (Math.round(Color.alpha(color) * alpha.float) shl 24)
    }
}
