package app.proto

import C2.e_2
import N2.a_2
import j1.d_2
import j1.f_2
import j1.s_2

/**
 * uuid is never null. error and protoLogMessage may be null, and null is what decoding yields when
 * their tags are absent.
 */
class ProtoLogMessageStreamArg(
  val uuid: String,
  val done: Boolean,
  val error: ProtoError?,
  val protoLogMessage: ProtoLogMessage?,
  unknownFields: e_2
) : f_2<ProtoLogMessageStreamArg>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoLogMessageStreamArg) return false
    if (b() != other.b()) return false
    if (uuid != other.uuid) return false
    if (done != other.done) return false
    if (error != other.error) return false
    if (protoLogMessage != other.protoLogMessage) return false
    return true
  }

  override fun hashCode(): Int {
    var result = f
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + done.hashCode()
      // A null error or protoLogMessage adds 0 to the hash.
      result = result * 37 + (error?.hashCode() ?: 0)
      result = result * 37 + (protoLogMessage?.hashCode() ?: 0)
      f = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=${a_2.i0(uuid)}"""
    result += """done=$done"""
    // A null error or protoLogMessage is left out of the text.
    if (error != null) result += """error=$error"""
    if (protoLogMessage != null) result += """protoLogMessage=$protoLogMessage"""
    return result.joinToString(prefix = "ProtoLogMessageStreamArg{", separator = ", ", postfix =
        "}")
  }

  /**
   * Convenience form: error is always null and unknownFields is e_2.g. done defaults to false and
   * protoLogMessage to null.
   */
  constructor(uuid: String, done: Boolean = false, protoLogMessage: ProtoLogMessage? = null) : this(
      uuid = uuid, done = done, error = null, protoLogMessage = protoLogMessage, unknownFields =
      e_2.g)
  companion object {
    @JvmField
    val ADAPTER: ProtoLogMessageStreamArgAdapter = ProtoLogMessageStreamArgAdapter(
        d_2.LENGTH_DELIMITED, ProtoLogMessageStreamArg::class, s_2.PROTO_3, null)
  }
}
