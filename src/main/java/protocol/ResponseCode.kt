package protocol

/** The return codes a device answers with. */
enum class ResponseCode(val value: Int) {
    OK(0),
    UNKNOWN(1),
    NO_MEMORY(2),
    IN_VALUE(3),
    TIMEOUT(4),
    NO_ENTRY(5),
    BAD_STATE(6),
    TOO_LARGE(7),
    NOT_SUPPORTED(8),
    CORRUPT(9),
    BUSY(10),
    ACCESS_DENIED(11);

    companion object {
        /** The code for [rc]; a number the project does not know is UNKNOWN. */
        @JvmStatic
        fun of(rc: Int): ResponseCode = entries.firstOrNull { it.value == rc } ?: UNKNOWN

        @JvmStatic
        fun valueOf(code: Int) = of(code)
    }
}
