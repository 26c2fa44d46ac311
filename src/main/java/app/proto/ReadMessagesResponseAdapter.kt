/*
 * Converts ReadMessagesResponse to and from protobuf wire format. encodedSize and both encode
 * methods emit the same tags: uuid as tag 1 only when non-empty, each log message as its own tag-2
 * record, and the saved unknown fields. decode reads tags until the end marker and rebuilds the
 * message, keeping unrecognised tags as unknown fields.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

class ReadMessagesResponseAdapter(
    encoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ReadMessagesResponse?,
) : ProtoAdapter<ReadMessagesResponse>(encoding, type, null, syntax, identity) {
  override fun encodedSize(value: ReadMessagesResponse): Int {
    var size = value.unknownFields.size
    // Example: uuid "ab" adds 4 bytes, one for the tag key, one for the length and two for the
    // characters.
    if (value.uuid != "") size += STRING.encodedSizeWithTag(1, value.uuid)
    // An empty list adds nothing here.
    size += ProtoLogMessage.ADAPTER.asRepeated().encodedSizeWithTag(2, value.protoLogMessage)
    return size
  }

  override fun encode(writer: ProtoWriter, value: ReadMessagesResponse) {
    if (value.uuid != "") STRING.encodeWithTag(writer, 1, value.uuid)
    ProtoLogMessage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.protoLogMessage)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The order is reversed from encode(ProtoWriter, ...): value.unknownFields first, then the list,
   * then uuid.
   */
  override fun encode(writer: ReverseProtoWriter, value: ReadMessagesResponse) {
    writer.writeBytes(value.unknownFields)
    ProtoLogMessage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.protoLogMessage)
    if (value.uuid != "") STRING.encodeWithTag(writer, 1, value.uuid)
  }

  override fun decode(reader: ProtoReader): ReadMessagesResponse {
    var uuid: String = ""
    val protoLogMessage = mutableListOf<ProtoLogMessage>()
    // beginMessage() opens the message; endMessageAndGetUnknownFields() closes it and returns the
    // fields that were not recognised.
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      if (tag == -1) break
      when (tag) {
        // A repeated tag 1 overwrites, so the last uuid wins, while tag-2 entries append in
        // arrival order.
        1 -> uuid = STRING.decode(reader)
        2 -> protoLogMessage.add(ProtoLogMessage.ADAPTER.decode(reader))
        else -> reader.readUnknownField(tag)
      }
    }
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    // Absent fields keep their defaults, an empty uuid and an empty list, which the encoders then
    // skip again.
    return ReadMessagesResponse(
      uuid = uuid,
      protoLogMessage = protoLogMessage,
      unknownFields = unknownFields,
    )
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ReadMessagesResponse): ReadMessagesResponse =
      ReadMessagesResponse(value.uuid, value.protoLogMessage, ByteString.EMPTY)
}
