package app.proto

import app.core.c_2
import j1.d_2
import j1.i_2
import j1.o_2
import j1.r_2
import j1.s_2
import kotlin.reflect.KClass

class ProtoLogMessageStreamArgAdapter(
  fieldEncoding: d_2,
  kc: KClass<*>,
  syntax: s_2,
  defaultValue: Any?
) : i_2<ProtoLogMessageStreamArg>(fieldEncoding, kc, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun e(protoWriter: r_2, value: ProtoLogMessageStreamArg)
      {
    protoWriter.d(value.b())
    ProtoLogMessage.ADAPTER.g(protoWriter, 4, value.protoLogMessage)
    // error is written only when non-null. A null error reads back as null because decoding starts
    // there.
    if (value.error != null) ProtoError.ADAPTER.g(protoWriter, 3, value.error)
    if (value.done != false) f.g(protoWriter, 2, value.done)
    if (value.uuid != "") n.g(protoWriter, 1, value.uuid)
  }

  /**
   * Ascending tag order, with value.b() last. Keep the tests in step with e and h.
   */
  override fun d(protophub: c_2,
      value: ProtoLogMessageStreamArg) {
    if (value.uuid != "") n.f(protophub, 1, value.uuid)
    if (value.done != false) f.f(protophub, 2, value.done)
    if (value.error != null) ProtoError.ADAPTER.f(protophub, 3, value.error)
    ProtoLogMessage.ADAPTER.f(protophub, 4, value.protoLogMessage)
    protophub.i(value.b())
  }

  override fun h(value: ProtoLogMessageStreamArg): Int {
    var a: Int = value.b().c()
    if (value.uuid != "") a += n.i(1, value.uuid)
    if (value.done != false) a += f.i(2, value.done)
    if (value.error != null) a += ProtoError.ADAPTER.i(3, value.error)
    a += ProtoLogMessage.ADAPTER.i(4, value.protoLogMessage)
    return a
  }

  override fun b(protoReader: o_2): ProtoLogMessageStreamArg {
    var uuid: String = ""
    var done: Boolean = false
    var error: ProtoError? = null
    // Both messages start as null. A repeated tag 3 or tag 4 replaces the earlier message rather
    // than merging with it.
    var protoLogMessage: ProtoLogMessage? = null
    val d: Long = protoReader.d()
    while (true) {
      val g: Int = protoReader.g()
      // The loop ends only when g() yields -1. A repeated scalar tag overwrites the value read
      // before it.
      if (g == -1) break
      when (g) {
        1 -> uuid = n.b(protoReader) as String
        2 -> done = f.b(protoReader) as Boolean
        3 -> error = ProtoError.ADAPTER.b(protoReader)
        4 -> protoLogMessage = ProtoLogMessage.ADAPTER.b(protoReader)
        else -> protoReader.j(g)
      }
    }
    return ProtoLogMessageStreamArg( uuid =  uuid, done =  done, error =  error, protoLogMessage =  protoLogMessage, unknownFields =  protoReader.e(d))
  }
}
