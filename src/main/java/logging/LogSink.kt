/*
 * Writes tagged lines to android.util.Log, filling each "{}" of info, warn and coded error formats
 * in order with the given arguments.
 */
package logging

import android.util.Log

/** A named logger writing to android.util.Log; each "{}" of a format takes the next argument. */
class LogSink(private val tag: String) {
    fun info(format: String, vararg args: Any?) {
        Log.i(tag, fill(format, args))
    }

    fun warn(format: String, vararg args: Any?) {
        Log.w(tag, fill(format, args))
    }

    fun error(message: String) {
        Log.e(tag, message)
    }

    fun errorWithCode(code: Int, format: String) {
        Log.e(tag, fill(format, arrayOf(code)))
    }

    /**
     * Arguments past the last "{}" are dropped, and any "{}" past the last argument stays as
     * written: "a{}b{}" with the one argument 7 gives "a7b{}".
     */
    private fun fill(format: String, args: Array<out Any?>): String {
        val out = StringBuilder()
        var start = 0
        for (arg in args) {
            val at = format.indexOf("{}", start)
            if (at < 0) break
            out.append(format, start, at).append(arg)
            start = at + 2
        }
        return out.append(format, start, format.length).toString()
    }
}
