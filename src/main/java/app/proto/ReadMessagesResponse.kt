package app.proto

class ReadMessagesResponse(
  val uuid: String,
  protoLogMessage: List<ProtoLogMessage>,
  unknownFields: C2.e_2,
) : j1.f_2(ADAPTER, unknownFields) {
  /**
   * equals, hashCode and toString use this property, not the raw constructor argument.
   */
  val protoLogMessage: List<ProtoLogMessage> = N2.a_2.e0("protoLogMessage", protoLogMessage)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReadMessagesResponse) return false
    if (b() != other.b()) return false
    if (uuid != other.uuid) return false
    if (protoLogMessage != other.protoLogMessage) return false
    return true
  }

  override fun hashCode(): Int {
    // f caches the hash; 0 means it has not been computed yet.
    var result = f
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + uuid.hashCode()
      // Equal lists in the same order hash the same; a different order changes the hash.
      result = result * 37 + protoLogMessage.hashCode()
      f = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=${N2.a_2.i0(uuid)}"""
    // An empty list is left out of the text entirely.
    if (protoLogMessage.isNotEmpty()) result += """protoLogMessage=$protoLogMessage"""
    return result.joinToString(prefix = "ProtoReadMessagesResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: j1.i_2<ReadMessagesResponse> = ReadMessagesResponseAdapter(
      j1.d_2.LENGTH_DELIMITED,
      ReadMessagesResponse::class,
      j1.s_2.PROTO_3,
      null,
    )
  }
}
