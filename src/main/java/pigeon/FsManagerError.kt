package pigeon

/** An error the plug-in reports to Dart with its own code. */
class FsManagerError(message: String) : Exception(message)
