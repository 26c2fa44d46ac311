/*
 * A protobuf message that carries one text description. Any fields the decoder did not recognize
 * are kept as raw bytes in unknownFields. Encoding, decoding and sizing all go through the adapter
 * stored in the companion object. Equality and hashing cover unknownFields as well as the
 * description, so two errors with the same text but different unknown bytes are not equal.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class ProtoError(
  val localizedDescription: String,
  unknownFields: ByteString,
) : Message<ProtoError, Nothing>(ADAPTER, unknownFields) {
  // Messages are built through their constructors only.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is ProtoError &&
        unknownFields == other.unknownFields &&
        localizedDescription == other.localizedDescription
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class field, where 0 means not yet computed. A hash that
    // works out to 0 is therefore recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode() * 37 + localizedDescription.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val list = mutableListOf<String>()
    // Only the description is passed through sanitize. Unknown fields are left out of the text.
    list.add("localizedDescription=${sanitize(localizedDescription)}")

    return list.joinToString(", ", "ProtoError{", "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProtoError> = ProtoErrorAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ProtoError::class,
      Syntax.PROTO_3,
      null
    )
  }
}
