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
  kc: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoProgressUpdate?
) : ProtoAdapter<ProtoProgressUpdate>(fieldEncoding, kc, null, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down.
  // equals() is used for the double so that only +0.0 counts as the default.
  override fun encode(protoWriter: ReverseProtoWriter, value: ProtoProgressUpdate) {
    protoWriter.writeBytes(value.unknownFields)
    // Example: a timestamp of -0.0 or NaN fails this test and is written. Only +0.0 is skipped.
    if (!value.timestamp.equals(0.0)) DOUBLE.encodeWithTag(protoWriter, 3, value.timestamp)
    if (value.imageSize != 0L) UINT64.encodeWithTag(protoWriter, 2, value.imageSize)
    // bytesSent and imageSize are skipped only at exactly 0. Negative values are written.
    if (value.bytesSent != 0L) UINT64.encodeWithTag(protoWriter, 1, value.bytesSent)
  }

  override fun encode(protophub: ProtoWriter, value: ProtoProgressUpdate) {
    if (value.bytesSent != 0L) UINT64.encodeWithTag(protophub, 1, value.bytesSent)
    if (value.imageSize != 0L) UINT64.encodeWithTag(protophub, 2, value.imageSize)
    if (!value.timestamp.equals(0.0)) DOUBLE.encodeWithTag(protophub, 3, value.timestamp)
    protophub.writeBytes(value.unknownFields)
  }

  /**
   * The three tests must match e and d, or the size will not equal the bytes written.
   */
  override fun encodedSize(value: ProtoProgressUpdate): Int {
    var a: Int = value.unknownFields.size
    if (value.bytesSent != 0L) a += UINT64.encodedSizeWithTag(1, value.bytesSent)
    if (value.imageSize != 0L) a += UINT64.encodedSizeWithTag(2, value.imageSize)
    if (!value.timestamp.equals(0.0)) a += DOUBLE.encodedSizeWithTag(3, value.timestamp)
    return a
  }

  override fun decode(protoReader: ProtoReader): ProtoProgressUpdate {
    var bytesSent: Long = 0L
    var imageSize: Long = 0L
    // Starting at +0.0 means an absent tag 3 reads back as the value e skipped.
    var timestamp: Double = 0.0
    val d: Long = protoReader.beginMessage()
    while (true) {
      val g: Int = protoReader.nextTag()
      if (g == -1) break
      when (g) {
        1 -> bytesSent = UINT64.decode(protoReader) as Long
        2 -> imageSize = UINT64.decode(protoReader) as Long
        3 -> timestamp = DOUBLE.decode(protoReader) as Double
        else -> protoReader.readUnknownField(g)
      }
    }
    return ProtoProgressUpdate( bytesSent =  bytesSent, imageSize =  imageSize, timestamp =  timestamp, unknownFields =  protoReader.endMessageAndGetUnknownFields(d))
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoProgressUpdate): ProtoProgressUpdate =
      ProtoProgressUpdate(value.bytesSent, value.imageSize, value.timestamp, ByteString.EMPTY)
}
