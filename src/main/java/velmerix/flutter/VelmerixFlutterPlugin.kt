package velmerix.flutter

import android.os.Handler
import android.os.Looper
import app.stream.EventStreamHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.StandardMethodCodec

/** What the Flutter engine loads: the log stream and the file-download API on the engine's messenger. */
class VelmerixFlutterPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val logStreamHandler = EventStreamHandler()
        EventChannel(binding.binaryMessenger, "dev.flutter.pigeon.velmerix_flutter.FsManagerEvents.getLogEvents", StandardMethodCodec.INSTANCE)
            .setStreamHandler(logStreamHandler)
        FsManagerPlugin(binding.applicationContext, logStreamHandler, binding.binaryMessenger, Handler(Looper.getMainLooper()))
    }
}
