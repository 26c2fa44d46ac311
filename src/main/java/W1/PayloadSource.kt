package W1

/** A value waiting to be handed on. */
class PayloadSource(val payload: Any?)
