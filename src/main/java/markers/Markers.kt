package markers

object Markers {
    /** Stands for null where a null can't be stored. */
    @JvmField
    val NULL = Any()
}
