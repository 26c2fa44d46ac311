package mcu

import errors.TransportException
import proto.ResponseBase

/** Gets the device's answer to one request, or the error in its place. */
interface ResponseCallback {
    fun handleResponse(response: ResponseBase?)
    fun handleError(error: TransportException?)
}
