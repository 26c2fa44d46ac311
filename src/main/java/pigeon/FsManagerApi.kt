package pigeon

/** The calls Dart makes on the plug-in, one channel each. */
interface FsManagerApi {
    fun download(remoteId: String, path: String)
    fun pauseTransfer(remoteId: String)
    fun continueTransfer(remoteId: String)
    fun cancelTransfer(remoteId: String)
    fun status(remoteId: String): Long
    fun kill(remoteId: String)
}
