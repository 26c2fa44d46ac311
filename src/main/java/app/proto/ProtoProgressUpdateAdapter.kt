package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

class ProtoProgressUpdateAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoProgressUpdate?
) : ProtoAdapter<ProtoProgressUpdate>(fieldEncoding, type, null, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down.
  // equals() is used for the double so that only +0.0 counts as the default.
  override fun encode(writer: ReverseProtoWriter, value: ProtoProgressUpdate) {
    writer.writeBytes(value.unknownFields)
    // Example: a timestamp of -0.0 or NaN fails this test and is written. Only +0.0 is skipped.
    if (!value.timestamp.equals(0.0)) DOUBLE.encodeWithTag(writer, 3, value.timestamp)
    if (value.imageSize != 0L) UINT64.encodeWithTag(writer, 2, value.imageSize)
    // bytesSent and imageSize are skipped only at exactly 0. Negative values are written.
    if (value.bytesSent != 0L) UINT64.encodeWithTag(writer, 1, value.bytesSent)
  }

  override fun encode(writer: ProtoWriter, value: ProtoProgressUpdate) {
    if (value.bytesSent != 0L) UINT64.encodeWithTag(writer, 1, value.bytesSent)
    if (value.imageSize != 0L) UINT64.encodeWithTag(writer, 2, value.imageSize)
    if (!value.timestamp.equals(0.0)) DOUBLE.encodeWithTag(writer, 3, value.timestamp)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The three tests must match both encode methods, or the size will not equal the bytes written.
   */
  override fun encodedSize(value: ProtoProgressUpdate): Int {
    var size: Int = value.unknownFields.size
    if (value.bytesSent != 0L) size += UINT64.encodedSizeWithTag(1, value.bytesSent)
    if (value.imageSize != 0L) size += UINT64.encodedSizeWithTag(2, value.imageSize)
    if (!value.timestamp.equals(0.0)) size += DOUBLE.encodedSizeWithTag(3, value.timestamp)
    return size
  }

  override fun decode(reader: ProtoReader): ProtoProgressUpdate {
    var bytesSent: Long = 0L
    var imageSize: Long = 0L
    // Starting at +0.0 means an absent tag 3 reads back as the value encode skipped.
    var timestamp: Double = 0.0
    val token: Long = reader.beginMessage()
    while (true) {
      val tag: Int = reader.nextTag()
      if (tag == -1) break
      when (tag) {
        1 -> bytesSent = UINT64.decode(reader)
        2 -> imageSize = UINT64.decode(reader)
        3 -> timestamp = DOUBLE.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return ProtoProgressUpdate( bytesSent =  bytesSent, imageSize =  imageSize, timestamp =  timestamp, unknownFields =  reader.endMessageAndGetUnknownFields(token))
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoProgressUpdate): ProtoProgressUpdate =
      ProtoProgressUpdate(value.bytesSent, value.imageSize, value.timestamp, ByteString.EMPTY)
}
