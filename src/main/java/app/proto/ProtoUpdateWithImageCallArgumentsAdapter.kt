/*
 * Converts ProtoUpdateWithImageCallArguments to and from bytes. Tag 1 is deviceUuid, tag 2 is a
 * repeated Image and tag 3 is an optional configuration. Each image is written as its own tag-2
 * entry, and decode appends entries in the order read, so list order survives a round trip. An
 * empty deviceUuid, an empty list and a null configuration produce no bytes.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import java.io.IOException
import kotlin.reflect.KClass
import okio.ByteString

class ProtoUpdateWithImageCallArgumentsAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: ProtoUpdateWithImageCallArguments?,
) : ProtoAdapter<ProtoUpdateWithImageCallArguments>(fieldEncoding, type, null, syntax, identity) {
  override fun encodedSize(value: ProtoUpdateWithImageCallArguments): Int {
    var size = value.unknownFields.size
    if (value.deviceUuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.deviceUuid)
    // The repeated adapter sums one tagged, length-prefixed entry per image and adds nothing for
    // an empty list, so no emptiness check is needed.
    size += Image.ADAPTER.asRepeated().encodedSizeWithTag(2, value.images)
    val configuration = value.configuration
    if (configuration != null) size +=
        FirmwareUpgradeConfiguration.ADAPTER.encodedSizeWithTag(3, configuration)
    return size
  }

  @Throws(IOException::class)
  override fun decode(reader: ProtoReader): ProtoUpdateWithImageCallArguments {
    var deviceUuid: String = ""
    // A fresh list is made for each decode. Tag-2 entries need not be adjacent, and every one is
    // appended.
    val images = ArrayList<Image>()
    var configuration: FirmwareUpgradeConfiguration? = null
    val token = reader.beginMessage()
    while (true) {
      when (val tag = reader.nextTag()) {
        -1 -> break

        1 -> deviceUuid = ProtoAdapter.STRING.decode(reader)
        2 -> images.add(Image.ADAPTER.decode(reader))
        // A later tag 3 replaces an earlier configuration rather than merging with it.
        3 -> configuration = FirmwareUpgradeConfiguration.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return ProtoUpdateWithImageCallArguments(deviceUuid, images, configuration,
        reader.endMessageAndGetUnknownFields(token))
  }

  override fun encode(writer: ProtoWriter, value: ProtoUpdateWithImageCallArguments) {
    if (value.deviceUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.deviceUuid)
    // Nothing is written when the list is empty.
    Image.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.images)
    val configuration = value.configuration
    if (configuration != null) FirmwareUpgradeConfiguration.ADAPTER.encodeWithTag(writer, 3,
        configuration)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Fields are written in descending tag order for the reverse writer, so the output matches the
   * forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, value: ProtoUpdateWithImageCallArguments) {
    writer.writeBytes(value.unknownFields)
    val configuration = value.configuration
    if (configuration != null) FirmwareUpgradeConfiguration.ADAPTER.encodeWithTag(writer, 3,
        configuration)
    Image.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.images)
    if (value.deviceUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
        value.deviceUuid)
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoUpdateWithImageCallArguments): ProtoUpdateWithImageCallArguments =
      ProtoUpdateWithImageCallArguments(value.deviceUuid, ArrayList(value.images),
          value.configuration, ByteString.EMPTY)
}
