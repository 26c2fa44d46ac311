/*
 * Converts wire integers 0 to 3 into ImageTestMode constants through the fromValue hook of a Wire
 * proto3 enum adapter.
 */
package app.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.Syntax;
import kotlin.reflect.KClass;

public final class ImageTestModeLookup extends EnumAdapter<ImageTestMode> {
    public ImageTestModeLookup(KClass<ImageTestMode> kClass, ImageTestMode type) {
        // The given type is passed on as the base adapter's identity value.
        super(kClass, Syntax.PROTO_3, type);
    }


    @Override
    public final ImageTestMode fromValue(int ordinal) {
        switch (ordinal) {
            case 0: return ImageTestMode.TEST_ONLY;
            case 1: return ImageTestMode.CONFIRM_ONLY;
            case 2: return ImageTestMode.TEST_AND_CONFIRM;
            case 3: return ImageTestMode.UPLOAD_ONLY;
        }
        // Any number other than 0 to 3, such as 4, falls through to null.
        return null;
    }
}
