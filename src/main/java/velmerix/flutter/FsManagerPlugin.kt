/*
 * Bridges Flutter file-download calls to per-device FileTransferManager instances, and also serves
 * as a provider factory, a validated key record, a scan-record holder and a tint-resource lookup.
 * Which role an instance plays depends on the constructor that built it, because every method
 * casts the six untyped fields back to the types that constructor stored. In the plugin role, each
 * Dart call arrives on a named channel and reaches download, pauseTransfer, continueTransfer,
 * cancelTransfer, status or kill. These methods share two maps keyed by remote device id: one
 * holds the transfer manager and the other the callback of the download in flight.
 */
package velmerix.flutter

import com.google.crypto.tink.proto.KeyData.KeyMaterialType
import com.google.crypto.tink.proto.OutputPrefixType

import bleconnection.ConnectionOptions

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.ParcelUuid
import android.util.SparseArray

import app.device.bridge.ServiceAdapter
import app.ble.log.BleLogSession
import dagger.internal.Factory
import dagger.internal.Preconditions
import colors.ColorBlend
import gattcallback.GattCallbackRelay
import app.stream.EventStreamHandler
import operations.GattOperation
import operations.OperationSettings
import pigeon.ApiCodecs
import pigeon.ApiMessageHandler
import pigeon.EventsCodec
import pigeon.FsManagerApi
import pigeon.FsManagerError
import app.bridge.WrapperStreamHandler
import scan.ScanRecordData
import schedulers.SchedulerDefaults
import scheduling.WorkScheduler
import tasks.TaskCallback
import transfer.DownloadTask
import transfer.FileTransferManager

import com.google.crypto.tink.internal.Util
import com.google.crypto.tink.shaded.protobuf.ByteString

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

import java.security.GeneralSecurityException
import javax.inject.Provider

import widget.DrawableCheck
import widget.DrawableManager
import widget.ThemeColors
import widget.TintFilters

// Each constructor gives the six shared fields a different role.
class FsManagerPlugin : Factory<Any>, ScanRecordData, FsManagerApi {
    /**
     * Registers one event channel and six message channels on the messenger; the integer given to
     * each ApiMessageHandler pairs with the channel it is set on, from 0 for download up to 5 for
     * kill, and the channel names must match the Dart side exactly or calls go unanswered.
     */
    constructor(context: Context, logStreamHandler: EventStreamHandler, binaryMessenger: BinaryMessenger, mainHandler: Handler) {
        this.context = context
        this.logStreamHandler = logStreamHandler
        this.mainHandler = mainHandler
        // streamHandler is created as a ServiceAdapter, and the event channel's wrapper depends on
        // that type.
        this.streamHandler = ServiceAdapter(1, false)
        // transfers maps remote id to its manager, and pendingTransfers maps remote id to the
        // callback of the download currently reserved for that device.
        this.transfers = LinkedHashMap<String, FileTransferManager>()
        this.pendingTransfers = LinkedHashMap<String, Any>()
        val wrapperStreamHandler = WrapperStreamHandler(streamHandler)
        EventChannel(binaryMessenger, "dev.flutter.pigeon.velmerix_flutter.FsManagerEvents.getFileDownloadEvents", EventsCodec.CODEC).setStreamHandler(wrapperStreamHandler)
        BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.velmerix_flutter.FsManagerApi.download", ApiCodecs.messageCodec()).setMessageHandler(ApiMessageHandler(this, 0))
        BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.velmerix_flutter.FsManagerApi.pauseTransfer", ApiCodecs.messageCodec()).setMessageHandler(ApiMessageHandler(this, 1))
        BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.velmerix_flutter.FsManagerApi.continueTransfer", ApiCodecs.messageCodec()).setMessageHandler(ApiMessageHandler(this, 2))
        BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.velmerix_flutter.FsManagerApi.cancelTransfer", ApiCodecs.messageCodec()).setMessageHandler(ApiMessageHandler(this, 3))
        BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.velmerix_flutter.FsManagerApi.status", ApiCodecs.messageCodec()).setMessageHandler(ApiMessageHandler(this, 4))
        BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.velmerix_flutter.FsManagerApi.kill", ApiCodecs.messageCodec()).setMessageHandler(ApiMessageHandler(this, 5))
    }

    companion object {
        @JvmStatic
        fun contains(values: IntArray, value: Int): Boolean {
            for (candidate in values) {
                if (candidate == value) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun createColorStateList(context: Context, baseColor: Int): ColorStateList {
            val colors = IntArray(4)
            val highlight = ThemeColors.getThemeAttrColor(context, R.attr.colorControlHighlight)
            // The disabled color comes from colorButtonNormal whatever baseColor is.
            colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal)
            val states = arrayOfNulls<IntArray>(4)
            states[0] = ThemeColors.DISABLED_STATE
            states[1] = ThemeColors.PRESSED_STATE
            val compositeColors = ColorBlend.composite(highlight, baseColor)
            states[2] = ThemeColors.FOCUSED_STATE
            val compositeColors2 = ColorBlend.composite(highlight, baseColor)
            states[3] = ThemeColors.EMPTY_STATE
            colors[1] = compositeColors
            colors[2] = compositeColors2
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun create(typeUrl: String, value: ByteString, materialType: KeyMaterialType, prefixType: OutputPrefixType, idRequirement: Int?): FsManagerPlugin {
            if (prefixType == OutputPrefixType.RAW) {
                if (idRequirement != null) {
                    throw GeneralSecurityException("Keys with output prefix type raw should not have an id requirement.")
                }
            } else if (idRequirement == null) {
                throw GeneralSecurityException("Keys with output prefix type different from raw should have an id requirement.")
            }
            return FsManagerPlugin(typeUrl, value, materialType, prefixType, idRequirement)
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, tintColor: Int, tintMode: PorterDuff.Mode?) {
            // A drawable is mutated only when DrawableCheck allows it, so the filter is set on its
            // own state rather than on state it may share with other drawables.
            var drawable = drawable
            if (DrawableCheck.canSafelyMutate(drawable)) {
                drawable = drawable.mutate()
            }
            var tintMode = tintMode
            if (tintMode == null) {
                // A null mode falls back to DrawableManager.DEFAULT_MODE.
                tintMode = DrawableManager.DEFAULT_MODE
            }
            val porterDuffColorFilter: PorterDuffColorFilter
            // Filter lookups run under the DrawableManager class monitor, so threads that lock
            // that class do them one at a time.
            synchronized(DrawableManager::class.java) {
                porterDuffColorFilter = TintFilters.getColorFilter(tintColor, tintMode)
            }
            drawable.setColorFilter(porterDuffColorFilter)
        }
    }

    /**
     * Untyped slots whose meaning is set by the constructor: plugin services, five providers plus
     * a callback, key parts, scan-record parts, or resource id groups.
     */
    val context: Any?
    val logStreamHandler: Any?
    val mainHandler: Any?
    val streamHandler: Any?
    val transfers: Any?
    val pendingTransfers: Any?

    constructor(optionsSource: Provider<*>, gattSource: Provider<*>, callbackSource: Provider<*>, operationSource: Provider<*>, schedulerSource: Provider<*>, callback: TaskCallback) {
        // The providers are stored, not queried; get() calls each of them when it runs.
        this.context = optionsSource
        this.logStreamHandler = gattSource
        this.mainHandler = callbackSource
        this.streamHandler = operationSource
        this.transfers = schedulerSource
        this.pendingTransfers = callback
    }

    constructor(typeUrl: String, value: ByteString, materialType: KeyMaterialType, prefixType: OutputPrefixType, idRequirement: Int?) {
        // No validation happens here; create is the entry point that checks the prefix and id
        // pairing.
        this.context = typeUrl
        // The type URL is kept both as a string and as the bytes produced by
        // Util.toBytesFromPrintableAscii.
        this.logStreamHandler = Util.toBytesFromPrintableAscii(typeUrl)
        this.mainHandler = value
        this.streamHandler = materialType
        this.transfers = prefixType
        this.pendingTransfers = idRequirement
    }

    constructor(serviceUuids: ArrayList<*>?, solicitationUuids: ArrayList<*>?, manufacturerData: SparseArray<*>?, serviceData: HashMap<*, *>?, deviceName: String?, bytes: ByteArray?) {
        // The accessors below read these fields back with the matching casts, and any of them may
        // be null.
        this.logStreamHandler = serviceUuids
        this.mainHandler = solicitationUuids
        this.streamHandler = manufacturerData
        this.transfers = serviceData
        this.context = deviceName
        this.pendingTransfers = bytes
    }

    // Resource id groups used by getTintList.
    constructor() {
        // getTintList reads the groups in logStreamHandler, transfers and pendingTransfers.
        this.context = intArrayOf(2131165267, 2131165265, 2131165184)
        this.logStreamHandler = intArrayOf(2131165208, 2131165249, 2131165215, 2131165210, 2131165211, 2131165214, 2131165213)
        this.mainHandler = intArrayOf(2131165264, 2131165266, 2131165201, 2131165257, 2131165258, 2131165260, 2131165262, 2131165259, 2131165261, 2131165263)
        this.streamHandler = intArrayOf(2131165239, 2131165199, 2131165238)
        this.transfers = intArrayOf(2131165255, 2131165268)
        this.pendingTransfers = intArrayOf(2131165187, 2131165193, 2131165188, 2131165194)
    }

    override fun cancelTransfer(remoteId: String) {
        // An unknown id is ignored, and locking the manager keeps the state check and cancel from
        // interleaving with pause or continue.
        val manager = (transfers as LinkedHashMap<String, FileTransferManager>)[remoteId] ?: return
        synchronized(manager) {
            val state = manager.state
            // State 0 means no transfer, so nothing is cancelled; any other state is cancelled,
            // and the paused state 3 also logs a message.
            if (state == 0) {
                FileTransferManager.LOG.warn("File transfer is not in progress")
            } else if (state == 3) {
                FileTransferManager.LOG.info("Upload canceled")
                manager.cancel()
            } else {
                manager.cancel()
            }
        }
    }

    override fun continueTransfer(remoteId: String) {
        val manager = (transfers as LinkedHashMap<String, FileTransferManager>)[remoteId] ?: return
        synchronized(manager) {
            // Only a paused transfer, state 3, can resume; it is set to 1 before restarting, and 1
            // is the state the inner check requires.
            if (manager.state == 3) {
                val log = FileTransferManager.LOG
                log.info("Continuing transfer...")
                manager.state = 1
                // The saved offset is where the transfer stopped, so transferFrom picks up from
                // there instead of from the start.
                val offset = manager.offset

                // Restart from the last offset while still holding the manager's lock.
                synchronized(manager) {
                    // Re-entering the lock this thread already holds is allowed, and the state was
                    // just set to 1, so transferFrom runs.
                    if (manager.state != 1) {
                        log.error("Fs Manager is not in the UPLOADING state.")
                    } else {
                        manager.transferFrom(manager.fileName, offset, manager.callback)
                    }
                }
            } else {
                FileTransferManager.LOG.warn("Transfer is not paused.")
            }
        }
    }

    override fun getDeviceName(): String? {
        // In the scan-record role the device name is held in the context slot.
        return context as String?
    }

    override fun getServiceUuids(): List<*>? {
        return logStreamHandler as ArrayList<*>?
    }

    override fun getBytes(): ByteArray? {
        return pendingTransfers as ByteArray?
    }

    override fun get(): Any {
        // Every call fetches a fresh value from each provider and hands all of them, plus the
        // stored callback, to a new GattOperation.
        val options = (context as Provider<*>).get() as ConnectionOptions
        val gatt = (logStreamHandler as Provider<*>).get() as BluetoothGatt
        val callbackRelay = (mainHandler as Provider<*>).get() as GattCallbackRelay
        val settings = (streamHandler as Provider<*>).get() as OperationSettings
        // The provided scheduler is fetched, but the shared default is used.
        val scheduler = (transfers as Provider<*>).get() as WorkScheduler
        val shared = SchedulerDefaults.SHARED
        // Throws if the shared default scheduler is null, so a GattOperation is never built
        // without one.
        Preconditions.checkNotNullFromProvides(shared)
        return GattOperation(options, gatt, callbackRelay, settings, shared, pendingTransfers as TaskCallback)
    }

    override fun getServiceDataMap(): Map<*, *>? {
        return transfers as HashMap<*, *>?
    }

    @Throws(FsManagerError::class)
    override fun download(remoteId: String, path: String) {
        val transfer: FileTransferManager
        // The callback is made before taking the lock so it is ready to be stored as the device's
        // pending entry.
        val callback = TaskCallback(this, remoteId, path, 28)
        // Checking and inserting under one lock means two concurrent downloads for the same id
        // cannot both pass; the second gets FsManagerError until kill removes the entry.
        synchronized(pendingTransfers!!) {
            if ((pendingTransfers as LinkedHashMap<String, Any>)[remoteId] != null) {
                throw FsManagerError("A transfer is already ongoing for $remoteId.")
            }
            transfer = getOrCreateTransfer(remoteId)
            pendingTransfers[remoteId] = callback
        }
        // The task is started after the lock is released, so a long transfer does not block other
        // devices' bookkeeping.
        transfer.execute(DownloadTask(transfer, path, callback))
    }

    /**
     * Creates the manager for a device on first use and reuses it until kill removes it; locking
     * this makes the lookup and insert atomic and pairs with the removal in kill.
     */
    fun getOrCreateTransfer(remoteId: String): FileTransferManager = synchronized(this) {
        val managers = transfers as LinkedHashMap<String, FileTransferManager>
        var manager = managers[remoteId]
        if (manager == null) {
            // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException if remoteId is not
            // a valid Bluetooth address.
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(remoteId)

            val session = BleLogSession(context as Context, device!!, logStreamHandler as EventStreamHandler)
            // Logging is turned on for every new session.
            session.loggingEnabled = true

            manager = FileTransferManager(session)
            managers[remoteId] = manager
        }
        manager
    }

    override fun getServiceData(uuid: ParcelUuid?): ByteArray? {
        // A null uuid, or one with no entry, returns null.
        if (uuid == null) {
            return null
        }
        return (transfers as HashMap<*, *>)[uuid] as ByteArray?
    }

    override fun getManufacturerData(manufacturerId: Int): ByteArray? {
        // SparseArray.get returns null for an absent id, so unknown manufacturers give null.
        return (streamHandler as SparseArray<*>).get(manufacturerId) as ByteArray?
    }

    override fun getSolicitationUuids(): List<*>? {
        return mainHandler as ArrayList<*>?
    }

    fun getTintList(context: Context, resId: Int): ColorStateList? {
        // Single ids are checked first, then the groups; the two ids that share the spinner list
        // are handled last, and anything unmatched returns null.
        if (resId == 2131165204) {
            return context.getColorStateList(R.color.abc_tint_edittext)
        }
        if (resId == 2131165254) {
            return context.getColorStateList(R.color.abc_tint_switch_track)
        }
        if (resId == 2131165253) {
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)
            val thumbColors = ThemeColors.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal)
            // A stateful thumb list keeps its own disabled and default colors; otherwise both are
            // derived from the colorSwitchThumbNormal attribute, and the checked color is
            // colorControlActivated either way.
            if (thumbColors != null && thumbColors.isStateful) {
                states[0] = ThemeColors.DISABLED_STATE
                colors[0] = thumbColors.getColorForState(states[0], 0)
                states[1] = ThemeColors.CHECKED_STATE
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATE
                colors[2] = thumbColors.defaultColor
            } else {
                states[0] = ThemeColors.DISABLED_STATE
                colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal)
                states[1] = ThemeColors.CHECKED_STATE
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATE
                colors[2] = ThemeColors.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal)
            }
            return ColorStateList(states, colors)
        }
        if (resId == 2131165192) {
            return createColorStateList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorButtonNormal))
        }
        if (resId == 2131165186) {
            return createColorStateList(context, 0)
        }
        if (resId == 2131165191) {
            return createColorStateList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorAccent))
        }
        if (resId != 2131165251 && resId != 2131165252) {
            if (contains(logStreamHandler as IntArray, resId)) {
                return ThemeColors.getThemeAttrColorStateList(context, R.attr.colorControlNormal)
            }
            if (contains(transfers as IntArray, resId)) {
                return context.getColorStateList(R.color.abc_tint_default)
            }
            if (contains(this.pendingTransfers as IntArray, resId)) {
                return context.getColorStateList(R.color.abc_tint_btn_checkable)
            }
            if (resId == 2131165248) {
                return context.getColorStateList(R.color.abc_tint_seek_thumb)
            }
            return null
        }
        return context.getColorStateList(R.color.abc_tint_spinner)
    }

    /**
     * Unknown ids report 0, the same as an idle manager, and the state is read without taking the
     * manager's lock.
     */
    override fun status(remoteId: String): Long = ((transfers as Map<String, FileTransferManager>)[remoteId]?.state ?: 0).toLong()

    /** Cancels an active transfer and forgets the device's manager and pending entry. */
    override fun kill(remoteId: String) {
        // Removing the manager first means a later download builds a new one, and removing the
        // pending entry afterwards lets that download pass the duplicate check.
        val manager = synchronized(this) { (transfers as MutableMap<String, FileTransferManager>).remove(remoteId) } ?: return
        synchronized(manager) { if (manager.state != 0) manager.cancel() }
        synchronized(pendingTransfers!!) { (pendingTransfers as MutableMap<String, Any>).remove(remoteId) }
    }

    override fun getManufacturerDataArray(): SparseArray<*>? {
        return streamHandler as SparseArray<*>?
    }

    override fun pauseTransfer(remoteId: String) {
        val manager: FileTransferManager? = (transfers as LinkedHashMap<String, FileTransferManager>)[remoteId]
        manager?.let {
            synchronized(it) {
                // Pausing only sets state 3, which continueTransfer later resumes from; an idle
                // manager just logs a warning, and an unknown id is ignored.
                if (it.state == 0) {
                    FileTransferManager.LOG.warn("File transfer is not in progress.")
                } else {
                    FileTransferManager.LOG.info("Upload paused")
                    it.state = 3
                }
            }
        }
    }
}
