package A

/** Owner of an upgrade's callbacks: keeps the device's StreamHandlers, or null when it has none. */
class UpgradeCallback(var streamHandlers: Any?)
