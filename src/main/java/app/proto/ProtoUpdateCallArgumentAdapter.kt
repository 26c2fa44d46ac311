package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

class ProtoUpdateCallArgumentAdapter(
    encoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ProtoUpdateCallArgument?,
) : ProtoAdapter<ProtoUpdateCallArgument>(encoding, type, null, syntax, identity) {
  /**
   * Tag 2 (hash) is sized with no default check, unlike tags 1, 3 and 4.
   */
  override fun encodedSize(value: ProtoUpdateCallArgument): Int {
    var size = value.unknownFields.size
    if (value.deviceUuid != "") size += STRING.encodedSizeWithTag(1, value.deviceUuid)
    size += BYTES.encodedSizeWithTag(2, value.hash)
    // firmwareData is skipped when it equals ByteString.EMPTY, the same value decode starts it from. So a
    // round trip leaves it unchanged.
    if (value.firmwareData != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(3, value.firmwareData)
    if (value.configuration != null) size += FirmwareUpgradeConfiguration.ADAPTER.encodedSizeWithTag(4, value.configuration)
    return size
  }

  /**
   * This must stay consistent with encodedSize(): the same four conditions decide which tags are
   * written.
   */
  override fun encode(writer: ProtoWriter, value: ProtoUpdateCallArgument) {
    if (value.deviceUuid != "") STRING.encodeWithTag(writer, 1, value.deviceUuid)
    BYTES.encodeWithTag(writer, 2, value.hash)
    if (value.firmwareData != ByteString.EMPTY) BYTES.encodeWithTag(writer, 3, value.firmwareData)
    if (value.configuration != null) FirmwareUpgradeConfiguration.ADAPTER.encodeWithTag(writer, 4, value.configuration)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Fields go in descending tag order (4, 3, 2, 1) after value.unknownFields, mirroring
   * encode(ProtoWriter, ...).
   */
  override fun encode(writer: ReverseProtoWriter, value: ProtoUpdateCallArgument) {
    writer.writeBytes(value.unknownFields)
    if (value.configuration != null) FirmwareUpgradeConfiguration.ADAPTER.encodeWithTag(writer, 4, value.configuration)
    if (value.firmwareData != ByteString.EMPTY) BYTES.encodeWithTag(writer, 3, value.firmwareData)
    BYTES.encodeWithTag(writer, 2, value.hash)
    if (value.deviceUuid != "") STRING.encodeWithTag(writer, 1, value.deviceUuid)
  }

  /**
   * If tag 2 never appears, hash stays null; configuration is likewise null without tag 4. A
   * repeated tag keeps the last value.
   */
  override fun decode(reader: ProtoReader): ProtoUpdateCallArgument {
    var deviceUuid: String = ""
    var hash: ByteString? = null
    var firmwareData: ByteString = ByteString.EMPTY
    var configuration: FirmwareUpgradeConfiguration? = null
    // beginMessage() opens the message; endMessageAndGetUnknownFields() closes it and returns the
    // fields that were not recognised.
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      if (tag == -1) break
      when (tag) {
        1 -> deviceUuid = STRING.decode(reader)
        2 -> hash = BYTES.decode(reader)
        3 -> firmwareData = BYTES.decode(reader)
        4 -> configuration = FirmwareUpgradeConfiguration.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    return ProtoUpdateCallArgument(
      deviceUuid = deviceUuid,
      hash = hash,
      firmwareData = firmwareData,
      configuration = configuration,
      unknownFields = unknownFields,
    )
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoUpdateCallArgument): ProtoUpdateCallArgument =
      ProtoUpdateCallArgument(value.deviceUuid, value.hash, value.firmwareData, value.configuration, ByteString.EMPTY)
}
