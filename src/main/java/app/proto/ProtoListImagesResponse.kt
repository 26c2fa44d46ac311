package app.proto

import C2.e_2
import N2.a_2
import j1.d_2
import j1.f_2
import j1.s_2

/**
 * uuid is never null. The adapter leaves "" and false off the wire, and reads them back when their
 * tags are absent.
 */
class ProtoListImagesResponse(
  val uuid: String,
  val existing: Boolean,
  images: List<ImageSlot> = listOf(),
  unknownFields: e_2 = e_2.g
) : f_2<ProtoListImagesResponse>(ADAPTER, unknownFields) {
  // Immutable copy of the given list
  val images: List<ImageSlot> = a_2.e0("images", images)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoListImagesResponse) return false
    if (b() != other.b()) return false
    if (uuid != other.uuid) return false
    if (existing != other.existing) return false
    if (images != other.images) return false
    return true
  }

  /**
   * The result is kept in f and reused while f is non-zero. A hash that works out to 0 is
   * recomputed on every call. result * 37 wraps on Int overflow.
   */
  override fun hashCode(): Int {
    var result = f
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + existing.hashCode()
      result = result * 37 + images.hashCode()
      f = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=${a_2.i0(uuid)}"""
    result += """existing=$existing"""
    // An empty images list is left out of the text.
    if (images.isNotEmpty()) result += """images=$images"""
    return result.joinToString(prefix = "ProtoListImagesResponse{", separator = ", ", postfix =
        "}")
  }
  companion object {
    @JvmField
    val ADAPTER: ProtoListImagesResponseAdapter = ProtoListImagesResponseAdapter(
        d_2.LENGTH_DELIMITED, ProtoListImagesResponse::class, s_2.PROTO_3, null)
  }
}
