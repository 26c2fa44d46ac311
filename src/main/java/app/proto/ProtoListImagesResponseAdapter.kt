package app.proto

import app.core.c_2
import j1.d_2
import j1.i_2
import j1.o_2
import j1.r_2
import j1.s_2
import kotlin.reflect.KClass

/**
 * Adapter for ProtoListImagesResponse. The writers e and d and the size method h skip the same
 * defaults: empty uuid and false existing. Keep those tests identical so h agrees with what e and
 * d write.
 */
class ProtoListImagesResponseAdapter(
  fieldEncoding: d_2,
  kc: KClass<*>,
  syntax: s_2,
  defaultValue: Any?
) : i_2<ProtoListImagesResponse>(fieldEncoding, kc, syntax, defaultValue) {
  // Reverse writer: unknown fields first, then the fields from the highest tag down
  override fun e(protoWriter: r_2, value: ProtoListImagesResponse) {
    protoWriter.d(value.b())
    ImageSlot.ADAPTER.a().g(protoWriter, 3, value.images)
    if (value.existing != false) f.g(protoWriter, 2, value.existing)
    if (value.uuid != "") n.g(protoWriter, 1, value.uuid)
  }

  /**
   * Same steps as e, in ascending tag order, with value.b() last. When adding a field, change e, d
   * and h together.
   */
  override fun d(protophub: c_2, value: ProtoListImagesResponse) {
    if (value.uuid != "") n.f(protophub, 1, value.uuid)
    if (value.existing != false) f.f(protophub, 2, value.existing)
    ImageSlot.ADAPTER.a().f(protophub, 3, value.images)
    protophub.i(value.b())
  }

  override fun h(value: ProtoListImagesResponse): Int {
    var a: Int = value.b().c()
    if (value.uuid != "") {
      a += n.i(1, value.uuid)
    }
    if (value.existing != false) {
      a += f.i(2, value.existing)
    }
    a += ImageSlot.ADAPTER.a().i(3, value.images)
    return a
  }

  override fun b(protoReader: o_2): ProtoListImagesResponse {
    var uuid: String = ""
    var existing: Boolean = false
    // Each tag-3 record appends one element, so list order follows wire order. uuid and existing
    // keep the last value read.
    val images = mutableListOf<ImageSlot>()
    // d is taken before the first tag is read, and is passed to protoReader.e when the result is
    // built.
    val d: Long = protoReader.d()
    while (true) {
      val g: Int = protoReader.g()
      if (g == -1) break
      when (g) {
        1 -> uuid = n.b(protoReader) as String
        2 -> existing = f.b(protoReader) as Boolean
        3 -> images.add(ImageSlot.ADAPTER.b(protoReader))
        else -> protoReader.j(g)
      }
    }
    return ProtoListImagesResponse( uuid =  uuid, existing =  existing, images =  images, unknownFields =  protoReader.e(d))
  }
}
