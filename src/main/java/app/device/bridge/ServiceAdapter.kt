/*
 * Lets one class play many unrelated roles, choosing each by its constructor and by an integer
 * kind, with a loosely typed target field holding whatever object the role works on. The roles are
 * a wrapped ScanRecord view, a profile-installer diagnostics logger, an observer that forwards to
 * an AdapterHub, a provider that builds objects by kind, a StateStore reader and updater, a chunk
 * reassembler, a BLE connection starter, and response callbacks for bootloader, blocking and
 * upload requests. Every method casts target to the type its role expects, so calling a method on
 * an instance built for another role throws ClassCastException. The only mutable shared state is
 * target, which readChunk overwrites with a parsed length.
 */
package app.device.bridge

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.os.Build
import android.os.ConditionVariable
import android.os.ParcelUuid
import android.util.Log
import android.util.SparseIntArray
import androidx.lifecycle.T_2
import androidx.profileinstaller.ProfileInstallReceiver
import ble.BondingConfig
import ble.BondingModule
import ble.ConnectionParams
import ble.ConnectionSettings
import ble.ConnectionState
import ble.DeviceContext
import ble.ScanConfig
import bootloader.BootloaderInfo
import com.google.crypto.tink.util.Bytes
import app.bridge.EventSinkWrapper
import checks.ArgumentChecks
import connection.ConnectionSession
import connection.SessionTask
import core.AdapterState
import core.CompositeHolder
import core.EmitterSubscriber
import app.core.ScanRecordHolder
import core.UuidEntry
import com.google.crypto.tink.SecretKeyAccess
import diagnostics.BleLog
import disposables.Handle
import emitter.ActionWrapper
import emitter.ConnectionEmitter
import errors.FailureResult
import errors.MtuException
import errors.TransportException
import app.events.DownloadEvent
import dagger.internal.Factory
import firmware.FirmwareUpgrade
import flow.Collector
import flow.FlowSource
import flow.StateStore
import flowable.ArraySource
import flowable.MergedSource
import flowable.SubscriberAdapter
import reactive.Filter
import gatt.AdapterFunction
import gatt.CharacteristicDelegate
import gatt.SingleSourceFunction
import gatt.ConnectionOptions
import gatt.GattCallback
import gatt.GattOperationQueue
import gatt.ProfileHandler
import handles.HandleHelper
import upload.ResponseImpl
import logging.LogSink
import markers.Markers
import protocol.ResponseCode
import mcu.ResponseCallback
import mcu.TransportManager
import observable.BaseObservable
import observable.DeferredObservable
import observable.FlatMapOperator
import observable.MapOperator
import observable.ObserveOnOperator
import observable.ResultFactory
import observable.TimerObservable
import pipeline.Pipeline
import pipeline.PipelineConfig
import profile.DiagnosticsListener
import proto.ResponseBase
import reactive.BufferedStream
import reactive.EventObserver
import reactive.Source
import reactive.Stream
import reactive.StreamSource
import reactive.StreamTransformer
import reactive.TaskScheduler
import scan.ScanRecordView
import scheduling.SchedulerPool
import source.ValueSource
import store.CollectorAdapter
import store.CompletedState
import store.DataState
import store.EmptyState
import store.ErrorState
import store.StoreState
import app.core.DeferredValue
import tasks.TaskEmitter
import text.TextFormat
import threads.ComputationScheduler
import upload.Uploader
import util.Checks
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.UUID
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Provider

/**
 * Each instance serves one role at a time; which interface methods are valid depends on which
 * constructor built it and on kind.
 */
class ServiceAdapter : EventObserver, FlowSource, ResponseCallback, DiagnosticsListener, Factory<Any?>, Provider<Any?>,
    ScanRecordView, StreamTransformer, Filter {

    /**
     * Fixed at construction and read by get, handleResponse and handleError to pick a branch;
     * other methods ignore it.
     */
    @JvmField
    val kind: Int

    /**
     * Role-specific object that every method casts; readChunk replaces it with an Int total length
     * after the first chunk.
     */
    @JvmField
    var target: Any? = null

    /**
     * The flag is ignored and target stays null, so only methods that assign target before reading
     * it are usable.
     */
    constructor(kind: Int, @Suppress("UNUSED_PARAMETER") flag: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 24 marks the ScanRecord role; the holder argument only selects this overload.
     */
    constructor(scanRecord: ScanRecord?, @Suppress("UNUSED_PARAMETER") dummy: ScanRecordHolder?) {
        this.kind = 24
        this.target = scanRecord
    }

    /**
     * Creates a default target per kind: a StateStore starting at EmptyState for kind 6, which
     * currentState and updateState rely on, and an AtomicInteger(0) for any kind without its own
     * case.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> target = SparseIntArray()
            27 -> target = PriorityBlockingQueue<Any>()
            6 -> target = StateStore(EmptyState.instance)
            else -> target = AtomicInteger(0)
        }
    }

    // Getters for the wrapped ScanRecord
    override fun getDeviceName() = (target as ScanRecord).deviceName
    /**
     * These getters delegate straight to the wrapped ScanRecord and work only on instances built
     * by the ScanRecord constructor.
     */
    override fun getServiceUuids() = (target as ScanRecord).serviceUuids
    override fun getAdvertisingBytes() = (target as ScanRecord).bytes
    override fun getServiceData() = (target as ScanRecord).serviceData
    override fun getServiceSolicitationUuids() = (target as ScanRecord).serviceSolicitationUuids
    override fun getManufacturerSpecificData() = (target as ScanRecord).manufacturerSpecificData
    override fun getServiceData(uuid: ParcelUuid) = (target as ScanRecord).getServiceData(uuid)
    override fun getManufacturerSpecificData(id: Int) = (target as ScanRecord).getManufacturerSpecificData(id)

    /**
     * Reports the compressed-profile diagnostic at debug level only.
     */
    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Maps a result code to its constant name; codes outside the listed set, such as 9, log an
     * empty message.
     */
    override fun reportResultCode(code: Int, cause: Serializable?) {
        val result = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 log at error level with the cause cast to Throwable, so a non-null
        // cause of another type throws here before resultCode is stored.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", result, cause as Throwable?)
        } else {
            Log.d("ProfileInstaller", result)
        }
        (target as ProfileInstallReceiver).resultCode = code
    }

    /**
     * Observer callbacks pass each signal unchanged to the hub's downstream.
     */
    override fun onError(e: Throwable) {
        (target as AdapterHub).downstream.onError(e)
    }

    override fun onComplete() {
        (target as AdapterHub).downstream.onComplete()
    }

    /**
     * setOnce keeps only the first upstream handle on the hub.
     */
    override fun onSubscribe(d: Handle) {
        HandleHelper.setOnce(target as AdapterHub, d)
    }

    override fun onNext(t: Any?) {
        (target as AdapterHub).downstream.onNext(t)
    }

    /**
     * The collector is wrapped before being handed to the ValueSource, so values reach it through
     * CollectorAdapter.
     */
    override suspend fun collect(collector: Collector) {
        (target as ValueSource).collect(CollectorAdapter(collector, 0))
    }

    /**
     * Builds a new object on each call according to kind; any kind without its own branch calls
     * the target provider, discards its value and returns T_2(7).
     */
    override fun get(): Any? {
        when (kind) {
            11 -> {
                val sdkInt = Build.VERSION.SDK_INT
                val adapterState = (target as ValueSource).get() as AdapterState
                val result: BaseObservable
                // Below API 23 a ready result of true is returned at once; from 23 on, the work is
                // deferred through a task and run on the computation scheduler.
                if (sdkInt < 23) {
                    result = ResultFactory.shared.create(true)
                } else {
                    val holder = CompositeHolder(adapterState, 2)
                    val task = TaskWrapper(holder, 2)
                    val deferred = DeferredObservable(task, 0)
                    val scheduler: ComputationScheduler = SchedulerPool.computation
                    ArgumentChecks.requireNonNull(scheduler, "scheduler is null")
                    result = ObserveOnOperator(deferred, scheduler, 0).runOn(scheduler)
                }
                return result
            }
            // Uses the smaller of the device SDK and the provided level, so SDK 33 with a provided
            // 30 gives 30 and an empty array, while both at 31 or above request BLUETOOTH_CONNECT.
            12 -> return if (Math.min(Build.VERSION.SDK_INT, (target as Provider<*>).get() as Int) < 31) {
                emptyArray<Array<String>>()
            } else {
                arrayOf(arrayOf("android.permission.BLUETOOTH_CONNECT"))
            }
            13 -> return BondingConfig((target as BondingModule).source)
            14 -> {
                // Copies the primary and secondary values into new settings rather than returning
                // the params object.
                val params = target as ConnectionParams
                return ConnectionSettings(params.primary, params.secondary)
            }
            18 -> {
                val delegate = (target as DeferredValue).get() as CharacteristicDelegate
                return ProfileHandler(delegate)
            }
            // The provider's value is cast to ScanConfig but not used; a fresh queue is returned
            // each time.
            19 -> {
                (target as Provider<*>).get() as ScanConfig
                return GattOperationQueue()
            }
            23 -> {
                // The default scheduler is checked for null before the pipeline is built with it.
                val config = (target as Provider<*>).get() as PipelineConfig
                val scheduler: TaskScheduler = SchedulerPool.defaultScheduler
                Checks.checkNotNull(scheduler)
                return Pipeline(config, scheduler)
            }
            else -> {
                (target as Provider<*>).get()
                return T_2(7)
            }
        }
    }

    /**
     * Flat-maps the upstream with SingleSourceFunction(5) using a buffer size that must be
     * positive, then flat-maps again through an AdapterFunction bound to this instance with
     * unbounded concurrency.
     */
    override fun bufferedFlow(upstream: Stream): StreamSource {
        val flatMapFn = SingleSourceFunction(5)
        val bufferSize = BufferedStream.BUFFER_SIZE
        ArgumentChecks.verifyPositive(bufferSize, "bufferSize")
        return FlatMapOperator(upstream, flatMapFn, bufferSize, 0).flatMap(AdapterFunction(this, 5), Int.MAX_VALUE)
    }

    /**
     * Reads the store's raw field and turns the Markers.NULL sentinel back into null.
     */
    fun currentState(): StoreState? {
        val store = target as StateStore
        val nullMarker = Markers.NULL
        val value = StateStore.STATE.get(store)
        return (if (value === nullMarker) null else value) as StoreState?
    }

    /**
     * Matches entries whose uuid equals the target UUID.
     */
    override fun test(item: Any?): Boolean {
        return ((item as UuidEntry).uuid as UUID) == (target as UUID?)
    }

    /**
     * Appends each chunk to the holder's buffer whole, takes the expected total length from the
     * first chunk, and returns true once the buffered byte count equals that total.
     */
    fun readChunk(holder: CompositeHolder, data: ByteArray?, index: Int): Boolean {
        val outStream = holder.buffer as ByteArrayOutputStream
        val length = data?.size ?: 0
        if (data != null && length >= 0) {
            val writeLen = minOf(data.size, length)
            outStream.write(data, 0, writeLen)
        }

        // The first chunk carries the expected total length
        if (index == 0) {
            if (data != null) {
                try {
                    // Stores the parsed length in target, so index 0 must come before later chunks
                    // or the Int cast at the end fails; a parse failure or a null first chunk
                    // returns true, as a complete payload does.
                    target = ResponseBase.parseLength(data)
                } catch (exc: IOException) {
                    return true
                }
            } else {
                return true
            }
        }

        // Example: a first chunk of 20 bytes declaring 50 sets target to 50 and returns false;
        // once 50 bytes are buffered it returns true.
        return outStream.size() == target as Int
    }

    /**
     * Silently does nothing when no sink wrapper is set.
     */
    fun emitEvent(event: DownloadEvent) {
        val wrapper = target as EventSinkWrapper?
        if (wrapper != null) {
            wrapper.sink.success(event)
        }
    }

    /**
     * Merges the session task with the delayed connection events and the status monitor,
     * subscribes the emitter to them, then publishes CONNECTING and opens the GATT link over LE
     * transport.
     */
    fun connect(emitter: ConnectionEmitter) {
        val session = target as ConnectionSession
        val task = SessionTask(session, 1)
        val action = ActionWrapper(task, 3)
        val options: ConnectionOptions = session.options
        val unit = TimeUnit.SECONDS
        val scheduler: TaskScheduler = options.scheduler
        // A zero-second delay on the options scheduler moves event delivery onto that scheduler.
        val timer: TimerObservable = options.events.delay(0L, unit, scheduler)
        val mapped = MapOperator(timer, T_2(2), 2)
        val sources = arrayOf<Source>(ComposedSource(1, action, mapped), options.status.monitor.toSource())
        val bufferSize = BufferedStream.BUFFER_SIZE
        val arraySource = ArraySource(sources, 0)
        val merged: BufferedStream = MergedSource(arraySource, bufferSize)
        val subscriber = EmitterSubscriber(emitter, 0)
        // NullPointerException passes through unchanged, fatal errors are rethrown by
        // throwIfFatal, and any other failure is wrapped in a NullPointerException that keeps the
        // original cause.
        try {
            merged.subscribeActual(SubscriberAdapter(subscriber))
        } catch (npe: NullPointerException) {
            throw npe
        } catch (t: Throwable) {
            Checks.throwIfFatal(t)
            val wrapped = NullPointerException("subscribeActual failed")
            wrapped.initCause(t)
            throw wrapped
        }
        // Ties the subscriber to the emitter, so disposing the emitter also disposes the merged
        // subscription; this happens before CONNECTING is published and connectGatt runs.
        HandleHelper.replace(emitter, subscriber)

        session.stateRelay.relay.accept(ConnectionState.CONNECTING)

        val deviceContext: DeviceContext = session.deviceContext
        val device: BluetoothDevice = session.device
        val callback: GattCallback = options.callback
        BleLog.debug("Connecting without reflection")
        val gatt = device.connectGatt(
            deviceContext.context,
            session.autoConnect,
            callback,
            BluetoothDevice.TRANSPORT_LE
        )

        // Store the GATT handle unless another one has already been stored
        val gref = session.gattHolder.ref
        // The loop ends after a successful swap from null or as soon as another handle is present,
        // so an earlier stored handle wins and the new one is not kept.
        while (!gref.compareAndSet(null, gatt)) {
            if (gref.get() != null) break
        }
    }

    /**
     * Retries a compare-and-set until no other thread changed the state between read and write.
     */
    fun updateState(newState: StoreState) {
        var store: StateStore
        var update: Any?
        var expected: Any?
        do {
            store = target as StateStore
            update = Markers.NULL
            expected = StateStore.STATE.get(store)
            if (expected === update) {
                expected = null
            }
            // ErrorState and EmptyState are replaced outright, a CompletedState is kept, a
            // DataState is replaced only by a higher version, and any other value, null included,
            // throws NoWhenBranchMatchedException.
            var state = expected as StoreState?
            if (state !is ErrorState && state != EmptyState.instance) {
                if (state !is DataState) {
                    if (state !is CompletedState) {
                        throw NoWhenBranchMatchedException()
                    }
                } else if (newState.version > state.version) {
                    // Only a newer data state replaces the cached one
                    state = newState
                }
            } else {
                state = newState
            }
            // Null is converted back to the Markers.NULL sentinel so the compare-and-set matches
            // the raw stored value.
            if (expected == null) {
                expected = update
            }
            // Example: cached version 3 and new version 5 stores the new state; a new version 3
            // writes the cached state back unchanged.
            if (state != null) {
                update = state
            }
        } while (!store.compareAndSetState(expected, update))
    }

    /**
     * Kind 17 reads bootloader info, kind 8 hands the response to a blocked thread, and any other
     * kind treats the response as an upload result.
     */
    override fun handleResponse(response: ResponseBase?) {
        when (kind) {
            17 -> {
                val info = response as BootloaderInfo
                val log: LogSink = FirmwareUpgrade.LOG
                val deferred = target as DeferredValue
                val mode = info.mode
                val modeName = when (mode) {
                    0 -> "Single App"
                    1 -> "Swap Scratch"
                    2 -> "Overwrite-only"
                    3 -> "Swap Without Scratch"
                    4 -> "Direct XIP Without Revert"
                    5 -> "Direct XIP With Revert"
                    6 -> "RAM Loader"
                    7 -> "Firmware Loader"
                    else -> TextFormat.wrap(mode, "Unknown (", ")")
                }
                log.info("Bootloader is in mode: {}, no downgrade: {}", modeName, info.noDowngrade)

                val bootMode = info.mode
                // Mode 5 gives directOrLoader true, revertible true and firmwareLoader false; mode
                // 7 sets directOrLoader and firmwareLoader and clears revertible.
                val directOrLoader = bootMode == 4 || bootMode == 5 || bootMode == 7
                val revertible = bootMode != 4 && bootMode != 7
                val firmwareLoader = bootMode == 7
                FirmwareUpgrade.proceed(
                    deferred.owner as FirmwareUpgrade,
                    deferred.extra as TaskEmitter,
                    directOrLoader,
                    revertible,
                    firmwareLoader
                )
            }
            // Stores the response and opens the ConditionVariable, releasing any thread blocked on
            // it.
            8 -> {
                val handler = target as DeferredValue
                handler.value = response
                (handler.owner as ConditionVariable).open()
            }
            else -> {
                // A zero rc returns with no action; any other rc is logged and the uploader is
                // aborted.
                val upload: ResponseBase = response as ResponseImpl
                val rc = upload.rc
                val uploader = target as Uploader
                if (rc == 0) {
                    return
                }
                Uploader.LOG.errorWithCode(rc, "Upload failed due to McuManager error: {}")
                // The FailureResult is built from the response code, but the result is not kept.
                FailureResult(ResponseCode.valueOf(upload.rc))
                Uploader.abort(uploader)
            }
        }
    }

    /**
     * Error path for the same three roles as handleResponse.
     */
    override fun handleError(error: TransportException?) {
        when (kind) {
            17 -> {
                val handler = target as DeferredValue
                // A transport error lets the upgrade proceed with directOrLoader false, revertible
                // true and firmwareLoader false.
                FirmwareUpgrade.proceed(handler.owner as FirmwareUpgrade, handler.extra as TaskEmitter, false, true, false)
            }
            8 -> {
                val handler = target as DeferredValue
                // The error goes into extra rather than value, so the waiting thread can tell
                // failure from success after open.
                handler.extra = error
                (handler.owner as ConditionVariable).open()
            }
            else -> {
                if (error is MtuException) {
                    val mtu = error.mtu
                    val manager: TransportManager = target as Uploader
                    // On an MTU error, an MTU equal to the current one is lowered by one, so 498
                    // reported against 498 tries 497; if setting it succeeds, the method logs and
                    // returns without aborting.
                    if (manager.setUploadMtu(if (manager.mtu == mtu) mtu - 1 else mtu)) {
                        synchronized(target as Uploader) {
                            Uploader.LOG.error("Could not restart upload: image data or callback is null!")
                            return
                        }
                    }
                }
                // Reached for non-MTU errors and when setting the new MTU fails.
                Uploader.abort(target as Uploader)
            }
        }
    }

    companion object {
        @JvmStatic
        fun fromBytes(bytes: ByteArray?, access: SecretKeyAccess?): ServiceAdapter {
            if (access == null) {
                throw NullPointerException("SecretKeyAccess required")
            }
            return ServiceAdapter(Bytes.copyFrom(bytes), 7)
        }

        @JvmStatic
        fun countSegments(len: Int, rowWidth: Int): Int {
            var segments = 0
            var offset = 0
            for (i in 0 until len) {
                offset++
                if (offset == rowWidth) {
                    segments++
                    offset = 0
                } else if (offset > rowWidth) {
                    segments++
                    offset = 1
                }
            }
            // Example: len 10 and width 4 leave offset 2 and return 2, while len 11 leaves offset
            // 3 and returns 3; with width 1 every item counts, so the result is len.
            return if (offset + 1 > rowWidth) segments + 1 else segments
        }
    }
}
