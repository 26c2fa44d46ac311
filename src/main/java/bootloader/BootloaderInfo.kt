package bootloader

import proto.ResponseBase

/** The bootloader's answer: its [mode] and whether it refuses downgrades. */
class BootloaderInfo(@JvmField val mode: Int, @JvmField val noDowngrade: Boolean, rc: Int = 0) : ResponseBase(rc)
