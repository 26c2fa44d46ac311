package B0

import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.OutputPrefixType

/** One key of a primitive set: its primitives, the prefix of its output and the parsed key. */
class PrimitiveEntry(
    val fullPrimitive: Any?,
    val primitive: Any?,
    val prefix: ByteArray?,
    val status: KeyStatusType,
    val outputPrefixType: OutputPrefixType,
    val keyId: Int,
    val typeUrl: String,
    val key: Any?
)
