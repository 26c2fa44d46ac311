/*
 * Request group identifiers, numbered 0 to 11 in declaration order.
 */
package app.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum

enum class GroupId(override val value: Int) : WireEnum {
  TRANSPORT(0),
  CONFIG(1),
  CRASH(2),
  DEFAULT(3),
  FS(4),
  IMAGE(5),
  LOG(6),
  RUN_TEST(7),
  STATS(8),
  DFU(9),
  SHELL(10),
  SUIT(11);

  companion object {
    /**
     * ADAPTER is a GroupIdLookup given TRANSPORT, the zero value.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<GroupId> = GroupIdLookup(GroupId::class, TRANSPORT)
  }
}
