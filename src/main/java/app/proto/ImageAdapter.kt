/*
 * Converts Image values to and from protobuf bytes. image and data follow proto3 implicit presence
 * and are dropped when they are 0 or empty. slot and hash are nullable and are written whenever
 * they are non-null, including a slot of 0 or an empty hash. encodedSize must check exactly what
 * the encode methods check. decode leaves slot and hash null when their tags are absent.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class ImageAdapter(fieldEncoding: FieldEncoding, kotlinClass: KClass<*>, protoSyntax: Syntax,
    emptyValue: Image?) : ProtoAdapter<Image>(fieldEncoding, kotlinClass, null, protoSyntax, emptyValue) {
  public override fun encodedSize(value: Image): Int {
    var size = value.unknownFields.size
    if (value.image != 0) {
      size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.image)
    }
    // There is no default check here: a null slot adds no bytes, while slot = 0 still adds 2 bytes
    // (tag 2 plus a one-byte varint 0).
    size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.slot)
    // A 5-byte hash takes 1 tag byte, 1 length byte and 5 payload bytes, so 7 in total.
    size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.hash)
    // ByteString equality compares content, so any zero-length data is skipped, not just the EMPTY
    // instance.
    if (value.data != ByteString.EMPTY) {
      size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.data)
    }
    return size
  }

  public override fun encode(writer: ProtoWriter, value: Image): Unit {
    if (value.image != 0) {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.image)
    }
    ProtoAdapter.INT32.encodeWithTag(writer, 2, value.slot)
    ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.hash)
    if (value.data != ByteString.EMPTY) {
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.data)
    }
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, value: Image): Unit {
    // The reverse writer takes the unknown fields first and the known fields from last to first.
    writer.writeBytes(value.unknownFields)
    if (value.data != ByteString.EMPTY) {
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.data)
    }
    ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.hash)
    ProtoAdapter.INT32.encodeWithTag(writer, 2, value.slot)
    if (value.image != 0) {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.image)
    }
  }

  public override fun decode(reader: ProtoReader): Image {
    var image: Int = 0
    var slot: Int? = null
    var hash: ByteString? = null
    var data: ByteString = ByteString.EMPTY
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      // If a tag appears twice, its last value wins. Unrecognised tags are stored and written back
      // after the known fields on encode.
      if (tag == -1) break
      when (tag) {
        1 -> image = ProtoAdapter.INT32.decode(reader)

        2 -> slot = ProtoAdapter.INT32.decode(reader)

        3 -> hash = ProtoAdapter.BYTES.decode(reader)

        4 -> data = ProtoAdapter.BYTES.decode(reader)

        else -> reader.readUnknownField(tag)
      }
    }
    return Image(
        image = image,
        slot = slot,
        hash = hash,
        data = data,
        unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: Image): Image =
      Image(value.image, value.slot, value.hash, value.data, ByteString.EMPTY)
}
