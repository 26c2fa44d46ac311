/*
 * Tests AdapterHub, one class that takes a target and an integer kind and then acts as whatever
 * interface that target needs. Those roles are menu hover and dismiss listener, consumer, WebView
 * boundary, flow, filter, location observer, upload callback, varint writer and transport lister.
 * Each test wraps a real or recording target and checks the shared log or the target's state.
 */
package app.core

import android.bluetooth.BluetoothGattDescriptor
import android.content.Intent
import android.location.LocationManager
import android.net.NetworkCapabilities as NC
import android.os.Handler
import android.os.Looper
import emitters.LocationSink
import encoding.FieldEncoding
import errors.TransportException
import flow.Collector
import java.lang.reflect.InvocationHandler
import java.security.DigestException
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import menu.DismissListener
import menu.Menu
import menu.MenuEntry
import menu.MenuItem
import menu.SubMenu
import menu.CascadingPopup
import okio.Buffer
import okio.ByteString.Companion.toByteString
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import protocol.ResponseCode
import upload.FailureResult
import upload.ResponseImpl
import upload.SuccessResult
import widget.Host

@RunWith(RobolectricTestRunner::class)
class AdapterHubTest {
    private val log = mutableListOf<String>()

    /**
     * Records each dismissal with the menu's class name and each open request, and answers open
     * requests with answer.
     */
    private inner class Recorder(private val answer: Boolean = true) : DismissListener {
        override fun onDismissed(menu: Menu, closeAll: Boolean) { log += "dismiss ${menu.javaClass.simpleName} $closeAll" }
        override fun shouldHandle(subMenu: SubMenu?): Boolean { log += "open"; return answer }
    }

    @Test
    fun hoverSchedulesOneTaskPerShowingMenu() {
        val looper = shadowOf(Looper.getMainLooper())
        val popup = CascadingPopup(Handler(Looper.getMainLooper()))
        val root = Menu(Recorder())
        val item = MenuItem(SubMenu(root))
        // Both showing menus carry recorders, so any dismiss or open lands in log.
        popup.showing += listOf(MenuEntry(root), MenuEntry(SubMenu(root, Recorder())))
        val hub = AdapterHub(popup, 0)
        hub.scheduleDelayed(root, item)
        looper.idleFor(Duration.ofMillis(100))
        // Cancelling 100 ms in removes the pending task, so nothing runs even after the full
        // delay.
        hub.cancelCallbacks(root, item)
        looper.idleFor(Duration.ofMillis(300))
        // Hovering over a menu that is not showing schedules nothing.
        hub.scheduleDelayed(Menu(), item)
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(emptyList<String>(), log)

        hub.scheduleDelayed(root, item)
        // Scheduling twice still gives a single dismiss-and-open pair, not two.
        hub.scheduleDelayed(root, item)
        looper.idleFor(Duration.ofMillis(199))
        assertEquals(emptyList<String>(), log)
        // The task fires 200 ms after it was scheduled. It dismisses the showing submenu without
        // closing all, then asks to open.
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("dismiss SubMenu false", "open"), log)
    }

    @Test
    fun dismissClosesRootFirstAndOpenAsksTheCallback() {
        val host = Host()
        val hub = AdapterHub(host, 0)
        val sub = SubMenu(SubMenu(Menu(hub)))
        // With no host callback, shouldHandle refuses.
        assertFalse(hub.shouldHandle(sub))
        host.callback = Recorder(answer = true)
        hub.onDismissed(sub, true)
        // The host callback first hears the root Menu dismissed with closeAll false, then the
        // given submenu with the caller's true.
        assertEquals(listOf("dismiss Menu false", "dismiss SubMenu true"), log)
        // A null submenu is refused before the callback is asked; otherwise the callback's answer
        // is passed through.
        assertFalse(hub.shouldHandle(null))
        assertTrue(hub.shouldHandle(sub))
        host.callback = Recorder(answer = false)
        assertFalse(hub.shouldHandle(sub))
    }

    @Test
    fun consumerRunsItsActionAndKind16Names() {
        var runs = 0
        AdapterHub(reactive.Action { runs++ }, 0).accept("x")
        assertEquals(1, runs)
        // Kind 16 makes toString wrap the target's string in angle brackets.
        assertEquals("<abc>", AdapterHub("abc", 16).toString())
    }

    @Test
    fun webViewBoundaryReachesTheProvider() {
        // Each handler logs the method it receives and returns its own name, so a proxy's toString
        // shows which handler backs it.
        val handler = { name: String -> InvocationHandler { _, m, _ -> log += "$name.${m.name}"; name } }
        val factory = object : WebViewProviderFactoryBoundaryInterface {
            override fun getSupportedFeatures() = arrayOf("A", "B")
            override fun getStatics() = handler("statics")
            override fun getWebkitToCompatConverter() = handler("converter")
        }
        val hub = AdapterHub(factory, 0)
        assertEquals(listOf("A", "B"), hub.getFeatures().toList())
        // The returned objects are proxies over the provider's handlers, so toString on them
        // reaches those handlers and adds the log entries.
        assertEquals("statics", hub.getStatics().toString())
        assertEquals("converter", hub.getWebkitToCompatConverter().toString())
        AdapterHub(object : WebSettingsBoundaryInterface {
            override fun setPaymentRequestEnabled(enabled: Boolean) { log += "payment $enabled" }
        }, 0).setPaymentRequestEnabled(true)
        assertEquals(listOf("statics.toString", "converter.toString", "payment true"), log)
    }

    @Test
    fun flowEmitsInOrderAndReleasesOnFailure() = runBlocking {
        val col = object : Collector { override suspend fun emit(value: Any?) { log += "$value" } }
        AdapterHub { c -> c.emit(1); c.emit(2) }.collect(col)
        assertEquals(listOf("1", "2"), log)
        var scope: Collector? = null
        val thrown = runCatching { AdapterHub { c -> scope = c; throw DigestException("x") }.collect(col) }
        assertTrue(thrown.exceptionOrNull() is DigestException)
        // Once collection has failed, the captured collector rejects further emits with
        // IllegalStateException, and nothing more is logged.
        assertTrue(runCatching { scope!!.emit(3) }.exceptionOrNull() is IllegalStateException)
        assertEquals(listOf("1", "2"), log)
    }

    @Test
    fun filterMatchesDescriptorOrWhileNotStopped() {
        val d = BluetoothGattDescriptor(UUID.randomUUID(), 0)
        // Kind 0 accepts an association whose descriptor is d and rejects one with another
        // descriptor.
        assertTrue(AdapterHub(d, 0).test(ByteAssociation(d, byteArrayOf(1))))
        assertFalse(AdapterHub(d, 0).test(ByteAssociation(BluetoothGattDescriptor(UUID.randomUUID(), 0), byteArrayOf(1))))
        var stopped = false
        // Kind 1 ignores its argument and passes while the Stoppable reports not stopped.
        val hub = AdapterHub(Stoppable { stopped }, 1)
        assertTrue(hub.test(null))
        stopped = true
        assertFalse(hub.test(null))
    }

    @Test
    fun locationModeEmitsNowAndOnEachChangeUntilDisposed() {
        val app = RuntimeEnvironment.getApplication()
        val location = shadowOf(app.getSystemService(LocationManager::class.java))
        location.setLocationEnabled(true)
        val values = mutableListOf<Boolean>()
        val sink = LocationSink { values += it }
        val hub = AdapterHub(Locator(app), 0)
        // The current mode is emitted at once, before any broadcast.
        hub.observeLocationMode(sink)
        assertEquals(listOf(true), values)
        location.setLocationEnabled(false)
        app.sendBroadcast(Intent(LocationManager.MODE_CHANGED_ACTION))
        // A change arrives by broadcast and is delivered when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, values.last())
        val mode = Intent(LocationManager.MODE_CHANGED_ACTION)
        assertTrue(shadowOf(app).hasReceiverForIntent(mode))
        sink.dispose()
        assertFalse(shadowOf(app).hasReceiverForIntent(mode))

        // A sink that is already disposed gets no receiver.
        hub.observeLocationMode(LocationSink { values += it }.apply { dispose() })
        assertFalse(shadowOf(app).hasReceiverForIntent(mode))
    }

    @Test
    fun uploadResponseReachesTheCallback() {
        val results = mutableListOf<Any?>()
        val hub = AdapterHub({ result: Any? -> results += result }, 0)
        // match false means the device's digest differs, so the callback gets a FailureResult with
        // the same DigestException that Uploader.uploadChunk produces.
        hub.onResponse(ResponseImpl(8, 0, false))
        val mismatch = (results.single() as FailureResult).exception
        assertEquals("Image digest does not match, try again.", (mismatch as DigestException).message)
        val ok = ResponseImpl(8, 0, null)
        // With no digest verdict, the same response object goes into a SuccessResult, and rc 0
        // reads as ResponseCode.OK.
        hub.onResponse(ok)
        val success = results.last() as SuccessResult
        assertSame(ok, success.chunk)
        assertEquals(ResponseCode.OK, success.code)
        val error = TransportException("lost")
        hub.onError(error)
        assertSame(error, (results.last() as FailureResult).exception)
    }

    @Test
    fun writesVarintsToTheSink() {
        val buffer = Buffer()
        val hub = AdapterHub(buffer)
        hub.writeTag(1, FieldEncoding.LENGTH_DELIMITED)
        hub.writeVarint32(300)
        hub.writeVarint32(-1)
        hub.writeVarint64(-1)
        hub.write(byteArrayOf(1, 2).toByteString())
        // These are protobuf varints. Tag 1 with length-delimited encoding is (1 << 3) | 2 = 0x0a,
        // and 300 is ac 02. As a 32-bit varint, -1 takes five bytes ending in 0f; as a 64-bit
        // varint it takes ten bytes ending in 01.
        assertEquals("0aac02ffffffff0f" + "ff".repeat(9) + "01" + "0102", buffer.readByteString().hex())
    }

    @Test
    fun transportTypesListsInternetTransports() {
        // Builds capabilities with only the given transports, plus the internet capability unless
        // internet is false.
        fun caps(vararg transports: Int, internet: Boolean = true) = ShadowNetworkCapabilities.newInstance().also { nc ->
            shadowOf(nc).clearCapabilities()
            if (internet) shadowOf(nc).addCapability(NC.NET_CAPABILITY_INTERNET)
            transports.forEach { shadowOf(nc).addTransportType(it) }
        }
        // Null capabilities are reported as "none".
        assertEquals(listOf("none"), AdapterHub.transportTypes(null))
        assertEquals(listOf("wifi", "vpn"), AdapterHub.transportTypes(caps(NC.TRANSPORT_WIFI, NC.TRANSPORT_VPN)))
        // Internet with no transport type is reported as "other".
        assertEquals(listOf("other"), AdapterHub.transportTypes(caps()))
        // Without the internet capability, transports are ignored and the answer is "none".
        assertEquals(listOf("none"), AdapterHub.transportTypes(caps(NC.TRANSPORT_WIFI, internet = false)))
    }
}
