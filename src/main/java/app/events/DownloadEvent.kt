package app.events

/** A download event sent to Flutter. */
abstract class DownloadEvent
