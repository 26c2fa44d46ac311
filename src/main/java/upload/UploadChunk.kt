package upload

/** A slice of the image that starts at [offset]. */
class UploadChunk(val offset: Int, val data: ByteArray)
