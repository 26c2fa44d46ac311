package ble

class BondingModule(@JvmField val source: Any?)

/** Bonding settings, built from a module's source. */
class BondingConfig(@JvmField val source: Any?)
