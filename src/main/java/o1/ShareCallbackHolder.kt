package o1

import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

/** The pending result of a share call from Dart; [completed] marks it as answered. */
class ShareCallbackHolder {
    val completed = AtomicBoolean(false)
    var pendingResult: MethodChannel.Result? = null
}
