package gatt

/** Reads and writes characteristics for a profile. */
class CharacteristicDelegate

/** Serves a profile through [delegate]. */
class ProfileHandler(@JvmField val delegate: CharacteristicDelegate)

/** Queues GATT operations so they run one at a time. */
class GattOperationQueue
