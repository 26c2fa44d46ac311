package errors

/** The device refused a packet for its size; [mtu] is the MTU it reports. */
class MtuException(@JvmField val mtu: Int) : TransportException("MTU exceeded, device MTU: $mtu")
