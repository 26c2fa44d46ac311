/*
 * Converts ImageSlot values to and from protobuf bytes, using tags 1 to 9 in declaration order.
 * The numbers, hash and flags follow proto3 implicit presence: 0, an empty hash or false is left
 * out on write and restored as the default on read. version is written whenever it is non-null.
 * encodedSize, the forward encode and the reverse encode must agree field by field, because
 * encodedSize gives the length prefix and both writers must yield the same bytes. decode accepts
 * fields in any order and keeps unrecognised tags as unknown fields.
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

public class ImageSlotAdapter(fieldEncoding: FieldEncoding, kotlinClass: KClass<*>, protoSyntax: Syntax,
    emptyValue: ImageSlot?) : ProtoAdapter<ImageSlot>(fieldEncoding, kotlinClass, null, protoSyntax, emptyValue) {
  /**
   * Example: with image = 1, slot = 0, version = "1.0", an empty hash and only active set, image
   * adds 2 bytes and slot adds none. version adds 1 tag, 1 length and 3 bytes, so 5, and active
   * adds 2. The total is 9 plus any unknown bytes.
   */
  public override fun encodedSize(value: ImageSlot): Int {
    var size = value.unknownFields.size
    if (value.image != 0L) {
      size += ProtoAdapter.UINT64.encodedSizeWithTag(1, value.image)
    }
    if (value.slot != 0L) {
      size += ProtoAdapter.UINT64.encodedSizeWithTag(2, value.slot)
    }
    // There is no presence check here: a null version adds nothing, but an empty string still
    // costs 2 bytes (tag and a zero length).
    size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.version)
    if (value.hash != ByteString.EMPTY) {
      size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.hash)
    }
    // Each true flag adds 2 bytes (a tag byte plus varint 1) and each false flag adds none, so
    // setting all five adds 10.
    if (value.bootable) {
      size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.bootable)
    }
    if (value.pending) {
      size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.pending)
    }
    if (value.confirmed) {
      size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.confirmed)
    }
    if (value.active) {
      size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.active)
    }
    if (value.permanent) {
      size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.permanent)
    }
    return size
  }

  public override fun encode(writer: ProtoWriter, value: ImageSlot): Unit {
    if (value.image != 0L) {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.image)
    }
    if (value.slot != 0L) {
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.slot)
    }
    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version)
    if (value.hash != ByteString.EMPTY) {
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.hash)
    }
    if (value.bootable) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.bootable)
    }
    if (value.pending) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.pending)
    }
    if (value.confirmed) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.confirmed)
    }
    if (value.active) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.active)
    }
    if (value.permanent) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.permanent)
    }
    // Unknown bytes are appended after tag 9, so re-encoded output puts known fields first in tag
    // order, whatever order the input used.
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, value: ImageSlot): Unit {
    // The reverse writer takes the unknown fields first and the known fields from last to first.
    writer.writeBytes(value.unknownFields)
    if (value.permanent) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.permanent)
    }
    if (value.active) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.active)
    }
    if (value.confirmed) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.confirmed)
    }
    if (value.pending) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.pending)
    }
    if (value.bootable) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.bootable)
    }
    if (value.hash != ByteString.EMPTY) {
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.hash)
    }
    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version)
    if (value.slot != 0L) {
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.slot)
    }
    if (value.image != 0L) {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.image)
    }
  }

  /**
   * Every local starts at the value encode omits, so empty input decodes to image 0, slot 0, a
   * null version, an empty hash and all flags false.
   */
  public override fun decode(reader: ProtoReader): ImageSlot {
    var image: Long = 0L
    var slot: Long = 0L
    var version: String? = null
    var hash: ByteString = ByteString.EMPTY
    var bootable: Boolean = false
    var pending: Boolean = false
    var confirmed: Boolean = false
    var active: Boolean = false
    var permanent: Boolean = false
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      // -1 marks the end of this message's bytes. A repeated tag overwrites the earlier value.
      if (tag == -1) break
      when (tag) {
        1 -> image = ProtoAdapter.UINT64.decode(reader)

        2 -> slot = ProtoAdapter.UINT64.decode(reader)

        // STRING decodes the bytes as UTF-8. A present but empty tag 3 gives "" rather than null,
        // so its presence survives a round trip.
        3 -> version = ProtoAdapter.STRING.decode(reader)

        4 -> hash = ProtoAdapter.BYTES.decode(reader)

        5 -> bootable = ProtoAdapter.BOOL.decode(reader)

        6 -> pending = ProtoAdapter.BOOL.decode(reader)

        7 -> confirmed = ProtoAdapter.BOOL.decode(reader)

        8 -> active = ProtoAdapter.BOOL.decode(reader)

        9 -> permanent = ProtoAdapter.BOOL.decode(reader)

        else -> reader.readUnknownField(tag)
      }
    }
    // endMessageAndGetUnknownFields takes the token from beginMessage and returns the bytes that
    // readUnknownField gathered during the loop.
    return ImageSlot(
        image = image,
        slot = slot,
        version = version,
        hash = hash,
        bootable = bootable,
        pending = pending,
        confirmed = confirmed,
        active = active,
        permanent = permanent,
        unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ImageSlot): ImageSlot =
      ImageSlot(value.image, value.slot, value.version, value.hash, value.bootable, value.pending, value.confirmed, value.active, value.permanent, ByteString.EMPTY)
}
