package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

/**
 * Adapter for ProtoListImagesResponse. Both encode methods and the size method encodedSize skip
 * the same defaults: empty uuid and false existing. Keep those tests identical so encodedSize
 * agrees with what both encode methods write.
 */
class ProtoListImagesResponseAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoListImagesResponse?
) : ProtoAdapter<ProtoListImagesResponse>(fieldEncoding, type, null, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun encode(writer: ReverseProtoWriter, value: ProtoListImagesResponse) {
    writer.writeBytes(value.unknownFields)
    ImageSlot.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.images)
    if (value.existing != false) BOOL.encodeWithTag(writer, 2, value.existing)
    if (value.uuid != "") STRING.encodeWithTag(writer, 1, value.uuid)
  }

  /**
   * Same steps as encode(ReverseProtoWriter, ...), in ascending tag order, with value.unknownFields
   * last. When adding a field, change both encode methods and encodedSize together.
   */
  override fun encode(writer: ProtoWriter, value: ProtoListImagesResponse) {
    if (value.uuid != "") STRING.encodeWithTag(writer, 1, value.uuid)
    if (value.existing != false) BOOL.encodeWithTag(writer, 2, value.existing)
    ImageSlot.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.images)
    writer.writeBytes(value.unknownFields)
  }

  override fun encodedSize(value: ProtoListImagesResponse): Int {
    var size: Int = value.unknownFields.size
    if (value.uuid != "") {
      size += STRING.encodedSizeWithTag(1, value.uuid)
    }
    if (value.existing != false) {
      size += BOOL.encodedSizeWithTag(2, value.existing)
    }
    size += ImageSlot.ADAPTER.asRepeated().encodedSizeWithTag(3, value.images)
    return size
  }

  override fun decode(reader: ProtoReader): ProtoListImagesResponse {
    var uuid: String = ""
    var existing: Boolean = false
    // Each tag-3 record appends one element, so list order follows wire order. uuid and existing
    // keep the last value read.
    val images = mutableListOf<ImageSlot>()
    // token is taken before the first tag is read, and is passed to
    // reader.endMessageAndGetUnknownFields when the result is built.
    val token: Long = reader.beginMessage()
    while (true) {
      val tag: Int = reader.nextTag()
      if (tag == -1) break
      when (tag) {
        1 -> uuid = STRING.decode(reader)
        2 -> existing = BOOL.decode(reader)
        3 -> images.add(ImageSlot.ADAPTER.decode(reader))
        else -> reader.readUnknownField(tag)
      }
    }
    return ProtoListImagesResponse( uuid =  uuid, existing =  existing, images =  images, unknownFields =  reader.endMessageAndGetUnknownFields(token))
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoListImagesResponse): ProtoListImagesResponse =
      ProtoListImagesResponse(value.uuid, value.existing, value.images, ByteString.EMPTY)
}
