package app.proto;

import j1.c_2;
import j1.t_2;
import kotlin.reflect.KClass;

public final class ImageTestModeLookup extends c_2 {
    public ImageTestModeLookup(KClass kClass, t_2 type) {
        super(kClass, type);
    }


    @Override
    public final t_2 j(int ordinal) {
        // Numbers 0 to 3 each decode to one fixed constant.
        switch (ordinal) {
            case 0: return ImageTestMode.TEST_ONLY;
            case 1: return ImageTestMode.CONFIRM_ONLY;
            case 2: return ImageTestMode.TEST_AND_CONFIRM;
            case 3: return ImageTestMode.UPLOAD_ONLY;
        }
        // Anything else yields null.
        return null;
    }
}
