/*
 * Holds an image number, an optional slot and hash, a data payload and any preserved unknown
 * fields as an immutable proto3 Wire message. ImageAdapter does all encoding and decoding. equals,
 * hashCode and toString cover the four fields, and equals and hashCode also cover unknownFields,
 * with slot and hash allowed to be null.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

public class Image constructor(image: Int, slot: Int?, hash: ByteString?, data: ByteString, unknownFields: ByteString)
    : Message<Image, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  public val image: Int = image

  /**
   * Null here means absent, which is distinct from 0: a non-null slot is written even when it is
   * 0.
   */
  public val slot: Int? = slot

  public val hash: ByteString? = hash

  public val data: ByteString = data

  public override fun equals(other: Any?): Boolean {
    if (other === this) {
      return true
    }
    if (other !is Image) {
      return false
    }
    if (unknownFields != other.unknownFields) {
      return false
    }
    if (image != other.image) {
      return false
    }
    if (slot != other.slot) {
      return false
    }
    if (hash != other.hash) {
      return false
    }
    if (data != other.data) {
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
      // A null field contributes 0, so slot = null and slot = 0 hash the same, but equals still
      // treats them as different.
      result = result * 37 + (slot?.hashCode() ?: 0)
      result = result * 37 + (hash?.hashCode() ?: 0)
      result = result * 37 + data.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """image=${image}"""
    if (slot != null) {
      result += """slot=${slot}"""
    }
    if (hash != null) {
      result += """hash=${hash}"""
    }
    // data is always printed, under the label data_, while slot and hash appear only when they are
    // non-null.
    result += """data_=${data}"""
    return result.joinToString(", ", "ProtoImage{", "}")
  }

  public companion object {
    public val ADAPTER: ImageAdapter = ImageAdapter(
        fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
        kotlinClass = Image::class,
        protoSyntax = Syntax.PROTO_3,
        emptyValue = null
    )
  }
}
