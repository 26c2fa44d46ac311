package B0

import java.util.Arrays

/** A map key for an output prefix, equal to another by the prefix bytes. */
class PrefixKey(private val prefix: ByteArray?) {
    override fun equals(other: Any?): Boolean = other is PrefixKey && Arrays.equals(prefix, other.prefix)

    override fun hashCode(): Int = Arrays.hashCode(prefix)
}
