/*
 * Decodes wire integers into CommandKind constants as a Wire enum adapter with proto3 syntax. The
 * base adapter calls fromValue as its hook from a field's numeric value to a constant, and the
 * mapping covers the contiguous range 0 through 9.
 */
package app.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.Syntax;
import kotlin.reflect.KClass;

public final class CommandIdLookup extends EnumAdapter<CommandKind> {
    public CommandIdLookup(KClass<CommandKind> kClass, CommandKind type) {
        // The given type becomes the base adapter's identity value.
        super(kClass, Syntax.PROTO_3, type);
    }


    @Override
    public final CommandKind fromValue(int ordinal) {
        switch (ordinal) {
            case 0: return CommandKind.NONE;
            case 1: return CommandKind.VALIDATE;
            case 2: return CommandKind.UPLOAD;
            case 3: return CommandKind.TEST;
            case 4: return CommandKind.RESET;
            case 5: return CommandKind.CONFIRM;
            case 6: return CommandKind.SUCCESS;
            case 7: return CommandKind.REQUEST_MCU_MGR_PARAMETERS;
            case 8: return CommandKind.ERASE_APP_SETTINGS;
            case 9: return CommandKind.BOOTLOADER_INFO;
        }
        // Unmapped numbers, for example 10 or -1, return null instead of throwing.
        return null;
    }
}
