/*
 * Wraps one step of a stream of log entries keyed by uuid. It holds a done flag, an optional
 * ProtoError and an optional ProtoLogMessage, plus unknown field bytes. Both nullable members
 * count as absent when null: hashCode adds 0 for them, toString leaves them out, and the adapter
 * encodes error only when it is non-null. The companion ADAPTER, given to the Message base,
 * handles the byte form.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString
import com.squareup.wire.internal.sanitize

class ProtoLogMessageStreamArg(
  val uuid: String,
  val done: Boolean,
  val error: ProtoError?,
  val protoLogMessage: ProtoLogMessage?,
  unknownFields: ByteString
) : Message<ProtoLogMessageStreamArg, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoLogMessageStreamArg) return false
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (done != other.done) return false
    if (error != other.error) return false
    if (protoLogMessage != other.protoLogMessage) return false
    return true
  }

  /**
   * The hash is computed once and kept in super.hashCode. Each step multiplies by 37 and wraps on
   * Int overflow.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + done.hashCode()
      // A null error adds 0, so an absent error mixes in the same way as one whose hashCode is 0.
      result = result * 37 + (error?.hashCode() ?: 0)
      result = result * 37 + (protoLogMessage?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=${sanitize(uuid)}"""
    result += """done=$done"""
    if (error != null) result += """error=$error"""
    if (protoLogMessage != null) result += """protoLogMessage=$protoLogMessage"""
    return result.joinToString(prefix = "ProtoLogMessageStreamArg{", separator = ", ", postfix =
        "}")
  }

  /**
   * Convenience form: error is always null and unknownFields is ByteString.EMPTY. done defaults to false and
   * protoLogMessage to null.
   */
  constructor(uuid: String, done: Boolean = false, protoLogMessage: ProtoLogMessage? = null) : this(
      uuid = uuid, done = done, error = null, protoLogMessage = protoLogMessage, unknownFields =
      ByteString.EMPTY)
  companion object {
    @JvmField
    val ADAPTER: ProtoLogMessageStreamArgAdapter = ProtoLogMessageStreamArgAdapter(
        FieldEncoding.LENGTH_DELIMITED, ProtoLogMessageStreamArg::class, Syntax.PROTO_3, null)
  }
}
