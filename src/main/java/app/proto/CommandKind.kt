/*
 * Upgrade command kinds with their protobuf numbers; the names match UpgradeState's, because
 * UpgradeStates converts between them by name with valueOf.
 */
package app.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum

enum class CommandKind(override val value: Int) : WireEnum {
  NONE(0),
  VALIDATE(1),
  UPLOAD(2),
  TEST(3),
  RESET(4),
  CONFIRM(5),
  SUCCESS(6),
  REQUEST_MCU_MGR_PARAMETERS(7),
  ERASE_APP_SETTINGS(8),
  BOOTLOADER_INFO(9);

  companion object {
    /**
     * ADAPTER is a CommandIdLookup given NONE, the zero value.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<CommandKind> = CommandIdLookup(CommandKind::class, NONE)
  }
}
