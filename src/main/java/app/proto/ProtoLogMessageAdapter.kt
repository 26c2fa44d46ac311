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
  kc: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoLogMessage?
) : ProtoAdapter<ProtoLogMessage>(fieldEncoding, kc, null, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun encode(protoWriter: ReverseProtoWriter, value: ProtoLogMessage) {
    protoWriter.writeBytes(value.unknownFields)
    // Only values other than 0, DEBUG, TRANSPORT and "" are written. Decoding starts from these
    // same values, so a skipped field reads back unchanged.
    if (value.logDateTime != 0L) INT64.encodeWithTag(protoWriter, 4, value.logDateTime)
    if (value.logLevel != LogLevel.DEBUG) LogLevel.ADAPTER.encodeWithTag(protoWriter, 3, value.logLevel)
    if (value.logCategory != GroupId.TRANSPORT) GroupId.ADAPTER.encodeWithTag(protoWriter, 2, value.logCategory)
    if (value.message != "") STRING.encodeWithTag(protoWriter, 1, value.message)
  }

  /**
   * Ascending tag order, with value.unknownFields last. The four tests must match those in e and h, or h
   * will not equal the bytes written.
   */
  override fun encode(protophub: ProtoWriter, value: ProtoLogMessage) {
    if (value.message != "") STRING.encodeWithTag(protophub, 1, value.message)
    if (value.logCategory != GroupId.TRANSPORT) GroupId.ADAPTER.encodeWithTag(protophub, 2, value.logCategory)
    if (value.logLevel != LogLevel.DEBUG) LogLevel.ADAPTER.encodeWithTag(protophub, 3, value.logLevel)
    if (value.logDateTime != 0L) INT64.encodeWithTag(protophub, 4, value.logDateTime)
    protophub.writeBytes(value.unknownFields)
  }

  override fun encodedSize(value: ProtoLogMessage): Int {
    var a: Int = value.unknownFields.size
    if (value.message != "") a += STRING.encodedSizeWithTag(1, value.message)
    if (value.logCategory != GroupId.TRANSPORT) a += GroupId.ADAPTER.encodedSizeWithTag(2, value.logCategory)
    if (value.logLevel != LogLevel.DEBUG) a += LogLevel.ADAPTER.encodedSizeWithTag(3, value.logLevel)
    if (value.logDateTime != 0L) a += INT64.encodedSizeWithTag(4, value.logDateTime)
    return a
  }

  override fun decode(protoReader: ProtoReader): ProtoLogMessage {
    var message: String = ""
    // These starting values are the defaults the writers skip. An absent tag leaves them as they
    // are.
    var logCategory: GroupId = GroupId.TRANSPORT
    var logLevel: LogLevel = LogLevel.DEBUG
    var logDateTime: Long = 0L
    val d: Long = protoReader.beginMessage()
    while (true) {
      val g: Int = protoReader.nextTag()
      if (g == -1) break
      when (g) {
        1 -> message = STRING.decode(protoReader) as String
        // An unknown enum value is kept as an unknown field
        2 ->try {
          logCategory = GroupId.ADAPTER.decode(protoReader)
        } catch (e: EnumConstantNotFoundException) {
          protoReader.addUnknownField(g, FieldEncoding.VARINT, e.value.toLong())
        }
        3 ->try {
          // As for tag 2: a failed read leaves logLevel at DEBUG or its last good value.
          logLevel = LogLevel.ADAPTER.decode(protoReader)
        } catch (e: EnumConstantNotFoundException) {
          protoReader.addUnknownField(g, FieldEncoding.VARINT, e.value.toLong())
        }
        // A logDateTime of 0 cannot be told apart from an absent tag 4.
        4 -> logDateTime = INT64.decode(protoReader) as Long
        else -> protoReader.readUnknownField(g)
      }
    }
    return ProtoLogMessage( message =  message, logCategory =  logCategory, logLevel =  logLevel, logDateTime =  logDateTime, unknownFields =  protoReader.endMessageAndGetUnknownFields(d))
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoLogMessage): ProtoLogMessage =
      ProtoLogMessage(value.message, value.logCategory, value.logLevel, value.logDateTime, ByteString.EMPTY)
}
