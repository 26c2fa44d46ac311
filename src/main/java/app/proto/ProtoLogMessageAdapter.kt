/*
 * Converts ProtoLogMessage to and from the protobuf wire format. Each field is written only when
 * it differs from its default: empty message, TRANSPORT category, DEBUG level or zero date-time.
 * decode starts from those same defaults, so a field that was skipped reads back as the value that
 * was left out.
 */
package app.proto

import app.proto.ProtoLogMessage.LogLevel
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

class ProtoLogMessageAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoLogMessage?
) : ProtoAdapter<ProtoLogMessage>(fieldEncoding, type, null, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun encode(writer: ReverseProtoWriter, value: ProtoLogMessage) {
    writer.writeBytes(value.unknownFields)
    if (value.logDateTime != 0L) INT64.encodeWithTag(writer, 4, value.logDateTime)
    if (value.logLevel != LogLevel.DEBUG) LogLevel.ADAPTER.encodeWithTag(writer, 3, value.logLevel)
    if (value.logCategory != GroupId.TRANSPORT) GroupId.ADAPTER.encodeWithTag(writer, 2, value.logCategory)
    if (value.message != "") STRING.encodeWithTag(writer, 1, value.message)
  }

  /**
   * Ascending tag order, with value.unknownFields last. The four tests must match those in
   * encode(ReverseProtoWriter, ...) and encodedSize, or encodedSize will not equal the bytes
   * written.
   */
  override fun encode(writer: ProtoWriter, value: ProtoLogMessage) {
    if (value.message != "") STRING.encodeWithTag(writer, 1, value.message)
    if (value.logCategory != GroupId.TRANSPORT) GroupId.ADAPTER.encodeWithTag(writer, 2, value.logCategory)
    if (value.logLevel != LogLevel.DEBUG) LogLevel.ADAPTER.encodeWithTag(writer, 3, value.logLevel)
    if (value.logDateTime != 0L) INT64.encodeWithTag(writer, 4, value.logDateTime)
    writer.writeBytes(value.unknownFields)
  }

  override fun encodedSize(value: ProtoLogMessage): Int {
    var size: Int = value.unknownFields.size
    if (value.message != "") size += STRING.encodedSizeWithTag(1, value.message)
    if (value.logCategory != GroupId.TRANSPORT) size += GroupId.ADAPTER.encodedSizeWithTag(2, value.logCategory)
    if (value.logLevel != LogLevel.DEBUG) size += LogLevel.ADAPTER.encodedSizeWithTag(3, value.logLevel)
    // For logDateTime 1 this adds 2 bytes: one key byte (tag 4, varint type) and one value byte.
    // As INT64, any negative value always takes 10 value bytes.
    if (value.logDateTime != 0L) size += INT64.encodedSizeWithTag(4, value.logDateTime)
    return size
  }

  override fun decode(reader: ProtoReader): ProtoLogMessage {
    var message: String = ""
    var logCategory: GroupId = GroupId.TRANSPORT
    var logLevel: LogLevel = LogLevel.DEBUG
    var logDateTime: Long = 0L
    val token: Long = reader.beginMessage()
    while (true) {
      val tag: Int = reader.nextTag()
      // -1 marks the end of this message's bytes. Fields are matched by tag number, so they may
      // arrive in any order.
      if (tag == -1) break
      when (tag) {
        1 -> message = STRING.decode(reader)
        // An unknown enum value is kept as an unknown field
        2 ->try {
          logCategory = GroupId.ADAPTER.decode(reader)
        } catch (e: EnumConstantNotFoundException) {
          // e.value is the raw number that had no matching GroupId constant. Storing it as a
          // varint unknown field under tag 2 keeps it in unknownFields, so re-encoding writes it
          // again. Meanwhile logCategory keeps TRANSPORT, or whatever valid value an earlier tag 2
          // gave it.
          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
        }
        3 ->try {
          logLevel = LogLevel.ADAPTER.decode(reader)
        } catch (e: EnumConstantNotFoundException) {
          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
        }
        4 -> logDateTime = INT64.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    // unknownFields here holds both the tags this loop did not recognise and the enum numbers
    // added back through addUnknownField above.
    return ProtoLogMessage( message =  message, logCategory =  logCategory, logLevel =  logLevel, logDateTime =  logDateTime, unknownFields =  reader.endMessageAndGetUnknownFields(token))
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoLogMessage): ProtoLogMessage =
      ProtoLogMessage(value.message, value.logCategory, value.logLevel, value.logDateTime, ByteString.EMPTY)
}
