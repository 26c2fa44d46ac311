package core

/** Holds the object one step works on: a buffer being filled, or an adapter state. */
class CompositeHolder(@JvmField val buffer: Any?, val kind: Int)
