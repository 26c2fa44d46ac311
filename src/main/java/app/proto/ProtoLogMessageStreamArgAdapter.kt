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
  kc: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoLogMessageStreamArg?
) : ProtoAdapter<ProtoLogMessageStreamArg>(fieldEncoding, kc, null, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun encode(protoWriter: ReverseProtoWriter, value: ProtoLogMessageStreamArg)
      {
    protoWriter.writeBytes(value.unknownFields)
    ProtoLogMessage.ADAPTER.encodeWithTag(protoWriter, 4, value.protoLogMessage)
    // error is written only when non-null. A null error reads back as null because decoding starts
    // there.
    if (value.error != null) ProtoError.ADAPTER.encodeWithTag(protoWriter, 3, value.error)
    if (value.done != false) BOOL.encodeWithTag(protoWriter, 2, value.done)
    if (value.uuid != "") STRING.encodeWithTag(protoWriter, 1, value.uuid)
  }

  /**
   * Ascending tag order, with value.unknownFields last. Keep the tests in step with e and h.
   */
  override fun encode(protophub: ProtoWriter,
      value: ProtoLogMessageStreamArg) {
    if (value.uuid != "") STRING.encodeWithTag(protophub, 1, value.uuid)
    if (value.done != false) BOOL.encodeWithTag(protophub, 2, value.done)
    if (value.error != null) ProtoError.ADAPTER.encodeWithTag(protophub, 3, value.error)
    ProtoLogMessage.ADAPTER.encodeWithTag(protophub, 4, value.protoLogMessage)
    protophub.writeBytes(value.unknownFields)
  }

  override fun encodedSize(value: ProtoLogMessageStreamArg): Int {
    var a: Int = value.unknownFields.size
    if (value.uuid != "") a += STRING.encodedSizeWithTag(1, value.uuid)
    if (value.done != false) a += BOOL.encodedSizeWithTag(2, value.done)
    if (value.error != null) a += ProtoError.ADAPTER.encodedSizeWithTag(3, value.error)
    a += ProtoLogMessage.ADAPTER.encodedSizeWithTag(4, value.protoLogMessage)
    return a
  }

  override fun decode(protoReader: ProtoReader): ProtoLogMessageStreamArg {
    var uuid: String = ""
    var done: Boolean = false
    var error: ProtoError? = null
    // Both messages start as null. A repeated tag 3 or tag 4 replaces the earlier message rather
    // than merging with it.
    var protoLogMessage: ProtoLogMessage? = null
    val d: Long = protoReader.beginMessage()
    while (true) {
      val g: Int = protoReader.nextTag()
      // The loop ends only when g() yields -1. A repeated scalar tag overwrites the value read
      // before it.
      if (g == -1) break
      when (g) {
        1 -> uuid = STRING.decode(protoReader) as String
        2 -> done = BOOL.decode(protoReader) as Boolean
        3 -> error = ProtoError.ADAPTER.decode(protoReader)
        4 -> protoLogMessage = ProtoLogMessage.ADAPTER.decode(protoReader)
        else -> protoReader.readUnknownField(g)
      }
    }
    return ProtoLogMessageStreamArg( uuid =  uuid, done =  done, error =  error, protoLogMessage =  protoLogMessage, unknownFields =  protoReader.endMessageAndGetUnknownFields(d))
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoLogMessageStreamArg): ProtoLogMessageStreamArg =
      ProtoLogMessageStreamArg(value.uuid, value.done, value.error, value.protoLogMessage, ByteString.EMPTY)
}
