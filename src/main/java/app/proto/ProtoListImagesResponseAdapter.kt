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
 * Adapter for ProtoListImagesResponse. The writers e and d and the size method h skip the same
 * defaults: empty uuid and false existing. Keep those tests identical so h agrees with what e and
 * d write.
 */
class ProtoListImagesResponseAdapter(
  fieldEncoding: FieldEncoding,
  kc: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoListImagesResponse?
) : ProtoAdapter<ProtoListImagesResponse>(fieldEncoding, kc, null, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun encode(protoWriter: ReverseProtoWriter, value: ProtoListImagesResponse) {
    protoWriter.writeBytes(value.unknownFields)
    ImageSlot.ADAPTER.asRepeated().encodeWithTag(protoWriter, 3, value.images)
    if (value.existing != false) BOOL.encodeWithTag(protoWriter, 2, value.existing)
    if (value.uuid != "") STRING.encodeWithTag(protoWriter, 1, value.uuid)
  }

  /**
   * Same steps as e, in ascending tag order, with value.unknownFields last. When adding a field, change e, d
   * and h together.
   */
  override fun encode(protophub: ProtoWriter, value: ProtoListImagesResponse) {
    if (value.uuid != "") STRING.encodeWithTag(protophub, 1, value.uuid)
    if (value.existing != false) BOOL.encodeWithTag(protophub, 2, value.existing)
    ImageSlot.ADAPTER.asRepeated().encodeWithTag(protophub, 3, value.images)
    protophub.writeBytes(value.unknownFields)
  }

  override fun encodedSize(value: ProtoListImagesResponse): Int {
    var a: Int = value.unknownFields.size
    if (value.uuid != "") {
      a += STRING.encodedSizeWithTag(1, value.uuid)
    }
    if (value.existing != false) {
      a += BOOL.encodedSizeWithTag(2, value.existing)
    }
    a += ImageSlot.ADAPTER.asRepeated().encodedSizeWithTag(3, value.images)
    return a
  }

  override fun decode(protoReader: ProtoReader): ProtoListImagesResponse {
    var uuid: String = ""
    var existing: Boolean = false
    // Each tag-3 record appends one element, so list order follows wire order. uuid and existing
    // keep the last value read.
    val images = mutableListOf<ImageSlot>()
    // d is taken before the first tag is read, and is passed to protoReader.e when the result is
    // built.
    val d: Long = protoReader.beginMessage()
    while (true) {
      val g: Int = protoReader.nextTag()
      if (g == -1) break
      when (g) {
        1 -> uuid = STRING.decode(protoReader) as String
        2 -> existing = BOOL.decode(protoReader) as Boolean
        3 -> images.add(ImageSlot.ADAPTER.decode(protoReader))
        else -> protoReader.readUnknownField(g)
      }
    }
    return ProtoListImagesResponse( uuid =  uuid, existing =  existing, images =  images, unknownFields =  protoReader.endMessageAndGetUnknownFields(d))
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoListImagesResponse): ProtoListImagesResponse =
      ProtoListImagesResponse(value.uuid, value.existing, value.images, ByteString.EMPTY)
}
