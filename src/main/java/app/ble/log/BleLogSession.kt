/*
 * Turns BLE session log calls into timestamped protobuf log messages, keeps each one in a list and
 * posts it to the main looper for delivery on the log event stream. Application notes added
 * directly are only kept, not posted.
 */
package app.ble.log

import P1.BleSessionBase
import app.stream.EventStreamHandler
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.proto.ProtoLogMessage
import app.proto.ProtoLogMessageStreamArg
import java.util.ArrayList

class BleLogSession(
    context: Context,
    device: BluetoothDevice,
    val logStreamHandler: EventStreamHandler
) : BleSessionBase(context, device) {

    val mainHandler = Handler(Looper.getMainLooper())

    val logEntries = ArrayList<ProtoLogMessage>()

    /**
     * Maps Android log priorities to proto levels, and any priority above WARN, or an unknown one,
     * becomes ERROR. For example, a DEBUG call with the message "Received 20 bytes" is still
     * reported as APPLICATION.
     */
    override fun log(level: Int, message: String) {
        // Transfer messages are reported at application level whatever their priority
        val logLevel = when {
            message.startsWith("Sending") || message.startsWith("Received") -> ProtoLogMessage.LogLevel.APPLICATION
            else -> when (level) {
                Log.VERBOSE -> ProtoLogMessage.LogLevel.VERBOSE
                Log.DEBUG -> ProtoLogMessage.LogLevel.DEBUG
                Log.INFO -> ProtoLogMessage.LogLevel.INFO
                Log.WARN -> ProtoLogMessage.LogLevel.WARNING
                else -> ProtoLogMessage.LogLevel.ERROR
            }
        }

        val logMessage = ProtoLogMessage(
            message = message,
            logLevel = logLevel,
            logDateTime = System.currentTimeMillis()
        )

        val arg = ProtoLogMessageStreamArg(
            uuid = device.address,
            protoLogMessage = logMessage
        )

        // Entries are stored on the calling thread, while forwarding happens later on the main
        // looper. Nothing clears this list.
        logEntries.add(logMessage)

        // Kind 0 of DispatchTask sends the encoded message to the event sink when one is attached.
        mainHandler.post(DispatchTask(0, this, arg))
    }

    /**
     * Stores an application-level entry without posting it, so this path does not send it to the
     * event stream.
     */
    fun addApplicationLog(message: String) {
        val logMessage = ProtoLogMessage(
            message = message,
            logLevel = ProtoLogMessage.LogLevel.APPLICATION,
            logDateTime = System.currentTimeMillis()
        )
        logEntries.add(logMessage)
    }
}
