package app.proto;

import j1.c_2;
import j1.t_2;
import kotlin.reflect.KClass;

public final class ByteWidthLookup extends c_2 {
    public ByteWidthLookup(KClass kClass, t_2 type) {
        super(kClass, type);
    }


    @Override
    public final t_2 j(int ordinal) {
        switch (ordinal) {
            // Zero decodes to DISABLED rather than to a width.
            case 0: return ByteWidth.DISABLED;
            case 1: return ByteWidth.TWO_BYTE;
            case 2: return ByteWidth.FOUR_BYTE;
            case 3: return ByteWidth.EIGHT_BYTE;
            case 4: return ByteWidth.SIXTEEN_BYTE;
        }
        // Numbers outside 0 to 4 yield null.
        return null;
    }
}
