package app.transport

import app.ble.log.BleLogSession

/** Helper bound to one transport. */
class TransportUtil(val transport: BleLogSession)
