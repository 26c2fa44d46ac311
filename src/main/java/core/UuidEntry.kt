package core

/** An entry keyed by a UUID. */
class UuidEntry(@JvmField val uuid: Any?)
