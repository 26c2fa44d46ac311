/*
 * Tests DispatchTask, a runnable that chooses its action by an integer kind and applies it to a
 * target and an argument. The kinds cover BLE log streaming, upgrade cancellation, stream copying,
 * assorted callbacks, an HTTP time request, a delayed profile install and BLE request timeouts.
 * Each test builds real targets, calls run through the helper, and checks the shared got list, the
 * main looper or ShadowLog.
 */
package app.ble.log

import A.UpgradeCallback
import C2.PayloadConsumer
import P.StrictModeViolation
import P1.BytesCallback
import Q0.EventSinkHolder
import T0.ChannelEventHolder
import U1.UpgradeState
import W1.PayloadSource
import android.bluetooth.BluetoothAdapter
import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.bridge.StreamHandlers
import app.proto.ProtoLogMessage.LogLevel
import app.proto.ProtoLogMessageStreamArg
import app.stream.EventStreamHandler
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.time.Duration
import k.TypefaceCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import l1.ResultHolder
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.Request
import okio.ByteString.Companion.toByteString
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCountResult
import org.apache.tika.pipes.pipesiterator.TotalCountResult.Status.COMPLETED
import org.apache.tika.pipes.pipesiterator.TotalCountResult.Status.NOT_COMPLETED
import org.apache.tika.pipes.pipesiterator.TotalCounter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
    private val got = mutableListOf<Any?>()
    /**
     * Records, in order, every event the Flutter side would receive, and the tests' callbacks add
     * to it as well.
     */
    private val sink = EventChannel.EventSink { got += it }
    private val looper = shadowOf(Looper.getMainLooper())

    private fun run(kind: Int, target: Any?, argument: Any?) = DispatchTask(kind, target, argument).run()

    @Test
    fun transportLinesAreStoredAndStreamedOnTheMainLooper() {
        val logs = EventStreamHandler()
        val session = BleLogSession(app, device, logs)
        session.log(Log.WARN, "Link lost")
        // Before anyone listens, log lines are stored but not streamed.
        looper.idle()
        assertEquals(listOf<Any?>(), got)
        logs.onListen(null, sink)
        session.log(Log.WARN, "Link lost")
        session.log(Log.ERROR, "Sending x")
        session.log(Log.VERBOSE, "Received y")
        session.log(Log.ASSERT, "z")
        session.addApplicationLog("app")
        // Nothing reaches the sink until the main looper runs, so delivery is posted rather than
        // made in the call.
        assertEquals(listOf<Any?>(), got)
        looper.idle()
        val entries = session.logEntries
        assertEquals(listOf("Link lost", "Link lost", "Sending x", "Received y", "z", "app"), entries.map { it.message })
        // WARN maps to WARNING and ASSERT to ERROR. ERROR and VERBOSE lines come out as
        // APPLICATION, like the application line.
        assertEquals(listOf(LogLevel.WARNING, LogLevel.WARNING, LogLevel.APPLICATION, LogLevel.APPLICATION,
            LogLevel.ERROR, LogLevel.APPLICATION), entries.map { it.logLevel })
        // Only entries 1 to 4 are streamed. Entry 0 was logged before anyone listened, and the
        // application line at 5 is stored but not sent.
        val sent = entries.subList(1, 5).map { ProtoLogMessageStreamArg("AA:BB:CC:DD:EE:FF", protoLogMessage = it).encode() }
        assertEquals(sent.map { it.toByteString() }, got.map { (it as ByteArray).toByteString() })
    }

    @Test
    fun upgradeCancelReportsTheStateToItsStream() {
        val session = BleLogSession(app, device, EventStreamHandler())
        val state = EventStreamHandler().apply { onListen(null, sink) }
        // A callback with no stream handlers does nothing and does not throw.
        run(7, UpgradeCallback(null), null)
        // With handlers, the session is marked canceled, one APPLICATION line is logged, and
        // exactly one encoded message reaches the state stream.
        run(7, UpgradeCallback(StreamHandlers(session, state, EventStreamHandler(), EventStreamHandler())), UpgradeState.UPLOAD)
        assertTrue(session.canceled)
        assertEquals("Upgrade canceled" to LogLevel.APPLICATION, session.logEntries.single().let { it.message to it.logLevel })
        assertEquals("0a1141413a42423a43433a44443a45453a46462206080210021801", (got.single() as ByteArray).toByteString().hex())
    }

    @Test
    fun postedActionsReachTheirReceivers() {
        val out = ByteArrayOutputStream()
        run(1, ByteArrayInputStream("abc".toByteArray()), out)
        assertEquals("abc", out.toString())
        val violation = StrictModeViolation("x")
        // Kind 2 logs the fragment name under FragmentStrictMode and rethrows the same violation
        // object.
        assertSame(violation, runCatching { run(2, "MyFragment", violation) }.exceptionOrNull())
        assertEquals("Policy violation with PENALTY_DEATH in MyFragment",
            ShadowLog.getLogsForTag("FragmentStrictMode").single().msg)
        run(3, EventSinkHolder(sink), mapOf("a" to 1))
        run(6, ChannelEventHolder(sink), "e")
        val error = IOException("x")
        val bytes = byteArrayOf(1, 2)
        val callback = object : BytesCallback {
            override fun onError(e: Exception) { got += e }
            override fun onSuccess(bytes: ByteArray) { got += bytes }
        }
        run(4, callback, error)
        run(5, callback, bytes)
        run(9, PayloadSource("p"), PayloadConsumer { got += it })
        run(11, JavaScriptChannel("ch") { c, m -> got += c.channelName + ":" + m }, "hi")
        run(13, ResultHolder(MethodChannel.Result { got += it }), arrayListOf("wifi"))
        run(17, TypefaceCallback { got += it }, Typeface.DEFAULT)
        // got is checked without running the looper, so every one of these kinds delivered inside
        // run itself.
        assertEquals(listOf(mapOf("a" to 1), "e", error, bytes, "p", "ch:hi", listOf("wifi"), Typeface.DEFAULT), got)
        // Kind 12 resumes the continuation on the given dispatcher; if it did not, runBlocking
        // would never return.
        runBlocking { suspendCancellableCoroutine<Unit> { run(12, it, Dispatchers.Default) } }

        val cat = ProcessBuilder("cat").start()
        // Kind 15 writes the stream into the process's stdin, and cat echoes it back once stdin is
        // closed.
        run(15, cat, ByteArrayInputStream("abc".toByteArray()))
        cat.outputStream.close()
        assertEquals("abc", cat.inputStream.reader().readText())

        val counts = ArrayDeque(listOf(NOT_COMPLETED, NOT_COMPLETED, COMPLETED).map { TotalCountResult(3, it) })
        val counter = object : TotalCounter {
            override fun startTotalCount() { got += "start" }
            override fun getTotalCount() = counts.removeFirst()
        }
        got.clear()
        // Kind 16 starts the count and then polls it. The processor sees NOT_COMPLETED once and
        // then COMPLETED, although three results were queued.
        run(16, AsyncProcessor { got += it.status }, counter)
        assertEquals(listOf("start", NOT_COMPLETED, COMPLETED), got)
    }

    @Test
    fun timeRequestAndDelayedProfileInstall() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/time") { ex ->
            got.add(listOf(ex.requestMethod, ex.requestHeaders.getFirst("x-log-apiversion"), ex.requestBody.readBytes().size))
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
        server.start()
        try {
            // Kind 10 sends a GET with an empty body, using the array as one header name and
            // value.
            run(10, "http://127.0.0.1:${server.address.port}/time", arrayOf("x-log-apiversion", "0.6.0"))
        } finally {
            server.stop(0)
        }
        assertEquals(listOf(listOf("GET", "0.6.0", 0)), got)

        // Kind 8 schedules the profile install on the main looper between 5000 and 5999 ms ahead.
        run(8, null, app)
        val delay = looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        assertTrue("$delay", delay in 5000..5999)
        val mark = File(app.filesDir, "profileinstaller_written")
        looper.idleFor(Duration.ofMillis(delay - 1))
        // Gives any work started elsewhere time to finish, so a missing file shows that nothing
        // ran early.
        Thread.sleep(100)
        assertTrue(!mark.exists())
        looper.idleFor(Duration.ofMillis(1))
        // The marker can appear after the looper task returns, so the test polls for it up to
        // fifty times at 100 ms.
        for (i in 0 until 50) if (!mark.exists()) Thread.sleep(100)
        assertTrue(mark.exists())
    }

    @Test
    fun bleRequestTimeoutFailsOnceAndMovesTheQueueByType() {
        val fails = mutableListOf<String>()
        fun req(m: BleManagerHandler, name: String, type: Int = 0) = Request(m, type) { d, s -> fails += "$name ${d.address} $s" }
        val mgr = BleManagerHandler()
        val x = req(mgr, "x").apply { timeoutHandler = Runnable {} }
        val next = req(mgr, "n")
        mgr.currentRequest = x
        mgr.awaitingRequest = req(mgr, "y")
        mgr.queue += next
        // Kind 14 times out x. It clears x's timeout handler, fails x and the awaiting request
        // with status -5, logs once, empties the awaiting slot and promotes the next queued
        // request.
        run(14, x, device)
        assertNull(x.timeoutHandler)
        assertEquals(listOf("x AA:BB:CC:DD:EE:FF -5", "y AA:BB:CC:DD:EE:FF -5"), fails)
        assertEquals("Request timed out", ShadowLog.getLogsForTag("BleManager").single().msg)
        assertNull(mgr.awaitingRequest)
        assertSame(next, mgr.currentRequest)

        // A second timeout for x, which is no longer current, only clears its handler; the count
        // of four below shows it adds no failure.
        run(14, x.apply { timeoutHandler = Runnable {} }, device)
        assertNull(x.timeoutHandler)
        val byType = listOf(2, 3).map { t -> BleManagerHandler().also { it.connectRequest = Any(); it.queue += next; run(14, req(it, "t$t", t), device) } }
        assertEquals(4, fails.size)
        // Type 2 drops the pending connect request without marking the handler connected or
        // closed. Type 3 closes the handler and empties its queue.
        assertTrue(byType[0].connectRequest == null && !byType[0].connected && !byType[0].closed)
        assertTrue(byType[1].closed && byType[1].queue.isEmpty())
    }
}
