package mcu

interface TransportManager {
    val mtu: Int

    /** Uses [mtu] from now on; false when the value can't be used. */
    fun setUploadMtu(mtu: Int): Boolean
}
