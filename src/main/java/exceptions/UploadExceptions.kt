package exceptions

/** The device did not acknowledge one offset too many times. */
class ChunkNotAcknowledgedException(message: String) : Exception(message)

/** An error that must end the upload at once. */
class NonRetryableUploadException(message: String? = null) : Exception(message)

/** The upload was cancelled. */
class UploadAbortedException(message: String? = null) : Exception(message)

/** A write got no reply in time. */
class NotificationLostException(message: String? = null) : Exception(message)
