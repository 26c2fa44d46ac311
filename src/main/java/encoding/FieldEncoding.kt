package encoding

/** How a protobuf field's value is laid out; [code] goes in the low three bits of its tag. */
enum class FieldEncoding(val code: Int) {
    VARINT(0),
    FIXED64(1),
    LENGTH_DELIMITED(2),
    FIXED32(5),
}
