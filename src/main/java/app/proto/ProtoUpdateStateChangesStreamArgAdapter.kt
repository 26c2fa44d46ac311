/*
 * Converts ProtoUpdateStateChangesStreamArg to and from bytes. Tag 1 is uuid, tag 2 is done, tag 3
 * is a nested ProtoError and tag 4 is a nested ProtoUpdateStateChanges. Nested messages are handed
 * to their own adapters and each is written as a length-prefixed block, so their unknown fields
 * stay inside them rather than joining this message's unknownFields. An empty uuid, a false done
 * and null nested messages are not written, and they decode back as those same values.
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

class ProtoUpdateStateChangesStreamArgAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: ProtoUpdateStateChangesStreamArg?,
) : ProtoAdapter<ProtoUpdateStateChangesStreamArg>(fieldEncoding, type, null, syntax, identity) {
  override fun encodedSize(value: ProtoUpdateStateChangesStreamArg): Int {
    var size = value.unknownFields.size
    // Example: uuid "ab" adds 4 bytes (a tag byte, a length byte and two characters).
    if (value.uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.uuid)
    if (value.done != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.done)
    val error = value.error
    // The size of a nested message includes its tag and length prefix as well as its own encoded
    // size.
    if (error != null) size += ProtoError.ADAPTER.encodedSizeWithTag(3, error)
    val updateStateChanges = value.updateStateChanges
    if (updateStateChanges != null) size +=
        ProtoUpdateStateChanges.ADAPTER.encodedSizeWithTag(4, updateStateChanges)
    return size
  }

  @Throws(IOException::class)
  override fun decode(reader: ProtoReader): ProtoUpdateStateChangesStreamArg {
    var uuid: String = ""
    var done: Boolean = false
    var error: ProtoError? = null
    var updateStateChanges: ProtoUpdateStateChanges? = null
    val token = reader.beginMessage()
    while (true) {
      // Tag -1 marks the end of this message's bytes. Tags not listed are read into unknown
      // fields.
      when (val tag = reader.nextTag()) {
        -1 -> break

        1 -> uuid = ProtoAdapter.STRING.decode(reader)
        2 -> done = ProtoAdapter.BOOL.decode(reader)
        // A second tag 3 replaces the first error outright, and the two are not merged.
        3 -> error = ProtoError.ADAPTER.decode(reader)
        4 -> updateStateChanges = ProtoUpdateStateChanges.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    // endMessageAndGetUnknownFields takes the token from beginMessage and is called only after the
    // loop has consumed every field.
    return ProtoUpdateStateChangesStreamArg(uuid, done, error, updateStateChanges,
        reader.endMessageAndGetUnknownFields(token))
  }

  override fun encode(writer: ProtoWriter, value: ProtoUpdateStateChangesStreamArg) {
    if (value.uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
    if (value.done != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.done)
    val error = value.error
    if (error != null) ProtoError.ADAPTER.encodeWithTag(writer, 3, error)
    val updateStateChanges = value.updateStateChanges
    if (updateStateChanges != null) ProtoUpdateStateChanges.ADAPTER.encodeWithTag(writer, 4,
        updateStateChanges)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Fields are written last tag first because the reverse writer builds the buffer from the back.
   * This yields the same field order as the forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, value: ProtoUpdateStateChangesStreamArg) {
    writer.writeBytes(value.unknownFields)
    val updateStateChanges = value.updateStateChanges
    if (updateStateChanges != null) ProtoUpdateStateChanges.ADAPTER.encodeWithTag(writer, 4,
        updateStateChanges)
    val error = value.error
    if (error != null) ProtoError.ADAPTER.encodeWithTag(writer, 3, error)
    if (value.done != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.done)
    if (value.uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoUpdateStateChangesStreamArg): ProtoUpdateStateChangesStreamArg =
      ProtoUpdateStateChangesStreamArg(value.uuid, value.done, value.error,
          value.updateStateChanges, ByteString.EMPTY)
}
