/*
 * Checks Wire message classes against fixed hex encodings. Decoding must fill the typed fields.
 * Encoding must give the same bytes through encodeByteString and through a ProtoWriter driven by
 * hand, and must round-trip. An enum number without a constant is kept as an unknown field, and
 * the enum lookups return null outside their range.
 */
package app.proto

import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProtoMessagesTest {
  /**
   * A second path to the bytes, writing straight to an okio Buffer, so the generated
   * encodeByteString can be compared with the adapter's encode.
   */
  private fun <M> forward(adapter: com.squareup.wire.ProtoAdapter<M>, value: M): ByteString =
    Buffer().also { adapter.encode(ProtoWriter(it), value) }.readByteString()

  @Test
  fun decodesAnUpdateCall() {
    // The fixed bytes must decode to the values asserted below. configuration is a nested message,
    // so it is nullable and is forced after the decode.
    val arg = ProtoUpdateCallArgument.ADAPTER.decode(
      "0a036465761201ab1a020102220e08ac021001180320022880203001".decodeHex())
    assertEquals("dev", arg.deviceUuid)
    assertEquals("ab".decodeHex(), arg.hash)
    assertEquals("0102".decodeHex(), arg.firmwareData)
    val c = arg.configuration!!
    assertEquals(listOf<Any>(300L, true, 3L, ByteWidth.FOUR_BYTE, 4096L, ImageTestMode.CONFIRM_ONLY),
      listOf(c.estimatedSwapTimeMs, c.eraseAppSettings, c.pipelineDepth, c.byteAlignment,
        c.reassemblyBufferSize, c.firmwareUpgradeMode))
  }

  @Test
  fun encodesAndDecodesBack() {
    val slot = ImageSlot(0, 1, "1.2.3", "abcd".decodeHex(), true, false, true, true, false, ByteString.EMPTY)
    val images = ProtoListImagesResponse("u-1", true, listOf(slot))
    val bytes = "0a03752d3110011a1310011a05312e322e332202abcd280138014001"
    assertEquals(bytes, images.encodeByteString().hex())
    assertEquals(bytes, forward(ProtoListImagesResponse.ADAPTER, images).hex())
    // All three paths have to agree: the generated encoding, the hand-driven writer, and decoding
    // back to an equal message.
    assertEquals(images, ProtoListImagesResponse.ADAPTER.decode(bytes.decodeHex()))

    val state = ProtoUpdateStateChangesStreamArg("dev",
      updateStateChanges = ProtoUpdateStateChanges(CommandKind.UPLOAD, CommandKind.TEST, true))
    assertEquals("0a036465762206080210031801", state.encodeByteString().hex())
    assertEquals(state.encodeByteString(), forward(ProtoUpdateStateChangesStreamArg.ADAPTER, state))
    assertEquals(state, ProtoUpdateStateChangesStreamArg.ADAPTER.decode(state.encode()))
    // A message whose only field is at its default value encodes to zero bytes.
    assertEquals(0, ProtoUpdateStateChanges.ADAPTER.encodedSize(ProtoUpdateStateChanges(newState = CommandKind.NONE)))
  }

  @Test
  fun keepsAnUnknownEnumNumberAsAnUnknownField() {
    val bytes = "0a01781802182a".decodeHex()
    // The enum field whose number has no constant is not stored in logLevel. It ends up in
    // unknownFields, and encoding writes it back, so the bytes come out unchanged.
    val message = ProtoLogMessage.ADAPTER.decode(bytes)
    assertEquals(ProtoLogMessage.LogLevel.INFO, message.logLevel)
    assertEquals("182a", message.unknownFields.hex())
    assertEquals(bytes, message.encodeByteString())
  }

  @Test
  fun lookupsGiveNullOutsideTheirRange() {
    // Each lookup returns null for a number that has no constant, not a default.
    assertNull(ByteWidthLookup(ByteWidth::class, ByteWidth.DISABLED).fromValue(5))
    assertNull(ImageTestModeLookup(ImageTestMode::class, ImageTestMode.TEST_ONLY).fromValue(4))
    assertNull(CommandIdLookup(CommandKind::class, CommandKind.NONE).fromValue(-1))
    assertNull(GroupIdLookup(GroupId::class, GroupId.TRANSPORT).fromValue(12))
    assertNull(LogLevelLookup(ProtoLogMessage.LogLevel::class, ProtoLogMessage.LogLevel.DEBUG).fromValue(6))
    assertEquals(GroupId.SUIT, GroupIdLookup(GroupId::class, GroupId.TRANSPORT).fromValue(11))
  }
}
