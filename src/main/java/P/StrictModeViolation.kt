package P

/** A fragment strict-mode violation, carried to its penalty. */
open class StrictModeViolation(message: String? = null) : RuntimeException(message)
