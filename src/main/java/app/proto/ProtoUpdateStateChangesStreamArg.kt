/*
 * A protobuf message for one item of a stream of update-state events, keyed by a uuid string. done
 * flags the end, and error or updateStateChanges carry the payload. Both nested messages are
 * optional, and nothing here stops both, or neither, from being set. The companion adapter handles
 * serialization, while this class gives value equality over all fields plus unknownFields, a
 * cached hash and a string form.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Only uuid is required. done defaults to false and the nested messages default to null.
 */
class ProtoUpdateStateChangesStreamArg(
  val uuid: String,
  val done: Boolean = false,
  val error: ProtoError? = null,
  val updateStateChanges: ProtoUpdateStateChanges? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProtoUpdateStateChangesStreamArg, Nothing>(ADAPTER, unknownFields) {
  // Messages are built through their constructors only.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is ProtoUpdateStateChangesStreamArg &&
        unknownFields == other.unknownFields &&
        uuid == other.uuid &&
        done == other.done &&
        error == other.error &&
        updateStateChanges == other.updateStateChanges
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + done.hashCode()
      // Nested messages contribute their own cached hashes, and a null one contributes 0.
      result = result * 37 + (error?.hashCode() ?: 0)
      result = result * 37 + (updateStateChanges?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val list = mutableListOf<String>()
    // Nested messages are printed through their own toString and omitted when null, while done
    // always appears.
    list.add("uuid=${sanitize(uuid)}")
    list.add("done=$done")
    if (error != null)
      list.add("error=$error")
    if (updateStateChanges != null)
      list.add("updateStateChanges=$updateStateChanges")

    return list.joinToString(", ", "ProtoUpdateStateChangesStreamArg{", "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProtoUpdateStateChangesStreamArg> =
        ProtoUpdateStateChangesStreamArgAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ProtoUpdateStateChangesStreamArg::class,
      Syntax.PROTO_3,
      null
    )
  }
}
