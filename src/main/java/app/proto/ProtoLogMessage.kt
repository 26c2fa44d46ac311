/*
 * Models one log entry: a text message, a GroupId category, a LogLevel and a Long date-time, plus
 * unknown field bytes that are kept for re-encoding. The primary constructor takes every value.
 * The secondary constructor fills in the category and the unknown fields for entries made locally.
 * The companion ADAPTER, passed to the Message base, turns instances into bytes and back. The
 * nested LogLevel enum has its own adapter, which that adapter uses for field 3.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import okio.ByteString
import com.squareup.wire.internal.sanitize

class ProtoLogMessage(
  val message: String,
  val logCategory: GroupId,
  val logLevel: LogLevel,
  val logDateTime: Long,
  unknownFields: ByteString
) : Message<ProtoLogMessage, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoLogMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    if (logCategory != other.logCategory) return false
    if (logLevel != other.logLevel) return false
    if (logDateTime != other.logDateTime) return false
    return true
  }

  /**
   * Cached in super.hashCode. A result of 0 is treated as not yet computed, so it is recomputed on
   * each call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + message.hashCode()
      result = result * 37 + logCategory.hashCode()
      result = result * 37 + logLevel.hashCode()
      result = result * 37 + logDateTime.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Unlike encoding, toString prints every field, defaults included, and passes only message
   * through sanitize.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """message=${sanitize(message)}"""
    result += """logCategory=$logCategory"""
    result += """logLevel=$logLevel"""
    result += """logDateTime=$logDateTime"""
    return result.joinToString(prefix = "ProtoLogMessage{", separator = ", ", postfix = "}")
  }

  /**
   * This form always sets logCategory to DFU, not the decode default TRANSPORT. Messages built
   * here therefore always write tag 2. unknownFields is always ByteString.EMPTY.
   */
  constructor(message: String, logLevel: LogLevel, logDateTime: Long) : this(message = message,
      logCategory = GroupId.DFU, logLevel = logLevel, logDateTime = logDateTime, unknownFields =
      ByteString.EMPTY)
  /**
   * Each constant's value is the number written on the wire. DEBUG at 0 is the level the adapter
   * skips when encoding and the one decode starts from, so renumbering DEBUG would change what an
   * absent field means.
   */
  enum class LogLevel(override val value: Int) : WireEnum {
    DEBUG(0),
    VERBOSE(1),
    INFO(2),
    WARNING(3),
    ERROR(4),
    APPLICATION(5);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<LogLevel> = LogLevelLookup(LogLevel::class, DEBUG)
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoLogMessageAdapter = ProtoLogMessageAdapter(FieldEncoding.LENGTH_DELIMITED,
        ProtoLogMessage::class, Syntax.PROTO_3, null)
  }
}
