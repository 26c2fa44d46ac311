/*
 * Holds six firmware-upgrade settings as an immutable proto3 Wire message, and keeps any fields
 * not recognised at decode time as raw bytes in unknownFields. The companion ADAPTER, a
 * FirmwareUpgradeConfigurationAdapter, does all encoding and decoding. Because newBuilder always
 * throws, new values come only from the constructor or from decoding. equals, hashCode and
 * toString all cover the same six fields, and equals and hashCode also cover unknownFields.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

public class FirmwareUpgradeConfiguration constructor(estimatedSwapTimeMs: Long, eraseAppSettings: Boolean,
    pipelineDepth: Long, byteAlignment: ByteWidth, reassemblyBufferSize: Long, firmwareUpgradeMode: ImageTestMode,
    unknownFields: ByteString) : Message<FirmwareUpgradeConfiguration, Nothing>(ADAPTER, unknownFields) {
  /**
   * Message's second type parameter is Nothing, so there is no builder type, and changing any
   * field means constructing a new instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  public val estimatedSwapTimeMs: Long = estimatedSwapTimeMs

  public val eraseAppSettings: Boolean = eraseAppSettings

  public val pipelineDepth: Long = pipelineDepth

  public val byteAlignment: ByteWidth = byteAlignment

  public val reassemblyBufferSize: Long = reassemblyBufferSize

  public val firmwareUpgradeMode: ImageTestMode = firmwareUpgradeMode

  public override fun equals(other: Any?): Boolean {
    if (other === this) {
      return true
    }
    if (other !is FirmwareUpgradeConfiguration) {
      return false
    }
    // unknownFields is compared first, so two messages with the same six values but different
    // preserved unknown bytes are not equal.
    if (unknownFields != other.unknownFields) {
      return false
    }
    if (estimatedSwapTimeMs != other.estimatedSwapTimeMs) {
      return false
    }
    if (eraseAppSettings != other.eraseAppSettings) {
      return false
    }
    if (pipelineDepth != other.pipelineDepth) {
      return false
    }
    if (byteAlignment != other.byteAlignment) {
      return false
    }
    if (reassemblyBufferSize != other.reassemblyBufferSize) {
      return false
    }
    if (firmwareUpgradeMode != other.firmwareUpgradeMode) {
      return false
    }
    return true
  }

  public override fun hashCode(): Int {
    // The hash is computed once and cached in the message.
    var result = super.hashCode
    // Zero means not yet computed, so a mixed result that happens to be 0 is never cached and is
    // recomputed on each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and wraps around on Int overflow. A Long hashes as its high and
      // low 32 bits XORed together, and a Boolean hashes to 1231 for true and 1237 for false.
      result = result * 37 + estimatedSwapTimeMs.hashCode()
      result = result * 37 + eraseAppSettings.hashCode()
      result = result * 37 + pipelineDepth.hashCode()
      result = result * 37 + byteAlignment.hashCode()
      result = result * 37 + reassemblyBufferSize.hashCode()
      result = result * 37 + firmwareUpgradeMode.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """estimatedSwapTimeMs=${estimatedSwapTimeMs}"""
    result += """eraseAppSettings=${eraseAppSettings}"""
    result += """pipelineDepth=${pipelineDepth}"""
    result += """byteAlignment=${byteAlignment}"""
    result += """reassemblyBufferSize=${reassemblyBufferSize}"""
    result += """firmwareUpgradeMode=${firmwareUpgradeMode}"""
    // This gives output such as ProtoFirmwareUpgradeConfiguration{estimatedSwapTimeMs=1500,
    // eraseAppSettings=false, ...}; unknownFields is never printed.
    return result.joinToString(", ", "ProtoFirmwareUpgradeConfiguration{", "}")
  }

  public companion object {
    /**
     * emptyValue is null, so the adapter has no shared default instance. LENGTH_DELIMITED is the
     * wire type this message uses when it is nested as a field of another message.
     */
    public val ADAPTER: FirmwareUpgradeConfigurationAdapter = FirmwareUpgradeConfigurationAdapter(
        fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
        kotlinClass = FirmwareUpgradeConfiguration::class,
        protoSyntax = Syntax.PROTO_3,
        emptyValue = null
    )
  }
}
