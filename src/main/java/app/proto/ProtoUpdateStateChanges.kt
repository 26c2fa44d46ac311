/*
 * A protobuf message describing a move from one CommandKind to another, plus a canceled flag.
 * oldState, canceled and unknownFields have defaults, so a caller can build one from newState
 * alone, which has no default. Serialization goes through the adapter in the companion. Equality
 * and hashing cover all three fields and unknownFields.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import okio.ByteString

class ProtoUpdateStateChanges(
  val oldState: CommandKind = CommandKind.NONE,
  val newState: CommandKind,
  val canceled: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProtoUpdateStateChanges, Nothing>(ADAPTER, unknownFields) {
  // Messages are built through their constructors only.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is ProtoUpdateStateChanges &&
        unknownFields == other.unknownFields &&
        oldState == other.oldState &&
        newState == other.newState &&
        canceled == other.canceled
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + oldState.hashCode()
      result = result * 37 + newState.hashCode()
      // canceled contributes the Boolean's own hash, so true and false give different steps.
      result = result * 37 + canceled.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Every field is printed, defaults included, and no value goes through sanitize.
   */
  override fun toString(): String {
    val list = mutableListOf<String>()
    list.add("oldState=$oldState")
    list.add("newState=$newState")
    list.add("canceled=$canceled")

    return list.joinToString(", ", "ProtoUpdateStateChanges{", "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProtoUpdateStateChanges> = ProtoUpdateStateChangesAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ProtoUpdateStateChanges::class,
      Syntax.PROTO_3,
      null
    )
  }
}
