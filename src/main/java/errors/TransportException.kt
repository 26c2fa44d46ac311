package errors

/** An error on the link to the device. */
open class TransportException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
