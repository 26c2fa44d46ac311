package R2

import U1.UpgradeState
import app.proto.CommandKind

object UpgradeStates {
    /** The wire form of an upgrade state: the CommandKind of the same name. */
    @JvmStatic
    fun toUpdateState(state: UpgradeState): CommandKind = CommandKind.valueOf(state.name)
}
