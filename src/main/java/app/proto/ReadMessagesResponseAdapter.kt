package app.proto

import kotlin.reflect.KClass

class ReadMessagesResponseAdapter(
    encoding: j1.d_2,
    type: KClass<*>,
    syntax: j1.s_2,
    identity: ReadMessagesResponse?,
) : j1.i_2<ReadMessagesResponse>(encoding, type, syntax, identity) {
  override fun h(value: ReadMessagesResponse): Int {
    // Tag 2 is always passed to the list adapter, so its size counts every entry. An empty list is
    // the only case with no per-entry cost.
    var size = value.b().c()
    if (value.uuid != "") size += j1.i_2.n.i(1, value.uuid)
    size += ProtoLogMessage.ADAPTER.a().i(2, value.protoLogMessage)
    return size
  }

  /**
   * Tag 1 is skipped when empty; tag 2 entries follow in list order.
   */
  override fun d(writer: e1.c_2, value: ReadMessagesResponse) {
    if (value.uuid != "") j1.i_2.n.f(writer, 1, value.uuid)
    ProtoLogMessage.ADAPTER.a().f(writer, 2, value.protoLogMessage)
    writer.i(value.b())
  }

  /**
   * The order is reversed from d(): value.b() first, then the list, then uuid.
   */
  override fun e(writer: j1.r_2, value: ReadMessagesResponse) {
    writer.d(value.b())
    ProtoLogMessage.ADAPTER.a().g(writer, 2, value.protoLogMessage)
    if (value.uuid != "") j1.i_2.n.g(writer, 1, value.uuid)
  }

  /**
   * Each tag-2 occurrence appends one message, so the input order is kept. With no tag 2, the
   * result is an empty list.
   */
  override fun b(reader: j1.o_2): ReadMessagesResponse {
    var uuid: String = ""
    val protoLogMessage = mutableListOf<ProtoLogMessage>()
    // d() opens the message; e() closes it and returns the fields that were not recognised.
    val token = reader.d()
    while (true) {
      val tag = reader.g()
      if (tag == -1) break
      when (tag) {
        1 -> uuid = j1.i_2.n.b(reader)
        2 -> protoLogMessage.add(ProtoLogMessage.ADAPTER.b(reader))
        else -> reader.j(tag)
      }
    }
    val unknownFields = reader.e(token)
    return ReadMessagesResponse(
      uuid = uuid,
      protoLogMessage = protoLogMessage,
      unknownFields = unknownFields,
    )
  }
}
