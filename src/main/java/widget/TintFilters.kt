package widget

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.LruCache

object TintFilters {
    private val cache = LruCache<Pair<Int, PorterDuff.Mode>, PorterDuffColorFilter>(6)

    /** One filter per colour and mode, kept while it is among the last six used. */
    @JvmStatic
    fun getColorFilter(color: Int, mode: PorterDuff.Mode): PorterDuffColorFilter =
        cache.get(color to mode) ?: PorterDuffColorFilter(color, mode).also { cache.put(color to mode, it) }
}
