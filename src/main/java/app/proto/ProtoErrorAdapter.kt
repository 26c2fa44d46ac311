/*
 * Converts ProtoError to and from the protobuf wire format, with field 1 as the description. Every
 * other tag met while decoding is kept as unknown bytes and written back unchanged after the known
 * field. Under proto3 rules an empty description is the default and is never written, so it
 * decodes back to "".
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import java.io.IOException
import kotlin.reflect.KClass
import okio.ByteString

class ProtoErrorAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: ProtoError?,
) : ProtoAdapter<ProtoError>(fieldEncoding, type, null, syntax, identity) {
  override fun encodedSize(value: ProtoError): Int {
    var size = value.unknownFields.size
    // Example: description "hi" adds 4 bytes (one tag byte, one length byte and two data bytes) on
    // top of the unknown-field byte count.
    if (value.localizedDescription != "") size +=
        ProtoAdapter.STRING.encodedSizeWithTag(1, value.localizedDescription)
    return size
  }

  @Throws(IOException::class)
  override fun decode(reader: ProtoReader): ProtoError {
    var localizedDescription: String = ""
    val token = reader.beginMessage()
    while (true) {
      // Tag -1 signals the end of this message's bytes, and any tag not listed falls through to
      // readUnknownField.
      when (val tag = reader.nextTag()) {
        -1 -> break

        // A repeated field 1 overwrites the earlier value, so the last occurrence wins.
        1 -> localizedDescription = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return ProtoError(localizedDescription, reader.endMessageAndGetUnknownFields(token))
  }

  override fun encode(writer: ProtoWriter, value: ProtoError) {
    if (value.localizedDescription != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
        value.localizedDescription)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The reverse writer fills its buffer from the end. Writing unknown fields first puts them last,
   * which gives the same byte order as the forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, value: ProtoError) {
    writer.writeBytes(value.unknownFields)
    if (value.localizedDescription != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
        value.localizedDescription)
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoError): ProtoError =
      ProtoError(value.localizedDescription, ByteString.EMPTY)
}
