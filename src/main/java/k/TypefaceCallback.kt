package k

import android.graphics.Typeface

/** Receives a font once it is loaded. */
fun interface TypefaceCallback {
    fun applyTypeface(typeface: Typeface)
}
