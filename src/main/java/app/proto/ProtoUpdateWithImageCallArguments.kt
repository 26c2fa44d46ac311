/*
 * A protobuf message asking for an update of one device, identified by a uuid string, from a list
 * of Image messages with an optional FirmwareUpgradeConfiguration. The constructor takes a mutable
 * ArrayList, but the images property holds a read-only copy. Equality, hashing and the string form
 * all work on that copy. Serialization goes through the adapter in the companion object.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class ProtoUpdateWithImageCallArguments(
  val deviceUuid: String,
  images: ArrayList<Image>,
  val configuration: FirmwareUpgradeConfiguration?,
  unknownFields: ByteString,
) : Message<ProtoUpdateWithImageCallArguments, Nothing>(ADAPTER, unknownFields) {
  /**
   * Changes made to the caller's ArrayList after construction are not seen here.
   */
  val images: List<Image> = immutableCopyOf("images", images)

  // Messages are built through their constructors only.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is ProtoUpdateWithImageCallArguments &&
        unknownFields == other.unknownFields &&
        deviceUuid == other.deviceUuid &&
        images == other.images &&
        configuration == other.configuration
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + deviceUuid.hashCode()
      // List hashing depends on element order, so the same images in a different order give a
      // different hash and compare unequal.
      result = result * 37 + images.hashCode()
      result = result * 37 + (configuration?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val list = mutableListOf<String>()
    list.add("device_uuid=${sanitize(deviceUuid)}")
    // An empty image list is left out of the text, as is a null configuration.
    if (images.isNotEmpty())
      list.add("images=$images")
    if (configuration != null)
      list.add("configuration=$configuration")

    return list.joinToString(", ", "ProtoUpdateWithImageCallArguments{", "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProtoUpdateWithImageCallArguments> =
        ProtoUpdateWithImageCallArgumentsAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ProtoUpdateWithImageCallArguments::class,
      Syntax.PROTO_3,
      null
    )
  }
}
