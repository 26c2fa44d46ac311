package proto

/** Base of the device's responses: [rc] is the return code it answered with. */
open class ResponseCode(val rc: Int)
