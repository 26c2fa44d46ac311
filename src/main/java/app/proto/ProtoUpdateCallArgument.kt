/*
 * An immutable protobuf message that names a device by a UUID string and carries firmware bytes,
 * an optional hash and an optional FirmwareUpgradeConfiguration. Any unrecognized fields are held
 * in unknownFields. The companion supplies the adapter that serializes it, while the class itself
 * provides value equality, a cached hash and a readable string form.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * hash and configuration may be null, while deviceUuid and firmwareData must always be given. No
 * constructor argument has a default.
 */
class ProtoUpdateCallArgument(
  val deviceUuid: String,
  val hash: ByteString?,
  val firmwareData: ByteString,
  val configuration: FirmwareUpgradeConfiguration?,
  unknownFields: ByteString,
) : Message<ProtoUpdateCallArgument, Nothing>(ADAPTER, unknownFields) {
  // Messages are built through their constructors only.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is ProtoUpdateCallArgument &&
        unknownFields == other.unknownFields &&
        deviceUuid == other.deviceUuid &&
        hash == other.hash &&
        firmwareData == other.firmwareData &&
        configuration == other.configuration
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + deviceUuid.hashCode()
      // A null field contributes 0 here, the same as a present value whose hash is 0.
      result = result * 37 + (hash?.hashCode() ?: 0)
      result = result * 37 + firmwareData.hashCode()
      result = result * 37 + (configuration?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val list = mutableListOf<String>()
    // Only device_uuid goes through sanitize. The byte fields use ByteString's own text form, and
    // null optional fields are left out of the output.
    list.add("device_uuid=${sanitize(deviceUuid)}")
    if (hash != null)
      list.add("hash=$hash")
    list.add("firmware_data=$firmwareData")
    if (configuration != null)
      list.add("configuration=$configuration")

    return list.joinToString(", ", "ProtoUpdateCallArgument{", "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProtoUpdateCallArgument> = ProtoUpdateCallArgumentAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ProtoUpdateCallArgument::class,
      Syntax.PROTO_3,
      null
    )
  }
}
