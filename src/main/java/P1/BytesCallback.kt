package P1

/** Receives the outcome of a byte read from the device. */
interface BytesCallback {
    fun onError(e: Exception)
    fun onSuccess(bytes: ByteArray)
}
