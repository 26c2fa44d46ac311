/*
 * Runs one small action on whichever thread executes it, chosen by an integer kind. Kinds 0 to 16
 * each select a fixed action, and any other value falls through to the typeface callback. target
 * and argument are cast to the types that kind expects, so a caller must post the matching pair,
 * as the BLE log session does with kind 0. A pair of the wrong types fails with ClassCastException
 * when the task runs.
 */
package app.ble.log

import A.UpgradeCallback
import C2.PayloadConsumer
import P.StrictModeViolation
import P1.BytesCallback
import Q0.EventSinkHolder
import R2.UpgradeStates
import T0.ChannelEventHolder
import U.DelayedInit
import U.HandlerFactory
import U1.UpgradeState
import W1.PayloadSource
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Typeface
import android.os.Looper
import android.util.Log
import com.aliyun.sls.android.producer.utils.TimeUtils
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import com.squareup.wire.Message
import kotlinx.coroutines.CancellableContinuation
import k.TypefaceCallback
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.CoroutineDispatcher
import l1.ResultHolder
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.Request
import org.apache.tika.embedder.ExternalEmbedder
import org.apache.tika.parser.external.ExternalParser
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter
import app.bridge.StreamHandlers
import app.proto.ProtoUpdateStateChanges
import app.proto.ProtoUpdateStateChangesStreamArg
import app.proto.ProtoLogMessageStreamArg
import java.io.InputStream
import java.io.OutputStream
import java.util.Random
import java.util.ArrayList

// Runs one of several posted actions, chosen by kind.
class DispatchTask(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> { // Forwards a log message to the log event stream
                val session = target as BleLogSession
                val sink = session.logStreamHandler.eventSink
                // Without a listener the message is dropped here; it still remains in the
                // session's list.
                if (sink != null) {
                    sink.success((argument as ProtoLogMessageStreamArg).encode())
                }
            }

            1 -> {
                ExternalEmbedder.copyStream(target as InputStream, argument as OutputStream)
            }

            2 -> { // Fragment strict mode violation with the death penalty
                val throwable = argument as StrictModeViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (target as String), throwable)
                // Rethrowing after logging lets the violation propagate out of run to whatever is
                // executing the task.
                throw throwable
            }

            3 -> {
                val holder = target as EventSinkHolder
                // The argument is forwarded unchanged and may be null.
                holder.eventSink.success(argument)
            }

            4 -> {
                val callback = target as BytesCallback
                callback.onError(argument as Exception)
            }

            5 -> {
                val callback = target as BytesCallback
                callback.onSuccess(argument as ByteArray)
            }

            6 -> {
                val holder = target as ChannelEventHolder
                holder.eventSink.success(argument)
            }

            7 -> { // Reports a canceled firmware upgrade
                val callback = target as UpgradeCallback
                // Without stream handlers the task returns before the transport is marked canceled
                // or anything is logged.
                val handlers = callback.streamHandlers as StreamHandlers? ?: return
                val state = argument as UpgradeState?
                val transport = handlers.transport
                transport.canceled = true
                transport.addApplicationLog("Upgrade canceled")
                // The state must be non-null here. Old and new are built from the same state, so
                // the reported change pairs a state with itself, with the third argument set to
                // true.
                val oldState = UpgradeStates.toUpdateState(state!!)
                val newState = UpgradeStates.toUpdateState(state)
                val stateChanges = ProtoUpdateStateChanges(oldState, newState, true)
                val arg: Message<*, *> = ProtoUpdateStateChangesStreamArg(
                    uuid = handlers.address,
                    updateStateChanges = stateChanges
                )
                val sink = handlers.updateStateStreamHandler.eventSink
                sink?.success(arg.encode())
            }

            8 -> { // Schedules the delayed profile installation
                val handler = HandlerFactory.create(Looper.getMainLooper())
                // The delay is 5000 ms plus a random 0 to 999 ms, so it falls between 5000 and
                // 5999 ms.
                val delay = Random().nextInt(Math.max(1000, 1)) + 5000
                val context = argument as Context
                handler.postDelayed(DelayedInit(context, 0), delay.toLong())
            }

            9 -> {
                val payload = (target as PayloadSource).payload
                (argument as PayloadConsumer).accept(payload)
            }

            10 -> {
                TimeUtils.requestServerTime(target as String, argument as Array<String>)
            }

            11 -> {
                JavaScriptChannel.deliver(target as JavaScriptChannel, argument as String)
            }

            12 -> {
                val continuation = target as CancellableContinuation<Unit>
                // Resumes the continuation on the current thread without dispatching through the
                // given dispatcher.
                @OptIn(ExperimentalCoroutinesApi::class) with(continuation) { (argument as CoroutineDispatcher).resumeUndispatched(Unit) }
            }

            13 -> {
                val holder = target as ResultHolder
                holder.result.success(argument as ArrayList<*>)
            }

            14 -> { // Request timeout: fails the request with status -5 and moves the manager on
                val request = target as Request
                request.timeoutHandler = null
                // When the request has finished, the timeout reports nothing, but its handler has
                // already been cleared.
                if (request.finished) return

                val manager = request.manager as BleManagerHandler
                // Logs only when the minimum log priority is WARN or lower.
                if (Log.WARN >= manager.logger.minLogPriority()) {
                    manager.logger.log(Log.WARN, "Request timed out")
                }
                // The manager's current request may be a different request from the one that timed
                // out; it is also failed when it is a Request.
                val current = manager.currentRequest
                val device = argument as BluetoothDevice
                if (current is Request) {
                    current.notifyFail(device, -5)
                }
                // The awaited request is cleared after failing, so a later timeout does not fail
                // it again. Each request here gets status -5.
                val pending = manager.awaitingRequest
                if (pending != null) {
                    pending.notifyFail(device, -5)
                    manager.awaitingRequest = null
                }
                // The timed-out request itself is failed last, after the current and awaited
                // requests.
                request.notifyFail(device, -5)
                val type = request.type
                // Type 2 clears the connect request before disconnecting, and type 3 closes. Any
                // other type forces the next request when there is no current request or it has
                // finished.
                if (type == 2) {
                    manager.connectRequest = null
                    manager.disconnect()
                } else if (type == 3) {
                    manager.close()
                } else {
                    val next = manager.currentRequest
                    manager.nextRequest(next == null || next.finished)
                }
            }

            15 -> {
                ExternalParser.writeInput(target as Process, argument as InputStream)
            }

            16 -> {
                AsyncProcessor.pollTotalCount(target as AsyncProcessor, argument as TotalCounter)
            }

            else -> {
                // Every kind outside 0 to 16 lands here, so the target must then be a
                // TypefaceCallback and the argument a Typeface.
                val callback = target as TypefaceCallback
                callback.applyTypeface(argument as Typeface)
            }
        }
    }

}
