package B0

object ParsedKey {
    /** The output prefix of a RAW key: none. */
    @JvmField
    val emptyPrefix = ByteArray(0)
}
