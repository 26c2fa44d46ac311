package app.proto

import app.core.c_2
import j1.d_2
import j1.h_2
import j1.i_2
import j1.o_2
import j1.r_2
import j1.s_2
import kotlin.reflect.KClass

class ProtoLogMessageAdapter(
  fieldEncoding: d_2,
  kc: KClass<*>,
  syntax: s_2,
  defaultValue: Any?
) : i_2<ProtoLogMessage>(fieldEncoding, kc, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun e(protoWriter: r_2, value: ProtoLogMessage) {
    protoWriter.d(value.b())
    // Only values other than 0, DEBUG, TRANSPORT and "" are written. Decoding starts from these
    // same values, so a skipped field reads back unchanged.
    if (value.logDateTime != 0L) i.g(protoWriter, 4, value.logDateTime)
    if (value.logLevel != LogLevel.DEBUG) LogLevel.ADAPTER.g(protoWriter, 3, value.logLevel)
    if (value.logCategory != GroupId.TRANSPORT) GroupId.ADAPTER.g(protoWriter, 2, value.logCategory)
    if (value.message != "") n.g(protoWriter, 1, value.message)
  }

  /**
   * Ascending tag order, with value.b() last. The four tests must match those in e and h, or h
   * will not equal the bytes written.
   */
  override fun d(protophub: c_2, value: ProtoLogMessage) {
    if (value.message != "") n.f(protophub, 1, value.message)
    if (value.logCategory != GroupId.TRANSPORT) GroupId.ADAPTER.f(protophub, 2, value.logCategory)
    if (value.logLevel != LogLevel.DEBUG) LogLevel.ADAPTER.f(protophub, 3, value.logLevel)
    if (value.logDateTime != 0L) i.f(protophub, 4, value.logDateTime)
    protophub.i(value.b())
  }

  override fun h(value: ProtoLogMessage): Int {
    var a: Int = value.b().c()
    if (value.message != "") a += n.i(1, value.message)
    if (value.logCategory != GroupId.TRANSPORT) a += GroupId.ADAPTER.i(2, value.logCategory)
    if (value.logLevel != LogLevel.DEBUG) a += LogLevel.ADAPTER.i(3, value.logLevel)
    if (value.logDateTime != 0L) a += i.i(4, value.logDateTime)
    return a
  }

  override fun b(protoReader: o_2): ProtoLogMessage {
    var message: String = ""
    // These starting values are the defaults the writers skip. An absent tag leaves them as they
    // are.
    var logCategory: GroupId = GroupId.TRANSPORT
    var logLevel: LogLevel = LogLevel.DEBUG
    var logDateTime: Long = 0L
    val d: Long = protoReader.d()
    while (true) {
      val g: Int = protoReader.g()
      if (g == -1) break
      when (g) {
        1 -> message = n.b(protoReader) as String
        // An unknown enum value is kept as an unknown field
        2 ->try {
          logCategory = GroupId.ADAPTER.b(protoReader)
        } catch (e: h_2) {
          protoReader.a(g, d_2.VARINT, e.c.toLong())
        }
        3 ->try {
          // As for tag 2: a failed read leaves logLevel at DEBUG or its last good value.
          logLevel = LogLevel.ADAPTER.b(protoReader)
        } catch (e: h_2) {
          protoReader.a(g, d_2.VARINT, e.c.toLong())
        }
        // A logDateTime of 0 cannot be told apart from an absent tag 4.
        4 -> logDateTime = i.b(protoReader) as Long
        else -> protoReader.j(g)
      }
    }
    return ProtoLogMessage( message =  message, logCategory =  logCategory, logLevel =  logLevel, logDateTime =  logDateTime, unknownFields =  protoReader.e(d))
  }
}
