/*
 * Maps wire integers 0 through 4 to ByteWidth constants for a Wire proto3 enum adapter, so
 * decoding a field turns its number into a constant or null.
 */
package app.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.Syntax;
import kotlin.reflect.KClass;

public final class ByteWidthLookup extends EnumAdapter<ByteWidth> {
    public ByteWidthLookup(KClass<ByteWidth> kClass, ByteWidth type) {
        // The given type is handed to the base adapter as its identity value, under proto3 rules.
        super(kClass, Syntax.PROTO_3, type);
    }


    @Override
    public final ByteWidth fromValue(int ordinal) {
        switch (ordinal) {
            case 0: return ByteWidth.DISABLED;
            case 1: return ByteWidth.TWO_BYTE;
            case 2: return ByteWidth.FOUR_BYTE;
            case 3: return ByteWidth.EIGHT_BYTE;
            case 4: return ByteWidth.SIXTEEN_BYTE;
        }
        // Numbers outside 0 to 4, such as 5 or -1, yield null.
        return null;
    }
}
