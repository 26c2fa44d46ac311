package bootloader

import proto.ResponseCode

/** The bootloader's answer: its [mode] and whether it refuses downgrades. */
class BootloaderInfo(@JvmField val mode: Int, @JvmField val noDowngrade: Boolean, rc: Int = 0) : ResponseCode(rc)
