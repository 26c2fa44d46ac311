/*
 * Each test wraps one target object in a ServiceAdapter together with an integer kind, calls only
 * the methods that pairing supports, and checks what lands on the target, on a recording observer,
 * or in Robolectric's shadows and ShadowLog. Rec is the observer most tests share: it keeps what
 * arrives and opens a latch on either terminal event, so a test can wait for output coming from
 * another thread. The one test that lowers SDK_INT through setSdk puts back 35 in a finally block,
 * so later assertions see the normal level even if an assertion fails.
 */
package app.device.bridge

import android.bluetooth.*
import android.bluetooth.le.ScanRecord
import android.os.*
import android.util.Log
import androidx.lifecycle.T_2
import androidx.profileinstaller.ProfileInstallReceiver
import app.bridge.*
import app.core.*
import ble.*
import bootloader.BootloaderInfo
import com.google.crypto.tink.InsecureSecretKeyAccess
import connection.ConnectionSession
import core.*
import disposables.Handle
import emitter.ConnectionEmitter
import errors.*
import exceptions.UploadAbortedException
import firmware.FirmwareUpgrade
import flow.Collector
import gatt.*
import handles.HandleHelper
import io.flutter.plugin.common.EventChannel
import java.io.*
import java.util.UUID
import java.util.concurrent.*
import javax.inject.Provider
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import observable.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import pipeline.*
import reactive.*
import scheduling.SchedulerPool
import source.ValueList
import store.*
import tasks.TaskEmitter
import upload.*

@RunWith(RobolectricTestRunner::class)
class ServiceAdapterTest {
    // Each onNext value goes through tap before it is stored, so a test can pair it with context
    // such as the current thread's name or a shadow's state at that moment. The subscription
    // handle is ignored.
    class Rec(val tap: (Any?) -> Any? = { it }) : EventObserver {
        val items = mutableListOf<Any?>()
        var done = false
        var error: Throwable? = null
        // Counted down by both onError and onComplete, so end.await returns on either outcome;
        // done and error tell which one it was.
        val end = CountDownLatch(1)
        override fun onSubscribe(d: Handle) {}
        override fun onNext(t: Any?) { items += tap(t) }
        override fun onError(e: Throwable) { error = e; end.countDown() }
        override fun onComplete() { done = true; end.countDown() }
    }

    // Gives (priority, message) pairs in the order they were logged, so a test can compare a whole
    // sequence or just the last entry.
    private fun log(tag: String) = ShadowLog.getLogsForTag(tag).map { it.type to it.msg }
    // SDK_INT is a static final field, so it can only be changed by reflection, and the change
    // holds until something writes it back.
    private fun setSdk(v: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", v)

    @Test
    fun scanRecordView() {
        // parseFromBytes is called by reflection. The assertions below expect the view to return
        // the record's name and service UUIDs unchanged.
        val rec = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, byteArrayOf(4, 9, 65, 66, 67, 3, 3, 13, 24)) as ScanRecord
        // The null is cast so that the ScanRecord and ScanRecordHolder constructor is the one
        // chosen.
        val view = ServiceAdapter(rec, null as ScanRecordHolder?)
        assertEquals("ABC", view.getDeviceName())
        assertEquals(ParcelUuid.fromString("0000180d-0000-1000-8000-00805f9b34fb"), view.getServiceUuids()!![0])
    }

    @Test
    fun profileDiagnostics() {
        val pr = ProfileInstallReceiver()
        // Code 7 with an IOException is logged at ERROR with that exception attached. Code 9 is
        // logged at DEBUG with an empty message. The compressed-profile diagnostic is logged at
        // DEBUG too.
        ServiceAdapter(pr, 0).run { reportResultCode(7, IOException()); reportResultCode(9, null); logCompressedProfile() }
        assertEquals(listOf(Log.ERROR to "RESULT_IO_EXCEPTION", Log.DEBUG to "", Log.DEBUG to "DIAGNOSTIC_PROFILE_IS_COMPRESSED"), log("ProfileInstaller"))
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller")[0].throwable is IOException)
        // The receiver keeps the last reported code, so 9 replaces 7.
        assertEquals(9, pr.resultCode)
    }

    @Test
    fun observerForwarding() {
        val down = Rec()
        val hub = AdapterHub(down)
        val sa = ServiceAdapter(hub, 0)
        val h1 = AdapterHub(Rec())
        val h2 = AdapterHub(Rec())
        // Of two subscriptions, the first is kept and the later one is disposed. onNext and
        // onComplete pass through to the downstream Rec.
        sa.onSubscribe(h1); sa.onSubscribe(h2); sa.onNext(5); sa.onComplete()
        assertSame(h1, hub.get())
        assertTrue(h2.isDisposed() && !h1.isDisposed())
        assertTrue(down.done && down.items == listOf<Any?>(5))
    }

    @Test
    fun flowCollect() {
        val got = mutableListOf<Any?>()
        // collect is a suspend function, so runBlocking is needed. ValueList hands over its values
        // in order.
        runBlocking { ServiceAdapter(ValueList(1, 2), 0).collect(object : Collector { override suspend fun emit(value: Any?) { got += value } }) }
        assertEquals(listOf<Any?>(1, 2), got)
    }

    @Test
    fun bluetoothReadyCheck() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Kind 11 answers whether Bluetooth is ready, as an observable taken from get().
        val sa = ServiceAdapter(ValueList(AdapterState(adapter)), 11)
        // Each call subscribes a new Rec and waits up to two seconds. A timeout is not raised
        // here, but it shows up as empty items.
        fun ready() = Rec { it to Thread.currentThread().name }.also { (sa.get() as BaseObservable).subscribe(it); it.end.await(2, TimeUnit.SECONDS) }
        shadowOf(adapter).setEnabled(true)
        // On the current SDK the answer follows the adapter state and is delivered on the
        // "computation" thread.
        assertEquals(listOf(true to "computation"), ready().items)
        shadowOf(adapter).setEnabled(false)
        assertTrue(ready().run { done && items == listOf(false to "computation") })
        setSdk(22)
        try {
            // At SDK 22 the answer is true even though the adapter was disabled just above, and it
            // arrives on the calling thread.
            assertEquals(listOf(true to Thread.currentThread().name), ready().items)
        } finally { setSdk(35) }
    }

    @Test
    fun connectPermission() {
        // Kind 12 reads the SDK level from the provider. With 30 no permission group is needed;
        // with 33 there is one group that holds BLUETOOTH_CONNECT.
        assertEquals(0, (ServiceAdapter(Provider { 30 }, 12).get() as Array<*>).size)
        assertArrayEquals(arrayOf(arrayOf("android.permission.BLUETOOTH_CONNECT")), ServiceAdapter(Provider { 33 }, 12).get() as Array<*>)
    }

    @Test
    fun builtObjects() {
        val m = Any()
        // Each kind here builds a different object out of its target. Kind 13 keeps the module's
        // object as the config's source, by identity.
        assertSame(m, (ServiceAdapter(BondingModule(m), 13).get() as BondingConfig).source)
        assertEquals(1 to 2, (ServiceAdapter(ConnectionParams(1, 2), 14).get() as ConnectionSettings).run { primary to secondary })
        val d = CharacteristicDelegate()
        // Kind 18 takes the delegate that is stored in the deferred value.
        assertSame(d, (ServiceAdapter(DeferredValue(null).apply { value = d }, 18).get() as ProfileHandler).delegate)
        assertTrue(ServiceAdapter(Provider { ScanConfig() }, 19).get() is GattOperationQueue)
        val config = PipelineConfig()
        val p = ServiceAdapter(Provider { config }, 23).get() as Pipeline
        // The pipeline holds the same config instance and the shared default scheduler, not a new
        // one.
        assertTrue(p.config === config && p.scheduler === SchedulerPool.defaultScheduler)
        assertEquals(7, (ServiceAdapter(Provider { 1 }, 30).get() as T_2).kind)
    }

    @Test
    fun bufferedFlow() {
        val up = Relay()
        val rec = Rec()
        // Items must all be present once the upstream completes, and completion must not reach the
        // observer before the upstream's own onComplete.
        ServiceAdapter(0).bufferedFlow(up).subscribe(rec)
        up.onNext(1); up.onNext(2); up.onNext(3)
        assertFalse(rec.done)
        up.onComplete()
        assertTrue(rec.done && rec.items == listOf<Any?>(1, 2, 3))
        val failed = Rec()
        val e = IOException()
        ServiceAdapter(0).bufferedFlow(up).subscribe(failed)
        // The error ends the stream: 4, sent before it, is kept, and 5, sent after it, is dropped.
        up.onNext(4); up.onError(e); up.onNext(5)
        assertTrue(failed.error === e && failed.items == listOf<Any?>(4))
    }

    @Test
    fun stateStore() {
        // Kind 6 works as a state store that starts out as the EmptyState singleton.
        val sa = ServiceAdapter(6)
        assertSame(EmptyState.instance, sa.currentState())
        val d1 = DataState(1)
        // A second DataState with the same value leaves the first instance in place, which
        // assertSame shows.
        sa.updateState(d1); sa.updateState(DataState(1))
        assertSame(d1, sa.currentState())
        val c = CompletedState(2)
        // After a CompletedState, a later DataState is ignored.
        sa.updateState(c); sa.updateState(DataState(9))
        assertSame(c, sa.currentState())
        val d0 = DataState(0)
        // An ErrorState does not block later updates, since the DataState that follows replaces
        // it.
        ServiceAdapter(6).run { updateState(ErrorState(5)); updateState(d0); assertSame(d0, currentState()) }
    }

    @Test
    fun uuidMatch() {
        val u = UUID.randomUUID()
        // Matching compares by value: a UUID parsed again from its string still matches. A null
        // target matches nothing.
        assertTrue(ServiceAdapter(u, 0).test(UuidEntry(UUID.fromString(u.toString()))))
        assertFalse(ServiceAdapter(null, 0).test(UuidEntry(u)))
    }

    @Test
    fun readChunk() {
        val sa = ServiceAdapter(0)
        fun h() = CompositeHolder(ByteArrayOutputStream(), 0)
        val h = h()
        val first = ByteArray(128).also { it[2] = 1; it[3] = 36 }
        // The first chunk sets two header bytes. The reader returns false while more data is
        // expected and true once the third chunk brings the total to 128 + 128 + 44 = 300 bytes.
        assertEquals(listOf(false, false, true), listOf(sa.readChunk(h, first, 0), sa.readChunk(h, ByteArray(128), 1), sa.readChunk(h, ByteArray(44), 2)))
        // A null chunk, or a first chunk too short to hold a header, ends the read at once.
        assertTrue(sa.readChunk(h(), null, 0) && sa.readChunk(h(), ByteArray(7), 0))
    }

    @Test
    fun downloadEventsToFlutter() {
        val sa = ServiceAdapter(1, false)
        val handler = WrapperStreamHandler(sa)
        val sent = mutableListOf<Any?>()
        val ev = DownloadCancelledEvent("a", "b")
        sa.emitEvent(ev)
        handler.onListen(null, EventChannel.EventSink { sent += it })
        // Only the event sent while a sink is listening gets through. The ones sent before
        // onListen and after onCancel are dropped, so exactly one arrives.
        sa.emitEvent(ev); handler.onCancel(null); sa.emitEvent(ev)
        assertEquals(listOf<Any?>(DownloadCancelledEvent("a", "b")), sent)
        val bytes = byteArrayOf(1, 2)
        assertEquals(DownloadCompletedEvent("a", "b", bytes), DownloadCompletedEvent("a", "b", bytes))
        // toString uses the OnDownload… names and prints the byte array as a list of its values.
        assertEquals("OnDownloadCompletedEvent(remoteId=a, path=b, bytes=[1, 2])", DownloadCompletedEvent("a", "b", bytes).toString())
        assertEquals("OnDownloadFailedEvent(cause=null, remoteId=a, path=b)", DownloadFailedEvent(null, "a", "b").toString())
        // The third number takes part in equality.
        assertNotEquals(DownloadProgressChangedEvent(1, 2, 3, "a", "b"), DownloadProgressChangedEvent(1, 2, 4, "a", "b"))
    }

    @Test
    fun bleConnect() {
        // Runs each task at once on the calling thread and returns an already-disposed handle, so
        // everything the session schedules happens inside the call that scheduled it.
        val inline = object : TaskScheduler() {
            override fun schedule(delay: Long, unit: TimeUnit, task: Runnable): Handle { task.run(); return HandleHelper.DISPOSED }
        }
        val bt = BluetoothAdapter.getDefaultAdapter()
        fun session(a: String) = ConnectionSession(bt.getRemoteDevice(a), false, DeviceContext(RuntimeEnvironment.getApplication()), ConnectionOptions(inline))
        val s = session("00:11:22:33:AA:BB")
        val device = shadowOf(s.device)
        // Each state is paired with how many GATT objects the shadow device holds at that moment.
        // This shows CONNECTING is sent before connectGatt and CONNECTED after it.
        val states = Rec { it to device.bluetoothGatts.size }
        s.stateRelay.relay.subscribe(states)
        val out = Rec()
        val emitter = ConnectionEmitter(out)
        ServiceAdapter(s, 0).connect(emitter)
        val gatt = device.bluetoothGatts.single()
        // connect stores the new GATT in the session's holder and registers the callback from the
        // session's options.
        assertTrue(s.gattHolder.ref.get() === gatt && shadowOf(gatt).gattCallback === s.options.callback)
        assertTrue(emitter.get() is EmitterSubscriber)
        device.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        // A successful connection change sends the GATT once, with no completion checked here.
        assertEquals(listOf<Any?>(gatt), out.items)
        assertEquals(listOf<Any?>(ConnectionState.CONNECTING to 0, ConnectionState.CONNECTED to 1), states.items)

        val s2 = session("00:11:22:33:AA:BC")
        // The second session starts with a GATT already in its holder.
        s2.gattHolder.ref.set(gatt)
        val failed = Rec()
        ServiceAdapter(s2, 0).connect(ConnectionEmitter(failed))
        shadowOf(s2.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED)
        assertTrue(failed.error is TransportException && failed.items.isEmpty())
        // A disconnect with status 133 fails the emitter with a TransportException, sends no item,
        // and leaves the preset GATT in the holder.
        assertSame(gatt, s2.gattHolder.ref.get())
    }

    @Test
    fun bootloaderInfoToUpgrade() {
        val fw = FirmwareUpgrade()
        val em = TaskEmitter()
        val sa = ServiceAdapter(DeferredValue(fw, em), 17)
        fun flags() = listOf(fw.directOrLoader, fw.revertible, fw.firmwareLoader)
        // Kind 17 turns a bootloader report into upgrade flags. Mode 5 with no-downgrade logs its
        // mode name, sets directOrLoader and revertible, and passes the upgrade object to the
        // emitter as its single step.
        sa.handleResponse(BootloaderInfo(5, true))
        assertEquals(Log.INFO to "Bootloader is in mode: Direct XIP With Revert, no downgrade: true", log("FirmwareUpgrade").last())
        assertEquals(listOf(true, true, false), flags())
        assertSame(fw, em.steps.single())
        // Flags expected per mode, in the order directOrLoader, revertible, firmwareLoader. Each
        // response replaces all three.
        for ((mode, want) in mapOf(4 to listOf(true, false, false), 7 to listOf(true, false, true), 1 to listOf(false, true, false))) {
            sa.handleResponse(BootloaderInfo(mode, false))
            assertEquals(want, flags())
        }
        sa.handleResponse(BootloaderInfo(9, false))
        // A mode number without a name is logged as Unknown followed by the number.
        assertTrue(log("FirmwareUpgrade").last().second.startsWith("Bootloader is in mode: Unknown (9)"))
        sa.handleResponse(BootloaderInfo(7, false)); sa.handleError(TransportException())
        // An error after mode 7 resets the flags to the same values as mode 1.
        assertEquals(listOf(false, true, false), flags())
    }

    @Test
    fun blockingRequest() {
        val r = proto.ResponseBase(0)
        val e = TransportException()
        for (ok in listOf(true, false)) {
            val cv = ConditionVariable()
            val dv = DeferredValue(cv)
            // The response or error comes from another thread. block returns false if the variable
            // is not opened within two seconds, and that fails the test.
            thread { ServiceAdapter(dv, 8).run { if (ok) handleResponse(r) else handleError(e) } }
            assertTrue(cv.block(2000))
            // A response fills value and leaves extra null. An error does the opposite.
            assertEquals(if (ok) listOf(r, null) else listOf(null, e), listOf(dv.value, dv.extra))
        }
    }

    @Test
    fun imageUploadErrors() {
        // Each uploader gets a 1000-byte image in 256-byte chunks, two at a time. The transport
        // acknowledges every chunk at offset plus size with result code 0.
        fun up() = Uploader(ByteArray(1000), 256, 2, { ResponseImpl(it.offset + it.data.size, 0) }) {}
        // Returns true only if upload throws UploadAbortedException. Any other exception
        // propagates.
        fun Uploader.aborted() = try { runBlocking { upload() }; false } catch (e: UploadAbortedException) { true }
        val ok = up()
        ServiceAdapter(ok, 0).handleResponse(ResponseImpl(256, 0))
        assertFalse(ok.aborted())
        val u = up()
        // A non-zero result code is logged at ERROR and aborts the upload.
        ServiceAdapter(u, 0).handleResponse(ResponseImpl(0, 3))
        assertEquals(Log.ERROR to "Upload failed due to McuManager error: 3", log("Uploader").last())
        assertTrue(u.aborted())
        val m = up()
        val sm = ServiceAdapter(m, 0)
        sm.handleError(MtuException(256))
        // The expected MTU values come from the test: 256 gives 255, and 100 gives 100 without
        // aborting.
        assertEquals(255, m.mtu)
        sm.handleError(MtuException(100))
        assertEquals(100, m.mtu)
        assertFalse(m.aborted())
        sm.handleError(MtuException(600))
        // 600 leaves the MTU at 100 and aborts the upload.
        assertTrue(m.mtu == 100 && m.aborted())
        val t = up()
        ServiceAdapter(t, 0).handleError(TransportException())
        assertTrue(t.aborted())
    }

    @Test
    fun secretBytes() {
        assertThrows(NullPointerException::class.java) { ServiceAdapter.fromBytes(byteArrayOf(1), null) }
        val b = byteArrayOf(1, 2)
        // A null access token throws NullPointerException. With a token, the bytes are copied, so
        // writing to b afterwards does not change the stored value.
        val sa = ServiceAdapter.fromBytes(b, InsecureSecretKeyAccess.get())
        b[0] = 9
        assertEquals(7, sa.kind)
        assertArrayEquals(byteArrayOf(1, 2), (sa.target as com.google.crypto.tink.util.Bytes).toByteArray())
    }

    @Test
    fun countSegments() {
        // The result is the whole quotient rounded down: 10 and 4 give 2, 8 and 4 give 2, 3 and 4
        // give 0. The (0, 0) case gives 1 instead of throwing.
        assertEquals(listOf(2, 2, 0, 1), with(ServiceAdapter) { listOf(countSegments(10, 4), countSegments(8, 4), countSegments(3, 4), countSegments(0, 0)) })
    }
}
