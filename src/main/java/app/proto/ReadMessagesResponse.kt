/*
 * Immutable proto3 response pairing a uuid with a list of ProtoLogMessage entries and the unknown
 * fields kept from decoding. The constructor's list is stored as the result of immutableCopyOf,
 * and the companion ADAPTER performs encoding and decoding. equals and hashCode cover the uuid,
 * the list and the unknown fields.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import okio.ByteString
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize

class ReadMessagesResponse(
  val uuid: String,
  protoLogMessage: List<ProtoLogMessage>,
  unknownFields: ByteString,
) : Message<ReadMessagesResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  val protoLogMessage: List<ProtoLogMessage> = immutableCopyOf("protoLogMessage", protoLogMessage)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReadMessagesResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (protoLogMessage != other.protoLogMessage) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the hash; 0 means it has not been computed yet.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      // List hashing and equality depend on element order, so the same messages in another order
      // give a different message.
      result = result * 37 + protoLogMessage.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=${sanitize(uuid)}"""
    // An empty list is left out of the text, so such a response prints as
    // ProtoReadMessagesResponse{uuid=...}.
    if (protoLogMessage.isNotEmpty()) result += """protoLogMessage=$protoLogMessage"""
    return result.joinToString(prefix = "ProtoReadMessagesResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ReadMessagesResponse> = ReadMessagesResponseAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ReadMessagesResponse::class,
      Syntax.PROTO_3,
      null,
    )
  }
}
