// The example: plays the Flutter engine's part for one download. It attaches the plug-in, listens on the download
// events, asks for the file -Dexample.file of the device -Dexample.address, whose stand-in serves the folder
// -Dexample.root, and prints each reply and event. Run it as README.md says.
package example

import P1.BleSessionBase
import P1.FileDevice
import android.os.Looper
import engine.EngineMessenger
import engine.EngineMessenger.Companion.DOWNLOAD_EVENTS
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import java.io.File
import java.security.MessageDigest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velmerix.flutter.VelmerixFlutterPlugin

@RunWith(RobolectricTestRunner::class)
class DownloadExample {
    @Test
    fun download() {
        val root = File(System.getProperty("example.root", "."))
        BleSessionBase.links = { FileDevice(root) }
        var done = false
        val engine = EngineMessenger { channel, message ->
            if (channel == DOWNLOAD_EVENTS) {
                val (type, fields) = EngineMessenger.CODEC.decodeEnvelope(message) as List<*>
                fields as List<*>
                done = type != 129
                println(when (type) {
                    129 -> "progress: ${fields[0]} of ${fields[1]} bytes"
                    130 -> (fields[2] as ByteArray).let { bytes ->
                        "completed: ${bytes.size} bytes, SHA-256 ${MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }}"
                    }
                    131 -> "failed: ${fields[0]}"
                    else -> "cancelled"
                })
            }
        }
        VelmerixFlutterPlugin().onAttachedToEngine(FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine))
        engine.stream(DOWNLOAD_EVENTS, "listen")
        val reply = engine.api("download", System.getProperty("example.address", "00:11:22:33:44:55"), System.getProperty("example.file"))
        println("download replied: $reply")
        while (!done && reply == listOf(null)) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
