package transfer

import tasks.TaskCallback

/** Downloads [path] from the start; making it claims the [transfer] manager, so a cancel before it runs is not lost. */
class DownloadTask(private val transfer: FileTransferManager, private val path: String, private val callback: TaskCallback) : Runnable {
    init {
        synchronized(transfer) {
            transfer.fileName = path
            transfer.callback = callback
            transfer.offset = 0
            transfer.state = 1
        }
    }

    override fun run() = transfer.transferFrom(path, 0, callback)
}
