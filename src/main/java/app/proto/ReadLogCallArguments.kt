/*
 * Immutable proto3 message holding a uuid, a clearLogs flag and the unknown fields kept from
 * decoding. Wire encoding goes through the companion ADAPTER, which the Message base also
 * receives; equals and hashCode cover all three parts.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import okio.ByteString
import com.squareup.wire.internal.sanitize

class ReadLogCallArguments(
  val uuid: String,
  val clearLogs: Boolean,
  unknownFields: ByteString,
) : Message<ReadLogCallArguments, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")


  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReadLogCallArguments) return false
    // unknownFields must also be equal, not only uuid and clearLogs.
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (clearLogs != other.clearLogs) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the hash; 0 means it has not been computed yet.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Example: with unknown-field hash h and uuid hash u, a true clearLogs gives (h*37 + u)*37 +
      // 1231, and a false one ends with 1237 instead. A computed hash of 0 is recomputed on each
      // call.
      result = result * 37 + uuid.hashCode()
      result = result * 37 + clearLogs.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=${sanitize(uuid)}"""
    result += """clearLogs=$clearLogs"""
    // clearLogs is printed even when false, while uuid passes through sanitize first.
    return result.joinToString(prefix = "ProtoReadLogCallArguments{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ReadLogCallArguments> = ReadLogCallArgumentsAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ReadLogCallArguments::class,
      Syntax.PROTO_3,
      null,
    )
  }
}
