// Stand-in for Apache Tika's ExternalEmbedder: only its stream copy.
package org.apache.tika.embedder

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object ExternalEmbedder {
    /** Copies every byte of [input] to [out]; a failure is printed, and neither stream is closed. */
    @JvmStatic
    fun copyStream(input: InputStream, out: OutputStream) {
        try {
            input.copyTo(out)
        } catch (e: IOException) {
            println(e.message)
        }
    }
}
