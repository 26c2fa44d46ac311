package U

import android.content.Context
import androidx.profileinstaller.ProfileInstaller
import java.util.concurrent.Executors

/** A start-up step run late on the main looper; kind 0 writes the app's profile off the main thread. */
class DelayedInit(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> Executors.newSingleThreadExecutor().apply {
                execute { ProfileInstaller.writeProfile(context) }
                shutdown()
            }
        }
    }
}
