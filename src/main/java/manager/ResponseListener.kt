package manager

import errors.TransportException
import proto.ResponseBase

/** Hears the device's answer to a request: its response, or the error that took its place. */
interface ResponseListener {
    fun onError(error: TransportException)
    fun onResponse(response: ResponseBase?)
}
