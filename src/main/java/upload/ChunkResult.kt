package upload

import protocol.ResponseCode

/** The outcome of one chunk write: the device's reply, or the error that took its place. */
sealed class ChunkResult

class SuccessResult(val chunk: ResponseImpl, val code: ResponseCode) : ChunkResult()

class FailureResult(val exception: Throwable) : ChunkResult()

/** A device's upload reply: the next offset it expects, its return code, and on the last chunk the digest match. */
class ResponseImpl(val off: Int, rc: Int, val match: Boolean? = null) : proto.ResponseBase(rc)

/** A progress record: when, how many bytes the device has confirmed, of how many. */
data class ChunkResponse(val timestamp: Long, val offset: Int, val total: Int)

class ErrorResponseException(message: String) : Exception(message)
