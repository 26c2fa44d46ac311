// Stand-in for webview_flutter's JavaScriptChannel: a named channel that hands each message a page
// posts to its receiver, the Dart side.
package io.flutter.plugins.webviewflutter;

public class JavaScriptChannel {
    public interface Receiver {
        void onMessage(JavaScriptChannel channel, String message);
    }

    public final String channelName;
    private final Receiver receiver;

    public JavaScriptChannel(String channelName, Receiver receiver) {
        this.channelName = channelName;
        this.receiver = receiver;
    }

    /** Hands a page's message for this channel to the receiver. */
    public static void deliver(JavaScriptChannel channel, String message) {
        channel.receiver.onMessage(channel, message);
    }
}
