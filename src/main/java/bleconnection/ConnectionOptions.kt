package bleconnection

/** The options a GATT operation connects with. */
class ConnectionOptions
