package app.proto

import app.core.c_2
import j1.d_2
import j1.i_2
import j1.o_2
import j1.r_2
import j1.s_2
import kotlin.reflect.KClass

class ProtoProgressUpdateAdapter(
  fieldEncoding: d_2,
  kc: KClass<*>,
  syntax: s_2,
  defaultValue: Any?
) : i_2<ProtoProgressUpdate>(fieldEncoding, kc, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down.
  // equals() is used for the double so that only +0.0 counts as the default.
  override fun e(protoWriter: r_2, value: ProtoProgressUpdate) {
    protoWriter.d(value.b())
    // Example: a timestamp of -0.0 or NaN fails this test and is written. Only +0.0 is skipped.
    if (!value.timestamp.equals(0.0)) l.g(protoWriter, 3, value.timestamp)
    if (value.imageSize != 0L) j.g(protoWriter, 2, value.imageSize)
    // bytesSent and imageSize are skipped only at exactly 0. Negative values are written.
    if (value.bytesSent != 0L) j.g(protoWriter, 1, value.bytesSent)
  }

  override fun d(protophub: c_2, value: ProtoProgressUpdate) {
    if (value.bytesSent != 0L) j.f(protophub, 1, value.bytesSent)
    if (value.imageSize != 0L) j.f(protophub, 2, value.imageSize)
    if (!value.timestamp.equals(0.0)) l.f(protophub, 3, value.timestamp)
    protophub.i(value.b())
  }

  /**
   * The three tests must match e and d, or the size will not equal the bytes written.
   */
  override fun h(value: ProtoProgressUpdate): Int {
    var a: Int = value.b().c()
    if (value.bytesSent != 0L) a += j.i(1, value.bytesSent)
    if (value.imageSize != 0L) a += j.i(2, value.imageSize)
    if (!value.timestamp.equals(0.0)) a += l.i(3, value.timestamp)
    return a
  }

  override fun b(protoReader: o_2): ProtoProgressUpdate {
    var bytesSent: Long = 0L
    var imageSize: Long = 0L
    // Starting at +0.0 means an absent tag 3 reads back as the value e skipped.
    var timestamp: Double = 0.0
    val d: Long = protoReader.d()
    while (true) {
      val g: Int = protoReader.g()
      if (g == -1) break
      when (g) {
        1 -> bytesSent = j.b(protoReader) as Long
        2 -> imageSize = j.b(protoReader) as Long
        3 -> timestamp = l.b(protoReader) as Double
        else -> protoReader.j(g)
      }
    }
    return ProtoProgressUpdate( bytesSent =  bytesSent, imageSize =  imageSize, timestamp =  timestamp, unknownFields =  protoReader.e(d))
  }
}
