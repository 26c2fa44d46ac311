/*
 * Maps GroupId wire values 0 through 11 to constants for a Wire proto3 enum adapter. Decoding
 * passes the field's integer to fromValue, so 5 yields IMAGE.
 */
package app.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.Syntax;
import kotlin.reflect.KClass;

public final class GroupIdLookup extends EnumAdapter<GroupId> {
    public GroupIdLookup(KClass<GroupId> kClass, GroupId type) {
        // Proto3 syntax and the given type set the rules and the identity value the base adapter
        // works with.
        super(kClass, Syntax.PROTO_3, type);
    }


    @Override
    public final GroupId fromValue(int ordinal) {
        switch (ordinal) {
            case 0: return GroupId.TRANSPORT;
            case 1: return GroupId.CONFIG;
            case 2: return GroupId.CRASH;
            case 3: return GroupId.DEFAULT;
            case 4: return GroupId.FS;
            case 5: return GroupId.IMAGE;
            case 6: return GroupId.LOG;
            case 7: return GroupId.RUN_TEST;
            case 8: return GroupId.STATS;
            case 9: return GroupId.DFU;
            case 10: return GroupId.SHELL;
            case 11: return GroupId.SUIT;
        }
        // Values above 11, or any negative value, get null.
        return null;
    }
}
