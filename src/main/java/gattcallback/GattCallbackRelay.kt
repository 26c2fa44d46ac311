package gattcallback

/** Relays the GATT callback's events to the operations. */
class GattCallbackRelay
