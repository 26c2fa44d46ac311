// Stand-in for Apache Tika's ExternalParser: only the feeding of an external process's input.
package org.apache.tika.parser.external

import java.io.IOException
import java.io.InputStream

object ExternalParser {
    /** Writes [input] to the process's standard input and leaves it open; a failure is ignored. */
    @JvmStatic
    fun writeInput(process: Process, input: InputStream) {
        try {
            input.copyTo(process.outputStream)
            process.outputStream.flush()
        } catch (_: IOException) {
        }
    }
}
