/*
 * Carries a progress report: bytesSent and imageSize as Long counts and a Double timestamp, plus
 * unknown field bytes kept for re-encoding. The companion ADAPTER, passed to the Message base,
 * converts instances into bytes and back. equals, hashCode and toString all read the same values.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

class ProtoProgressUpdate(
  val bytesSent: Long,
  val imageSize: Long,
  val timestamp: Double,
  unknownFields: ByteString
) : Message<ProtoProgressUpdate, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoProgressUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (bytesSent != other.bytesSent) return false
    if (imageSize != other.imageSize) return false
    // Kotlin's != on a non-null Double compares numerically. So +0.0 equals -0.0 here, and two
    // separate instances whose timestamp is NaN are never equal.
    if (timestamp != other.timestamp) return false
    return true
  }

  /**
   * The result is kept in super.hashCode and reused while non-zero. A hash that works out to 0 is
   * recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + bytesSent.hashCode()
      result = result * 37 + imageSize.hashCode()
      result = result * 37 + timestamp.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """bytesSent=$bytesSent"""
    result += """imageSize=$imageSize"""
    result += """timestamp=$timestamp"""
    return result.joinToString(prefix = "ProtoProgressUpdate{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoProgressUpdateAdapter = ProtoProgressUpdateAdapter(FieldEncoding.LENGTH_DELIMITED,
        ProtoProgressUpdate::class, Syntax.PROTO_3, null)
  }
}
