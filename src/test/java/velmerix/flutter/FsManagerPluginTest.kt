/*
 * Runs the plug-in's download API end to end under Robolectric. EngineMessenger stands in for
 * Dart, and a FileDevice over a temporary folder stands in for the device. Every chunk read first
 * takes a permit from reads, so the test decides how many 128-byte chunks are served before it
 * checks the events. Messages on the download channel are decoded to [type, fields] lists, and
 * messages on any other channel to log strings. API replies are checked at once, while events are
 * awaited by polling and idling the main looper.
 */
package velmerix.flutter

import P1.BleSessionBase
import P1.DeviceLink
import P1.FileDevice
import android.os.Looper
import app.proto.ProtoLogMessageStreamArg
import engine.EngineMessenger
import engine.EngineMessenger.Companion.DOWNLOAD_EVENTS
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import java.io.File
import java.nio.file.Files
import java.util.concurrent.Semaphore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FsManagerPluginTest {
    private val id = "00:11:22:33:44:55"
    /**
     * Bytes 0..299 wrap as signed bytes. Read in 128-byte chunks they arrive as 128, 128 and 44
     * bytes, which gives progress values 128, 256 and 300 and the "Received 44 bytes" log.
     */
    private val file = ByteArray(300) { it.toByte() }
    private val events = mutableListOf<List<*>>()
    private val logs = mutableListOf<String>()
    /**
     * Starts with no permits, so a device read blocks until the test releases one, and one permit
     * lets exactly one chunk through.
     */
    private val reads = Semaphore(0)
    /**
     * Anything not sent on DOWNLOAD_EVENTS is decoded as a log message, so another channel the
     * plug-in sends on must carry that payload or decoding fails here.
     */
    private val engine = EngineMessenger { channel, message ->
        if (channel == DOWNLOAD_EVENTS) events += EngineMessenger.CODEC.decodeEnvelope(message) as List<*>
        else logs += ProtoLogMessageStreamArg.ADAPTER.decode(EngineMessenger.CODEC.decodeEnvelope(message) as ByteArray).protoLogMessage!!.message
    }

    @Before
    fun attach() {
        val root = Files.createTempDirectory("device").toFile()
        File(root, "lfs").mkdir()
        File(root, "lfs/a.bin").writeBytes(file)
        // Each read the plug-in makes waits for a permit, then FileDevice serves the file under
        // root; a missing file answers NO_ENTRY (5).
        BleSessionBase.links = { DeviceLink { path, offset -> reads.acquire(); FileDevice(root).readFile(path, offset) } }
        VelmerixFlutterPlugin().onAttachedToEngine(FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine))
        // Both streams are listened to before any test runs; dropsEventsAfterTheStreamIsCancelled
        // shows that without a listener no download event reaches events.
        engine.stream(DOWNLOAD_EVENTS, "listen")
        engine.stream("dev.flutter.pigeon.velmerix_flutter.FsManagerEvents.getLogEvents", "listen")
    }

    /**
     * Frees any read still waiting in acquire, so it can return after the test ends.
     */
    @After
    fun release() = reads.release(100)

    /** Lets [chunks] reads through and waits until [count] events have arrived. */
    private fun step(chunks: Int, count: Int) {
        reads.release(chunks)
        await { events.size >= count }
        // The extra pause and idle let any surplus event arrive, so the equality below also
        // catches events beyond count.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(count, events.size)
    }

    private fun await(done: () -> Boolean) {
        // Gives up after five seconds without failing; the caller's assertion then reports the
        // timeout.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            // Robolectric's main looper runs posted work only when idled, so each poll idles it.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The test codec gives each plug-in type as an unsigned Int, so 130, 131 and 132 compare as
     * Int.
     */
    private fun type(i: Int) = events[i][0]
    private fun fields(i: Int) = events[i][1] as List<*>

    @Test
    fun downloadsAFileThroughTheChannels() {
        assertEquals(listOf(null), engine.api("download", id, "/lfs/a.bin"))
        // The first download is still waiting on its first permit, so a second one for the same id
        // is refused with an error reply of code, message and null details.
        assertEquals(listOf("FsManagerError", "A transfer is already ongoing for $id.", null), engine.api("download", id, "/lfs/b.bin"))
        // Three permits give three progress events (128, 256 and 300 bytes) and then one
        // completion event, four in all.
        step(3, 4)
        assertEquals(listOf(128L, 256L, 300L), (0..2).map { fields(it)[0] })
        assertEquals(listOf(300L, id, "/lfs/a.bin"), fields(2).let { listOf(it[1], it[3], it[4]) })
        // Type 130 carries the whole downloaded file as its third field.
        assertEquals(130, type(3))
        assertArrayEquals(file, fields(3)[2] as ByteArray)
        assertEquals(listOf(0L), engine.api("status", id))
        assertTrue(logs.first().startsWith("Sending read request for /lfs/a.bin") && logs.any { it.startsWith("Received 44 bytes") })

        // The id xyz is rejected in the reply itself, with the exception's simple name first.
        assertEquals("IllegalArgumentException", (engine.api("download", "xyz", "/lfs/a.bin") as List<*>)[0])
        // A missing file is still accepted; the failure arrives as an event after its single read
        // returns NO_ENTRY.
        assertEquals(listOf(null), engine.api("download", id, "/lfs/none.bin"))
        step(1, 5)
        assertEquals(131, type(4))
        assertTrue(fields(4)[0].toString().contains("rc 5"))
    }

    @Test
    fun pausesAndContinues() {
        engine.api("download", id, "/lfs/a.bin")
        step(1, 1)
        assertEquals(listOf(null), engine.api("pauseTransfer", id))
        // The status values seen in these tests are 3 after a pause, 1 while a download runs and 0
        // once it has ended.
        assertEquals(listOf(3L), engine.api("status", id))
        reads.release(1)
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        val read = events.size
        // The permit released above may have been used before the pause took hold, so at most one
        // more progress event can have arrived.
        assertTrue(read <= 2)
        // Five more permits must bring no new event while the transfer is paused.
        step(5, read)
        assertEquals(listOf(null), engine.api("continueTransfer", id))
        // Permits left over from earlier cover the remaining reads, so none are released.
        step(0, 4)
        assertEquals(130, type(3))
        assertArrayEquals(file, fields(3)[2] as ByteArray)
        ShadowLog.clear()
        assertEquals(listOf(null), engine.api("continueTransfer", id))
        // Continuing a transfer that is not paused still replies null and only logs.
        assertTrue(ShadowLog.getLogsForTag("FileTransferManager").any { it.msg == "Transfer is not paused." })
    }

    @Test
    fun cancelsAndKills() {
        engine.api("download", id, "/lfs/a.bin")
        step(1, 1)
        assertEquals(listOf(null), engine.api("cancelTransfer", id))
        // The cancellation event arrives only after one more permit is released.
        step(1, 2)
        // Leftover permits are dropped so the next download cannot read, and the event after kill
        // below cannot come from a finished transfer.
        reads.drainPermits()
        assertEquals(132, type(1))
        assertEquals(listOf(id, "/lfs/a.bin"), fields(1))

        assertEquals(listOf(null), engine.api("download", id, "/lfs/a.bin"))
        assertEquals(listOf(1L), engine.api("status", id))
        assertEquals(listOf(null), engine.api("kill", id))
        // Kill emits a 132 event without any read and leaves status 0, so a new download is
        // accepted at once.
        step(0, 3)
        assertEquals(132, type(2))
        assertEquals(listOf(0L), engine.api("status", id))
        assertEquals(listOf(null), engine.api("download", id, "/lfs/a.bin"))
    }

    @Test
    fun dropsEventsAfterTheStreamIsCancelled() {
        // With the listen cancelled, the transfer still runs to status 0, but no event is
        // collected.
        engine.stream(DOWNLOAD_EVENTS, "cancel")
        engine.api("download", id, "/lfs/a.bin")
        reads.release(3)
        await { engine.api("status", id) == listOf(0L) }
        assertEquals(listOf(0L), engine.api("status", id))
        assertEquals(0, events.size)
    }
}
