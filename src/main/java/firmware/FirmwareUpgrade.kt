package firmware

import logging.LogSink
import tasks.TaskEmitter

/** A firmware upgrade; the bootloader's facts decide how its next steps run. */
class FirmwareUpgrade {
    var directOrLoader = false
    var revertible = true
    var firmwareLoader = false

    companion object {
        @JvmField
        val LOG = LogSink("FirmwareUpgrade")

        /** Takes the bootloader's facts into [upgrade] and hands it on to [emitter] as the next step. */
        @JvmStatic
        fun proceed(upgrade: FirmwareUpgrade, emitter: TaskEmitter, directOrLoader: Boolean, revertible: Boolean, firmwareLoader: Boolean) {
            upgrade.directOrLoader = directOrLoader
            upgrade.revertible = revertible
            upgrade.firmwareLoader = firmwareLoader
            emitter.emit(upgrade)
        }
    }
}
