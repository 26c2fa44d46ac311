package errors

import protocol.ResponseCode as ErrorCode

/** A request that failed with the device's [code]. */
class FailureResult(@JvmField val code: ErrorCode)
