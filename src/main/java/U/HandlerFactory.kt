package U

import android.os.Build
import android.os.Handler
import android.os.Looper

object HandlerFactory {
    /** A Handler on [looper] whose messages skip sync barriers where the platform allows it. */
    fun create(looper: Looper): Handler =
        if (Build.VERSION.SDK_INT >= 28) Handler.createAsync(looper) else Handler(looper)
}
