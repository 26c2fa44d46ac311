package mcu

import errors.TransportException
import proto.ResponseCode

/** Gets the device's answer to one request, or the error in its place. */
interface ResponseCallback {
    fun handleResponse(response: ResponseCode?)
    fun handleError(error: TransportException?)
}
