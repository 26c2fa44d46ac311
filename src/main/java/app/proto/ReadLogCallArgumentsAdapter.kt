package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

class ReadLogCallArgumentsAdapter(
    encoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ReadLogCallArguments?,
) : ProtoAdapter<ReadLogCallArguments>(encoding, type, null, syntax, identity) {
  /**
   * Under proto3, an empty uuid or a false clearLogs adds nothing to the size. This matches the
   * skips in both encode methods.
   */
  override fun encodedSize(value: ReadLogCallArguments): Int {
    var size = value.unknownFields.size
    if (value.uuid != "") size += STRING.encodedSizeWithTag(1, value.uuid)
    if (value.clearLogs) size += BOOL.encodedSizeWithTag(2, value.clearLogs)
    return size
  }

  /**
   * Fields are written in ascending tag order (1, then 2).
   */
  override fun encode(writer: ProtoWriter, value: ReadLogCallArguments) {
    if (value.uuid != "") STRING.encodeWithTag(writer, 1, value.uuid)
    if (value.clearLogs) BOOL.encodeWithTag(writer, 2, value.clearLogs)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * This is the reverse of encode(ProtoWriter, ...): value.unknownFields goes first, then tag 2,
   * then tag 1.
   */
  override fun encode(writer: ReverseProtoWriter, value: ReadLogCallArguments) {
    writer.writeBytes(value.unknownFields)
    if (value.clearLogs) BOOL.encodeWithTag(writer, 2, value.clearLogs)
    if (value.uuid != "") STRING.encodeWithTag(writer, 1, value.uuid)
  }

  /**
   * A field missing from the input keeps its default of "" or false. If a tag repeats, the last
   * value wins.
   */
  override fun decode(reader: ProtoReader): ReadLogCallArguments {
    var uuid: String = ""
    var clearLogs: Boolean = false
    // beginMessage() opens the message; endMessageAndGetUnknownFields() closes it and returns the
    // fields that were not recognised.
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      if (tag == -1) break
      when (tag) {
        1 -> uuid = STRING.decode(reader)
        2 -> clearLogs = BOOL.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    return ReadLogCallArguments(
      uuid = uuid,
      clearLogs = clearLogs,
      unknownFields = unknownFields,
    )
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ReadLogCallArguments): ReadLogCallArguments =
      ReadLogCallArguments(value.uuid, value.clearLogs, ByteString.EMPTY)
}
