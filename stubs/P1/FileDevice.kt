// Stand-in for a device's file service at the far end of a BLE transport: it serves the real files of a folder,
// chunk by chunk, with the file's length in the first answer.
package P1

import java.io.File
import java.io.RandomAccessFile

class FileDevice(private val root: File, private val chunkSize: Int = 128) : DeviceLink {
    override fun readFile(path: String, offset: Int): FileChunk {
        val file = File(root, path)
        if (!file.isFile || offset > file.length()) return FileChunk(NO_ENTRY, offset, ByteArray(0), null)
        RandomAccessFile(file, "r").use {
            val bytes = ByteArray(minOf(chunkSize.toLong(), it.length() - offset).toInt())
            it.seek(offset.toLong())
            it.readFully(bytes)
            return FileChunk(0, offset, bytes, if (offset == 0) it.length().toInt() else null)
        }
    }

    companion object {
        const val NO_ENTRY = 5
    }
}
