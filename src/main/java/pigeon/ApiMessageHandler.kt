package pigeon

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Runs the [FsManagerApi] call that [index] picks with the message's arguments. A success replies a
 * one-element list, a failure an error list of code, message and details.
 */
class ApiMessageHandler(private val api: FsManagerApi, private val index: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val args = message as List<Any?>
        val remoteId = args[0] as String
        val answer = try {
            listOf(when (index) {
                0 -> api.download(remoteId, args[1] as String)
                1 -> api.pauseTransfer(remoteId)
                2 -> api.continueTransfer(remoteId)
                3 -> api.cancelTransfer(remoteId)
                4 -> api.status(remoteId)
                else -> api.kill(remoteId)
            }.takeUnless { it == Unit })
        } catch (error: FsManagerError) {
            listOf("FsManagerError", error.message, null)
        } catch (error: Throwable) {
            listOf(error.javaClass.simpleName, error.toString(), "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}")
        }
        reply.reply(answer)
    }
}
