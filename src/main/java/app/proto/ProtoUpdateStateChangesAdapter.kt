/*
 * Reads and writes ProtoUpdateStateChanges. Tag 1 is oldState and tag 2 is newState, both
 * CommandKind enums, and tag 3 is canceled. A field equal to its default (CommandKind.NONE or
 * false) is skipped on output, and decode starts from those same defaults, so skipped fields come
 * back unchanged. Enum numbers with no matching constant are moved into unknown fields rather than
 * failing the decode.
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

class ProtoUpdateStateChangesAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: ProtoUpdateStateChanges?,
) : ProtoAdapter<ProtoUpdateStateChanges>(fieldEncoding, type, null, syntax, identity) {
  override fun encodedSize(value: ProtoUpdateStateChanges): Int {
    var size = value.unknownFields.size
    if (value.oldState != CommandKind.NONE) size += CommandKind.ADAPTER.encodedSizeWithTag(1,
        value.oldState)
    // newState is skipped when it equals NONE even though the constructor requires it. Decode then
    // refills it with NONE.
    if (value.newState != CommandKind.NONE) size += CommandKind.ADAPTER.encodedSizeWithTag(2,
        value.newState)
    // Example: canceled true adds 2 bytes, one tag byte for field 3 and one varint byte for the
    // value.
    if (value.canceled != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.canceled)
    return size
  }

  @Throws(IOException::class)
  override fun decode(reader: ProtoReader): ProtoUpdateStateChanges {
    var oldState: CommandKind = CommandKind.NONE
    var newState: CommandKind = CommandKind.NONE
    var canceled: Boolean = false
    val token = reader.beginMessage()
    while (true) {
      when (val tag = reader.nextTag()) {
        -1 -> break

        // An enum number with no CommandKind constant throws. The raw value is then stored as a
        // varint unknown field under the same tag, so it survives a re-encode, and oldState keeps
        // whatever it held before.
        1 -> try {
          oldState = CommandKind.ADAPTER.decode(reader)
        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
        }

        2 -> try {
          newState = CommandKind.ADAPTER.decode(reader)
        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
        }

        // A later occurrence of any tag overwrites an earlier one.
        3 -> canceled = ProtoAdapter.BOOL.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return ProtoUpdateStateChanges(oldState, newState, canceled,
        reader.endMessageAndGetUnknownFields(token))
  }

  override fun encode(writer: ProtoWriter, value: ProtoUpdateStateChanges) {
    if (value.oldState != CommandKind.NONE) CommandKind.ADAPTER.encodeWithTag(writer, 1,
        value.oldState)
    if (value.newState != CommandKind.NONE) CommandKind.ADAPTER.encodeWithTag(writer, 2,
        value.newState)
    if (value.canceled != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.canceled)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Fields go in reverse tag order because the reverse writer prepends. The final bytes read 1, 2,
   * 3 and then the unknown fields, matching the forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, value: ProtoUpdateStateChanges) {
    writer.writeBytes(value.unknownFields)
    if (value.canceled != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.canceled)
    if (value.newState != CommandKind.NONE) CommandKind.ADAPTER.encodeWithTag(writer, 2,
        value.newState)
    if (value.oldState != CommandKind.NONE) CommandKind.ADAPTER.encodeWithTag(writer, 1,
        value.oldState)
  }

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProtoUpdateStateChanges): ProtoUpdateStateChanges =
      ProtoUpdateStateChanges(value.oldState, value.newState, value.canceled, ByteString.EMPTY)
}
