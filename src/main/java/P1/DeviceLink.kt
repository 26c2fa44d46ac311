package P1

/** The file service of a device: reads a file from an offset on. */
fun interface DeviceLink {
    fun readFile(path: String, offset: Int): FileChunk
}

/** One answer of the device: its return code, the bytes at [offset], and the file's length in the first answer. */
class FileChunk(val rc: Int, val offset: Int, val data: ByteArray, val length: Int?)
