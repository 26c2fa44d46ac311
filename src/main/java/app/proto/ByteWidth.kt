/*
 * The protobuf numbers of byte widths, zero being DISABLED; ADAPTER is a ByteWidthLookup given
 * DISABLED.
 */
package app.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum

enum class ByteWidth(override val value: Int) : WireEnum {
  DISABLED(0),
  TWO_BYTE(1),
  FOUR_BYTE(2),
  EIGHT_BYTE(3),
  SIXTEEN_BYTE(4);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ByteWidth> = ByteWidthLookup(ByteWidth::class, DISABLED)
  }
}
