/*
 * Holds image and slot numbers, an optional version string, a hash, five Boolean flags and any
 * preserved unknown fields as an immutable proto3 Wire message. ImageSlotAdapter does all byte
 * conversion. Because newBuilder always throws, values come only from the constructor or from
 * decoding. equals, hashCode and toString walk the nine fields in declaration order, and equals
 * and hashCode also cover unknownFields.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class ImageSlot constructor(image: Long, slot: Long, version: String?, hash: ByteString, bootable: Boolean,
    pending: Boolean, confirmed: Boolean, active: Boolean, permanent: Boolean, unknownFields: ByteString) :
    Message<ImageSlot, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  /**
   * image and slot are Long but are encoded as unsigned 64-bit values, so a value read above
   * Long.MAX_VALUE shows up here as negative.
   */
  public val image: Long = image

  public val slot: Long = slot

  /**
   * version is nullable, unlike hash. A null version is left out when encoding, while an empty
   * hash is left out because it equals the default.
   */
  public val version: String? = version

  public val hash: ByteString = hash

  public val bootable: Boolean = bootable

  public val pending: Boolean = pending

  public val confirmed: Boolean = confirmed

  public val active: Boolean = active

  public val permanent: Boolean = permanent

  public override fun equals(other: Any?): Boolean {
    if (other === this) {
      return true
    }
    if (other !is ImageSlot) {
      return false
    }
    // Unknown fields are compared first, so two slots with identical known fields can still differ
    // if one was decoded with extra tags.
    if (unknownFields != other.unknownFields) {
      return false
    }
    if (image != other.image) {
      return false
    }
    if (slot != other.slot) {
      return false
    }
    if (version != other.version) {
      return false
    }
    if (hash != other.hash) {
      return false
    }
    if (bootable != other.bootable) {
      return false
    }
    if (pending != other.pending) {
      return false
    }
    if (confirmed != other.confirmed) {
      return false
    }
    if (active != other.active) {
      return false
    }
    if (permanent != other.permanent) {
      return false
    }
    return true
  }

  public override fun hashCode(): Int {
    // The hash is computed once and cached in the message.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + image.hashCode()
      result = result * 37 + slot.hashCode()
      result = result * 37 + (version?.hashCode() ?: 0)
      result = result * 37 + hash.hashCode()
      // Booleans hash to 1231 or 1237, so flipping any one flag changes the result. All five flags
      // feed the same 37-multiplier chain, which wraps around on Int overflow.
      result = result * 37 + bootable.hashCode()
      result = result * 37 + pending.hashCode()
      result = result * 37 + confirmed.hashCode()
      result = result * 37 + active.hashCode()
      result = result * 37 + permanent.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """image=${image}"""
    result += """slot=${slot}"""
    if (version != null) {
      // version is the only field passed through sanitize, and only when it is non-null; hash
      // prints through ByteString's own toString.
      result += """version=${sanitize(version)}"""
    }
    result += """hash=${hash}"""
    result += """bootable=${bootable}"""
    result += """pending=${pending}"""
    result += """confirmed=${confirmed}"""
    result += """active=${active}"""
    result += """permanent=${permanent}"""
    return result.joinToString(", ", "ProtoImageSlot{", "}")
  }

  public companion object {
    public val ADAPTER: ImageSlotAdapter = ImageSlotAdapter(
        fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
        kotlinClass = ImageSlot::class,
        protoSyntax = Syntax.PROTO_3,
        emptyValue = null
    )
  }
}
