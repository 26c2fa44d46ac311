package app.core

/** A descriptor and the bytes written to it. */
class ByteAssociation(val first: Any?, val second: ByteArray)

/** Something that can be stopped, such as a running scan. */
fun interface Stoppable {
    fun isStopped(): Boolean
}
