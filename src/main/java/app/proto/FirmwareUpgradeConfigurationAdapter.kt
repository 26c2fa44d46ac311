/*
 * Converts FirmwareUpgradeConfiguration values to and from protobuf bytes by proto3 rules. A field
 * holding its default (0, false, ByteWidth.DISABLED or ImageTestMode.TEST_ONLY) is left out on
 * write, and a missing field is read back as that same default. encodedSize and both encode
 * methods must test identical conditions: encodedSize gives the length written before a nested
 * message, and the reverse writer must produce the same bytes as the forward one. decode accepts
 * fields in any order and keeps unrecognised tags and unrecognised enum numbers as unknown fields,
 * which are written back after the known fields.
 */
package app.proto

import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

public class FirmwareUpgradeConfigurationAdapter(fieldEncoding: FieldEncoding, kotlinClass: KClass<*>,
    protoSyntax: Syntax, emptyValue: FirmwareUpgradeConfiguration?) : ProtoAdapter<FirmwareUpgradeConfiguration>(fieldEncoding,
    kotlinClass, null, protoSyntax, emptyValue) {
  /**
   * Sums the tag-plus-value byte counts of every non-default field and adds the raw unknown bytes.
   * For example, estimatedSwapTimeMs = 1500 alone gives 1 tag byte plus 2 varint bytes, so 3;
   * eraseAppSettings = true adds 2 more.
   */
  public override fun encodedSize(value: FirmwareUpgradeConfiguration): Int {
    var size = value.unknownFields.size
    // INT64 writes a negative number as a 10-byte varint, so estimatedSwapTimeMs = -1 costs 11
    // bytes with its tag. pipelineDepth on tag 3 follows the same rule.
    if (value.estimatedSwapTimeMs != 0L) {
      size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.estimatedSwapTimeMs)
    }
    if (value.eraseAppSettings) {
      size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.eraseAppSettings)
    }
    if (value.pipelineDepth != 0L) {
      size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.pipelineDepth)
    }
    if (value.byteAlignment != ByteWidth.DISABLED) {
      size += ByteWidth.ADAPTER.encodedSizeWithTag(4, value.byteAlignment)
    }
    if (value.reassemblyBufferSize != 0L) {
      // reassemblyBufferSize uses UINT64, so a negative Long is written as an unsigned value above
      // 2^63 and still takes 10 varint bytes.
      size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.reassemblyBufferSize)
    }
    // TEST_ONLY is the value decode starts from, so it acts as the proto3 default and is never
    // written.
    if (value.firmwareUpgradeMode != ImageTestMode.TEST_ONLY) {
      size += ImageTestMode.ADAPTER.encodedSizeWithTag(6, value.firmwareUpgradeMode)
    }
    return size
  }

  public override fun encode(writer: ProtoWriter, value: FirmwareUpgradeConfiguration): Unit {
    if (value.estimatedSwapTimeMs != 0L) {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.estimatedSwapTimeMs)
    }
    if (value.eraseAppSettings) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.eraseAppSettings)
    }
    if (value.pipelineDepth != 0L) {
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.pipelineDepth)
    }
    if (value.byteAlignment != ByteWidth.DISABLED) {
      ByteWidth.ADAPTER.encodeWithTag(writer, 4, value.byteAlignment)
    }
    if (value.reassemblyBufferSize != 0L) {
      ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.reassemblyBufferSize)
    }
    if (value.firmwareUpgradeMode != ImageTestMode.TEST_ONLY) {
      ImageTestMode.ADAPTER.encodeWithTag(writer, 6, value.firmwareUpgradeMode)
    }
    // Unknown fields go after all known ones. A value decoded from input that had extra tags
    // therefore re-encodes with those bytes intact, though possibly in a different position.
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, value: FirmwareUpgradeConfiguration): Unit {
    // The reverse writer takes the unknown fields first and the known fields from last to first.
    writer.writeBytes(value.unknownFields)
    if (value.firmwareUpgradeMode != ImageTestMode.TEST_ONLY) {
      ImageTestMode.ADAPTER.encodeWithTag(writer, 6, value.firmwareUpgradeMode)
    }
    if (value.reassemblyBufferSize != 0L) {
      ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.reassemblyBufferSize)
    }
    if (value.byteAlignment != ByteWidth.DISABLED) {
      ByteWidth.ADAPTER.encodeWithTag(writer, 4, value.byteAlignment)
    }
    if (value.pipelineDepth != 0L) {
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.pipelineDepth)
    }
    if (value.eraseAppSettings) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.eraseAppSettings)
    }
    if (value.estimatedSwapTimeMs != 0L) {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.estimatedSwapTimeMs)
    }
  }

  /**
   * Fields start at the same defaults that encode skips, so empty input yields 0, false, DISABLED
   * and TEST_ONLY. If a tag appears twice, its last value wins.
   */
  public override fun decode(reader: ProtoReader): FirmwareUpgradeConfiguration {
    var estimatedSwapTimeMs: Long = 0L
    var eraseAppSettings: Boolean = false
    var pipelineDepth: Long = 0L
    var byteAlignment: ByteWidth = ByteWidth.DISABLED
    var reassemblyBufferSize: Long = 0L
    var firmwareUpgradeMode: ImageTestMode = ImageTestMode.TEST_ONLY
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      // nextTag returns -1 once this message's bytes are used up.
      if (tag == -1) break
      // The try covers one field at a time, so a bad enum number affects only that field. The enum
      // variable keeps whatever value it held before, which is the default unless an earlier
      // occurrence set it.
      try {
        when (tag) {
          1 -> estimatedSwapTimeMs = ProtoAdapter.INT64.decode(reader)

          2 -> eraseAppSettings = ProtoAdapter.BOOL.decode(reader)

          3 -> pipelineDepth = ProtoAdapter.INT64.decode(reader)

          4 -> byteAlignment = ByteWidth.ADAPTER.decode(reader)

          5 -> reassemblyBufferSize = ProtoAdapter.UINT64.decode(reader)

          6 -> firmwareUpgradeMode = ImageTestMode.ADAPTER.decode(reader)

          else -> reader.readUnknownField(tag)
        }
      } catch (e: EnumConstantNotFoundException) {
        // Unknown enum values are kept as unknown fields.
        reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
      }
    }
    // The call must receive the token from beginMessage. It returns the bytes gathered by
    // readUnknownField and addUnknownField during the loop.
    return FirmwareUpgradeConfiguration(
        estimatedSwapTimeMs = estimatedSwapTimeMs,
        eraseAppSettings = eraseAppSettings,
        pipelineDepth = pipelineDepth,
        byteAlignment = byteAlignment,
        reassemblyBufferSize = reassemblyBufferSize,
        firmwareUpgradeMode = firmwareUpgradeMode,
        unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: FirmwareUpgradeConfiguration): FirmwareUpgradeConfiguration =
      FirmwareUpgradeConfiguration(value.estimatedSwapTimeMs, value.eraseAppSettings, value.pipelineDepth, value.byteAlignment, value.reassemblyBufferSize, value.firmwareUpgradeMode, ByteString.EMPTY)
}
