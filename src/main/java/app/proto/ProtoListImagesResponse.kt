/*
 * Holds a message with a uuid string, an existing flag and a list of ImageSlot entries, plus any
 * unknown field bytes that are kept so the message can be written again. The companion ADAPTER,
 * passed to the Message base class, does the encoding and decoding. equals, hashCode and toString
 * all read the same four values, unknownFields included.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize

class ProtoListImagesResponse(
  val uuid: String,
  val existing: Boolean,
  images: List<ImageSlot> = listOf(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ProtoListImagesResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Calling newBuilder always throws, so a changed message has to be made by calling the
   * constructor again.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  // Immutable copy of the given list
  val images: List<ImageSlot> = immutableCopyOf("images", images)

  /**
   * Two messages are equal only if their unknownFields also match, so a decoded copy that carries
   * extra tags differs from one built locally with the same field values.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoListImagesResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (existing != other.existing) return false
    if (images != other.images) return false
    return true
  }

  /**
   * The result is kept in super.hashCode and reused while non-zero. A hash that works out to 0 is
   * recomputed on every call. result * 37 wraps on Int overflow.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + existing.hashCode()
      result = result * 37 + images.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=${sanitize(uuid)}"""
    result += """existing=$existing"""
    // An empty list adds nothing here: uuid "a", existing false and no images print as
    // ProtoListImagesResponse{uuid=a, existing=false}.
    if (images.isNotEmpty()) result += """images=$images"""
    return result.joinToString(prefix = "ProtoListImagesResponse{", separator = ", ", postfix =
        "}")
  }
  companion object {
    @JvmField
    val ADAPTER: ProtoListImagesResponseAdapter = ProtoListImagesResponseAdapter(
        FieldEncoding.LENGTH_DELIMITED, ProtoListImagesResponse::class, Syntax.PROTO_3, null)
  }
}
