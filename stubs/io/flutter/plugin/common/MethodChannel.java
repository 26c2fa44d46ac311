// Stand-in for the Flutter engine's MethodChannel: only the reply side of a method call.
package io.flutter.plugin.common;

public final class MethodChannel {
    public interface Result {
        void success(Object result);
    }
}
