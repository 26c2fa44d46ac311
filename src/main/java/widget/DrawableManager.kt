package widget

import android.graphics.PorterDuff

object DrawableManager {
    /** The tint mode when none is given. */
    @JvmField
    val DEFAULT_MODE = PorterDuff.Mode.SRC_IN
}
