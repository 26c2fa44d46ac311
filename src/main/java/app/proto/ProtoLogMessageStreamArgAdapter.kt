/*
 * Reads and writes ProtoLogMessageStreamArg in protobuf form. The nested error and log entry are
 * handed to the ProtoError and ProtoLogMessage adapters. uuid and done are written only when they
 * are not empty or false, and decode starts from those same values, so an omitted field comes back
 * unchanged.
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

class ProtoLogMessageStreamArgAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoLogMessageStreamArg?
) : ProtoAdapter<ProtoLogMessageStreamArg>(fieldEncoding, type, null, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun encode(writer: ReverseProtoWriter, value: ProtoLogMessageStreamArg)
      {
    writer.writeBytes(value.unknownFields)
    ProtoLogMessage.ADAPTER.encodeWithTag(writer, 4, value.protoLogMessage)
    // error is written only when it is non-null. An error whose fields are all defaults still
    // writes tag 3 with a zero-length body, which decodes as a non-null ProtoError.
    if (value.error != null) ProtoError.ADAPTER.encodeWithTag(writer, 3, value.error)
    if (value.done != false) BOOL.encodeWithTag(writer, 2, value.done)
    if (value.uuid != "") STRING.encodeWithTag(writer, 1, value.uuid)
  }

  /**
   * Ascending tag order, with value.unknownFields last. Keep the tests in step with
   * encode(ReverseProtoWriter, ...) and encodedSize.
   */
  override fun encode(writer: ProtoWriter,
      value: ProtoLogMessageStreamArg) {
    if (value.uuid != "") STRING.encodeWithTag(writer, 1, value.uuid)
    if (value.done != false) BOOL.encodeWithTag(writer, 2, value.done)
    if (value.error != null) ProtoError.ADAPTER.encodeWithTag(writer, 3, value.error)
    ProtoLogMessage.ADAPTER.encodeWithTag(writer, 4, value.protoLogMessage)
    writer.writeBytes(value.unknownFields)
  }

  override fun encodedSize(value: ProtoLogMessageStreamArg): Int {
    var size: Int = value.unknownFields.size
    // For example, a 36-character ASCII uuid adds 38 bytes: one key byte, one length byte and 36
    // content bytes.
    if (value.uuid != "") size += STRING.encodedSizeWithTag(1, value.uuid)
    if (value.done != false) size += BOOL.encodedSizeWithTag(2, value.done)
    if (value.error != null) size += ProtoError.ADAPTER.encodedSizeWithTag(3, value.error)
    size += ProtoLogMessage.ADAPTER.encodedSizeWithTag(4, value.protoLogMessage)
    return size
  }

  override fun decode(reader: ProtoReader): ProtoLogMessageStreamArg {
    var uuid: String = ""
    var done: Boolean = false
    var error: ProtoError? = null
    var protoLogMessage: ProtoLogMessage? = null
    val token: Long = reader.beginMessage()
    while (true) {
      val tag: Int = reader.nextTag()
      // The loop ends only when nextTag() yields -1. A repeated scalar tag overwrites the value
      // read before it.
      if (tag == -1) break
      when (tag) {
        1 -> uuid = STRING.decode(reader)
        2 -> done = BOOL.decode(reader)
        // Tags 3 and 4 hold nested messages, and each is decoded whole by its adapter. A repeated
        // tag replaces the earlier message instead of merging with it.
        3 -> error = ProtoError.ADAPTER.decode(reader)
        4 -> protoLogMessage = ProtoLogMessage.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    // error and protoLogMessage stay null when their tags never appear.
    return ProtoLogMessageStreamArg( uuid =  uuid, done =  done, error =  error, protoLogMessage =  protoLogMessage, unknownFields =  reader.endMessageAndGetUnknownFields(token))
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoLogMessageStreamArg): ProtoLogMessageStreamArg =
      ProtoLogMessageStreamArg(value.uuid, value.done, value.error, value.protoLogMessage, ByteString.EMPTY)
}
