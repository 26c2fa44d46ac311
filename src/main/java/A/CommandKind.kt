package A

/** Owner of an upgrade's callbacks: keeps the device's StreamHandlers, or null when it has none. */
class CommandKind(var streamHandlers: Any?)
