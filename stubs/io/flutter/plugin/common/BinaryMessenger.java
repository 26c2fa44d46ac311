// Stand-in for the Flutter engine's BinaryMessenger: the byte pipe between Dart and the plug-in.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Sends a message from the plug-in to Dart on [channel]. */
    void send(String channel, ByteBuffer message);

    /** Registers the plug-in's handler for messages that Dart sends on [channel]; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
