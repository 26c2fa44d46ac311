/*
 * AdapterHub is one adapter class that implements many unrelated callback interfaces, and it picks
 * its behaviour from the integer `kind` and the untyped `delegate` set by its constructors. Each
 * override casts `delegate` to the type that override needs, so calling a method that does not
 * match the constructor used throws ClassCastException. Among its behaviours, it writes
 * protobuf-style tags and varints to a BufferedSink, schedules hover tasks on a cascading popup's
 * handler, and forwards WebView boundary calls. It also turns upload responses into success or
 * failure callbacks, and lists network transports.
 */
package app.core

import actions.PendingCall
import android.bluetooth.BluetoothGattDescriptor
import android.content.IntentFilter
import android.net.NetworkCapabilities
import android.os.SystemClock
import boundary.BoundaryReflection
import collectors.CollectorScope
import disposables.CancellableHandle
import handles.HandleHelper
import emitters.LocationSink
import encoding.FieldEncoding
import errors.TransportException
import flow.Collector
import flow.FlowSource
import java.security.DigestException
import kotlin.coroutines.coroutineContext
import manager.ResponseListener
import protocol.ResponseCode
import menu.DismissListener
import menu.HoverTask
import menu.Menu
import menu.MenuItem
import menu.SubMenu
import menu.CascadingPopup
import observable.OnSubscribe
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import reactive.Action
import reactive.Consumer
import reactive.Filter
import proto.ResponseBase
import upload.FailureResult
import upload.SuccessResult
import okio.ByteString
import okio.BufferedSink
import upload.ResponseImpl
import webkit.FeatureSource
import widget.Host
import widget.HoverListener
import widget.Scheduler

class AdapterHub : Consumer, OnSubscribe, FeatureSource, ResponseListener, HoverListener, DismissListener, Scheduler,
    FlowSource, Filter {
    /**
     * Only `test` and `toString` read this value. Every other method relies only on the runtime
     * type of `delegate`.
     */
    val kind: Int
    /**
     * The (kind, flag) constructor ignores `flag` and leaves this null, so any method that casts
     * it fails for such an instance.
     */
    var delegate: Any? = null
    public constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }
    public constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }
    constructor(kind: Int) {
        this.kind = kind
        // For kind 18 this is a byte stream. Any other kind gets an empty access-ordered
        // LinkedHashMap, which iterates from the least to the most recently accessed entry.
        this.delegate = if (kind == 18) java.io.ByteArrayOutputStream() else java.util.LinkedHashMap<Any, Any>(0, 0.75f, true)
    }
    constructor(sink: BufferedSink) {
        this.kind = 8
        this.delegate = sink
    }
    constructor(function: suspend (Collector) -> Unit) {
        this.kind = 14
        this.delegate = function
    }


    override fun onDismissed(menu: Menu, closeAll: Boolean) {
        // When a submenu is dismissed, the whole menu tree is closed from its root first. After
        // that, the host callback, if one is set, is told.
        if (menu is SubMenu) menu.parent.root().close(false)
        (delegate as Host).callback?.onDismissed(menu, closeAll)
    }

    override fun accept(value: Any?) {
        (delegate as Action).run()
    }

    override fun getFeatures(): Array<String> {
        return (delegate as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * This removes only the tasks that `scheduleDelayed` posted with this menu as the token.
     */
    override fun cancelCallbacks(menu: Menu, item: MenuItem) {
        (delegate as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override suspend fun collect(collector: Collector) {
        val scope = CollectorScope(collector, coroutineContext)
        // The `finally` block makes `releaseIntercepted` run even when the block throws or the
        // coroutine is cancelled.
        try {
            (delegate as suspend (Collector) -> Unit).invoke(scope)
        } finally {
            scope.releaseIntercepted()
        }
    }

    override fun test(value: Any?): Boolean {
        return when (kind) {
            // For kind 0, `value` must be a ByteAssociation whose first element is the descriptor
            // compared with `delegate`. Any other kind passes while the delegate is not stopped.
            0 -> {
                ((value as ByteAssociation).first as BluetoothGattDescriptor).equals(delegate as BluetoothGattDescriptor?)
            }
            else -> {
                !(delegate as Stoppable).isStopped()
            }
        }
    }

    override fun shouldHandle(subMenu: SubMenu?): Boolean {
        // A null submenu, or a host with no callback, yields false.
        if (subMenu == null) return false
        return (delegate as Host).callback?.shouldHandle(subMenu) ?: false
    }

    override fun toString(): String {
        return when (kind) {
            // For example, a delegate of "abc" prints as "<abc>".
            16 -> "<" + (delegate as String) + ">"
            else -> super.toString()
        }
    }

    override fun scheduleDelayed(menu: Menu, item: MenuItem) {
        val popup = delegate as CascadingPopup
        // A null token clears the pending callbacks of every menu, so at most one hover task from
        // this method stays queued.
        popup.handler.removeCallbacksAndMessages(null)
        val entries = popup.showing
        val size = entries.size
        var index = 0
        // Find the entry that shows this menu.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === entries[index].menu) {
                break
            }
            index++
        }

        // If the menu is not showing, nothing is scheduled. With showing entries [A, B, C],
        // hovering in B gives index 1 and next C, while hovering in C gives next null.
        if (index == -1) return
        index++
        val next = if (index < entries.size) entries[index] else null
        val task = HoverTask(this, next, item, menu)

        // Using the menu as the token lets `cancelCallbacks` remove this task. The task runs 200
        // ms after now on the uptime clock.
        popup.handler.postAtTime(task, menu, SystemClock.uptimeMillis() + 200L)
    }

    override fun observeLocationMode(emitter: LocationSink) {
        val locator = delegate as Locator
        val enabled = locator.status.isEnabled()
        val receiver = LocationModeReceiver(this, emitter)
        // The current state is emitted before the receiver is registered, so a subscriber always
        // receives an initial value. Later changes come through the receiver.
        emitter.emit(enabled)
        val filter = IntentFilter("android.location.MODE_CHANGED")
        locator.context.registerReceiver(receiver, filter)
        // The receiver is handed to a PendingCall, which is set on the emitter as its cancellable
        // handle.
        val release = PendingCall(3, this, receiver)
        HandleHelper.set(emitter, CancellableHandle(release))
    }

    /**
     * Transport errors reach the callback wrapped in a FailureResult.
     */
    override fun onError(error: TransportException) {
        (delegate as (Any?) -> Unit).invoke(FailureResult(error))
    }

    override fun getStatics(): StaticsBoundaryInterface {
        // The raw statics object from the factory is adapted to the boundary interface by
        // reflection.
        return BoundaryReflection.castTo(StaticsBoundaryInterface::class.java, (delegate as WebViewProviderFactoryBoundaryInterface).statics) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryReflection.castTo(WebkitToCompatConverterBoundaryInterface::class.java, (delegate as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter) as WebkitToCompatConverterBoundaryInterface
    }

    fun setPaymentRequestEnabled(enabled: Boolean) {
        (delegate as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enabled)
    }

    fun write(value: ByteString) {
        (delegate as BufferedSink).write(value);
    }

    fun writeTag(fieldNumber: Int, fieldEncoding: FieldEncoding) {
        // The tag is the field number shifted left by 3, ORed with the encoding code. For example,
        // field 1 with code 2 gives 10, which is written as the single byte 0x0A.
        writeVarint32(fieldNumber shl 3 or fieldEncoding.code)
    }

    // Writes the value 7 bits at a time, setting the high bit while more bytes follow.
    fun writeVarint32(value: Int) {
        var j = value
        val sink = delegate as BufferedSink
        while (true) {
            // The loop ends once no bits above the low seven remain. For 300, the first byte is 44
            // | 0x80 = 0xAC, then 300 ushr 7 = 2 is written as 0x02. Because `ushr` shifts in
            // zeros, a negative int ends after five bytes.
            if (j and 0x7f.inv() == 0) {
                break
            }
            sink.writeByte(j and 0x7f or 0x80)
            j = j ushr 7
        }
        sink.writeByte(j)
    }

    fun writeVarint64(value: Long) {
        var j = value
        val sink = delegate as BufferedSink
        while (true) {
            // This works as the 32-bit version does, but a negative long takes ten bytes.
            if (j and 0x7fL.inv() == 0L) {
                break
            }
            sink.writeByte(j.toInt() and 0x7f or 0x80)
            j = j ushr 7
        }
        sink.writeByte(j.toInt())
    }

    override fun onResponse(response: ResponseBase?) {
        val result = response as ResponseImpl
        // Only an explicit false counts as a mismatch, so a null `match` takes the success path.
        val mismatch = result.match == false
        val callback = delegate as (Any?) -> Unit
        if (mismatch) {
            callback.invoke(FailureResult(DigestException("Image digest does not match, try again.")))
        } else {
            // The raw `rc` value is mapped through ResponseCode before the success callback
            // receives it.
            val code = ResponseCode.of(result.rc)
            callback.invoke(SuccessResult(result, code))
        }
    }

    companion object {
        // Lists the transports of a network that has internet capability, or "none".
        @JvmStatic
        fun transportTypes(capabilities: NetworkCapabilities?): ArrayList<String> {
            val list = ArrayList<String>()
            // A null capabilities object, or one without internet capability, yields ["none"].
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                // Several transports can be listed together. For example, Wi-Fi over a VPN gives
                // ["wifi", "vpn"].
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                ) {
                    list.add("wifi")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    list.add("ethernet")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    list.add("vpn")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    list.add("mobile")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    list.add("bluetooth")
                }
                // A network with internet capability but none of the checked transports yields
                // ["other"].
                if (list.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    list.add("other")
                }
                if (list.isEmpty()) {
                    list.add("none")
                }
                return list
            }
            list.add("none")
            return list
        }
    }

}
