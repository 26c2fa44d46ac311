package app.proto

import kotlin.reflect.KClass

class MessageAdapter(
    encoding: j1.d_2,
    type: KClass<*>,
    syntax: j1.s_2,
    identity: ProtoUpdateCallArgument?,
) : j1.i_2<ProtoUpdateCallArgument>(encoding, type, syntax, identity) {
  /**
   * Tag 2 (hash) is sized with no default check, unlike tags 1, 3 and 4.
   */
  override fun h(value: ProtoUpdateCallArgument): Int {
    var size = value.b().c()
    if (value.deviceUuid != "") size += j1.i_2.n.i(1, value.deviceUuid)
    size += j1.i_2.m.i(2, value.hash)
    // firmwareData is skipped when it equals C2.e_2.g, the same value b() starts it from. So a
    // round trip leaves it unchanged.
    if (value.firmwareData != C2.e_2.g) size += j1.i_2.m.i(3, value.firmwareData)
    if (value.configuration != null) size += FirmwareUpgradeConfiguration.ADAPTER.i(4, value.configuration)
    return size
  }

  /**
   * This must stay consistent with h(): the same four conditions decide which tags are written.
   */
  override fun d(writer: e1.c_2, value: ProtoUpdateCallArgument) {
    if (value.deviceUuid != "") j1.i_2.n.f(writer, 1, value.deviceUuid)
    j1.i_2.m.f(writer, 2, value.hash)
    if (value.firmwareData != C2.e_2.g) j1.i_2.m.f(writer, 3, value.firmwareData)
    if (value.configuration != null) FirmwareUpgradeConfiguration.ADAPTER.f(writer, 4, value.configuration)
    writer.i(value.b())
  }

  /**
   * Fields go in descending tag order (4, 3, 2, 1) after value.b(), mirroring d().
   */
  override fun e(writer: j1.r_2, value: ProtoUpdateCallArgument) {
    writer.d(value.b())
    if (value.configuration != null) FirmwareUpgradeConfiguration.ADAPTER.g(writer, 4, value.configuration)
    if (value.firmwareData != C2.e_2.g) j1.i_2.m.g(writer, 3, value.firmwareData)
    j1.i_2.m.g(writer, 2, value.hash)
    if (value.deviceUuid != "") j1.i_2.n.g(writer, 1, value.deviceUuid)
  }

  /**
   * If tag 2 never appears, hash stays null; configuration is likewise null without tag 4. A
   * repeated tag keeps the last value.
   */
  override fun b(reader: j1.o_2): ProtoUpdateCallArgument {
    var deviceUuid: String = ""
    var hash: C2.e_2? = null
    var firmwareData: C2.e_2 = C2.e_2.g
    var configuration: FirmwareUpgradeConfiguration? = null
    // d() opens the message; e() closes it and returns the fields that were not recognised.
    val token = reader.d()
    while (true) {
      val tag = reader.g()
      if (tag == -1) break
      when (tag) {
        1 -> deviceUuid = j1.i_2.n.b(reader)
        2 -> hash = j1.i_2.m.b(reader)
        3 -> firmwareData = j1.i_2.m.b(reader)
        4 -> configuration = FirmwareUpgradeConfiguration.ADAPTER.b(reader)
        else -> reader.j(tag)
      }
    }
    val unknownFields = reader.e(token)
    return ProtoUpdateCallArgument(
      deviceUuid = deviceUuid,
      hash = hash,
      firmwareData = firmwareData,
      configuration = configuration,
      unknownFields = unknownFields,
    )
  }
}
