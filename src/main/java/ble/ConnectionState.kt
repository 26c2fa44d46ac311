/*
 * Connection states; SessionTask sends CONNECTED to a session's state relay.
 */
package ble

enum class ConnectionState {
    CONNECTING,
    CONNECTED
}
