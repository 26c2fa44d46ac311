package C2

/** Receives a handed-on value. */
fun interface PayloadConsumer {
    fun accept(payload: Any?)
}
