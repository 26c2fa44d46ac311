package errors

import protocol.ResponseCode

/** A request that failed with the device's [code]. */
class FailureResult(@JvmField val code: ResponseCode)
