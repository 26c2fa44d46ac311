package widget

import android.graphics.drawable.Drawable

object DrawableCheck {
    /** Every framework drawable can be mutated safely from API 21, the plug-in's minimum. */
    @JvmStatic
    fun canSafelyMutate(drawable: Drawable): Boolean = true
}
