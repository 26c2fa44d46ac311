package app.proto

import C2.e_2
import N2.a_2
import j1.d_2
import j1.f_2
import j1.s_2

/**
 * Every argument is required here. Unlike ProtoListImagesResponse, no parameter has a default.
 */
class ProtoLogMessage(
  val message: String,
  val logCategory: GroupId,
  val logLevel: LogLevel,
  val logDateTime: Long,
  unknownFields: e_2
) : f_2<ProtoLogMessage>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoLogMessage) return false
    if (b() != other.b()) return false
    if (message != other.message) return false
    if (logCategory != other.logCategory) return false
    if (logLevel != other.logLevel) return false
    if (logDateTime != other.logDateTime) return false
    return true
  }

  /**
   * Cached in f. A result of 0 is treated as not yet computed, so it is recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = f
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + message.hashCode()
      result = result * 37 + logCategory.hashCode()
      result = result * 37 + logLevel.hashCode()
      result = result * 37 + logDateTime.hashCode()
      f = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """message=${a_2.i0(message)}"""
    result += """logCategory=$logCategory"""
    result += """logLevel=$logLevel"""
    result += """logDateTime=$logDateTime"""
    return result.joinToString(prefix = "ProtoLogMessage{", separator = ", ", postfix = "}")
  }

  /**
   * This form always sets logCategory to DFU, not the decode default TRANSPORT. Messages built
   * here therefore always write tag 2. unknownFields is always e_2.g.
   */
  constructor(message: String, logLevel: LogLevel, logDateTime: Long) : this(message = message,
      logCategory = GroupId.DFU, logLevel = logLevel, logDateTime = logDateTime, unknownFields =
      e_2.g)
  companion object {
    @JvmField
    val ADAPTER: ProtoLogMessageAdapter = ProtoLogMessageAdapter(d_2.LENGTH_DELIMITED,
        ProtoLogMessage::class, s_2.PROTO_3, null)
  }
}
