package app.proto

import kotlin.reflect.KClass

class ReadLogCallArgumentsAdapter(
    encoding: j1.d_2,
    type: KClass<*>,
    syntax: j1.s_2,
    identity: ReadLogCallArguments?,
) : j1.i_2<ReadLogCallArguments>(encoding, type, syntax, identity) {
  /**
   * Under proto3, an empty uuid or a false clearLogs adds nothing to the size. This matches the
   * skips in d() and e().
   */
  override fun h(value: ReadLogCallArguments): Int {
    var size = value.b().c()
    if (value.uuid != "") size += j1.i_2.n.i(1, value.uuid)
    if (value.clearLogs) size += j1.i_2.f.i(2, value.clearLogs)
    return size
  }

  /**
   * Fields are written in ascending tag order (1, then 2).
   */
  override fun d(writer: e1.c_2, value: ReadLogCallArguments) {
    if (value.uuid != "") j1.i_2.n.f(writer, 1, value.uuid)
    if (value.clearLogs) j1.i_2.f.f(writer, 2, value.clearLogs)
    writer.i(value.b())
  }

  /**
   * This is the reverse of d(): value.b() goes first, then tag 2, then tag 1.
   */
  override fun e(writer: j1.r_2, value: ReadLogCallArguments) {
    writer.d(value.b())
    if (value.clearLogs) j1.i_2.f.g(writer, 2, value.clearLogs)
    if (value.uuid != "") j1.i_2.n.g(writer, 1, value.uuid)
  }

  /**
   * A field missing from the input keeps its default of "" or false. If a tag repeats, the last
   * value wins.
   */
  override fun b(reader: j1.o_2): ReadLogCallArguments {
    var uuid: String = ""
    var clearLogs: Boolean = false
    // d() opens the message; e() closes it and returns the fields that were not recognised.
    val token = reader.d()
    while (true) {
      val tag = reader.g()
      if (tag == -1) break
      when (tag) {
        1 -> uuid = j1.i_2.n.b(reader)
        2 -> clearLogs = j1.i_2.f.b(reader)
        else -> reader.j(tag)
      }
    }
    val unknownFields = reader.e(token)
    return ReadLogCallArguments(
      uuid = uuid,
      clearLogs = clearLogs,
      unknownFields = unknownFields,
    )
  }
}
