package ble

class ConnectionParams(@JvmField val primary: Any?, @JvmField val secondary: Any?)

/** Connection settings copied from [ConnectionParams]. */
class ConnectionSettings(@JvmField val primary: Any?, @JvmField val secondary: Any?)
