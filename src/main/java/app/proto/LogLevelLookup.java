/*
 * Proto3 enum adapter for log levels: it turns a wire number into its LogLevel with a fixed
 * switch.
 */
package app.proto;

import app.proto.ProtoLogMessage.LogLevel;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.Syntax;
import kotlin.reflect.KClass;

public final class LogLevelLookup extends EnumAdapter<LogLevel> {
    public LogLevelLookup(KClass<LogLevel> kClass, LogLevel type) {
        // The given level becomes EnumAdapter's identity value.
        super(kClass, Syntax.PROTO_3, type);
    }


    @Override
    public final LogLevel fromValue(int ordinal) {
        switch (ordinal) {
            case 0: return LogLevel.DEBUG;
            case 1: return LogLevel.VERBOSE;
            case 2: return LogLevel.INFO;
            case 3: return LogLevel.WARNING;
            case 4: return LogLevel.ERROR;
            case 5: return LogLevel.APPLICATION;
        }
        // Any number outside 0 to 5, such as 6 or -1, gives null instead of an error.
        return null;
    }
}
