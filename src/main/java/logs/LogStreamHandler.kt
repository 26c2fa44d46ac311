package logs

/** The log channel's stream handler is the plain event stream handler. */
typealias LogStreamHandler = app.stream.EventStreamHandler
