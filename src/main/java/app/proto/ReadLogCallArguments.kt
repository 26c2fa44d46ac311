package app.proto

class ReadLogCallArguments(
  val uuid: String,
  val clearLogs: Boolean,
  unknownFields: C2.e_2,
) : j1.f_2(ADAPTER, unknownFields) {

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReadLogCallArguments) return false
    // value.b() must also be equal, not only uuid and clearLogs.
    if (b() != other.b()) return false
    if (uuid != other.uuid) return false
    if (clearLogs != other.clearLogs) return false
    return true
  }

  override fun hashCode(): Int {
    // f caches the hash; 0 means it has not been computed yet.
    var result = f
    // A hash that really comes out as 0 is recomputed on every call.
    if (result == 0) {
      result = b().hashCode()
      // Multiplier 37: for example, a prior result of 1 with a uuid hash of 2 gives 39.
      result = result * 37 + uuid.hashCode()
      result = result * 37 + clearLogs.hashCode()
      f = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=${N2.a_2.i0(uuid)}"""
    result += """clearLogs=$clearLogs"""
    return result.joinToString(prefix = "ProtoReadLogCallArguments{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: j1.i_2<ReadLogCallArguments> = ReadLogCallArgumentsAdapter(
      j1.d_2.LENGTH_DELIMITED,
      ReadLogCallArguments::class,
      j1.s_2.PROTO_3,
      null,
    )
  }
}
