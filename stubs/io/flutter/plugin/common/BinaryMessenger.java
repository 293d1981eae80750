// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (the engine is served by no registry
// reached here). One end of an in-memory connection: a method call sent on a channel name at one end goes to the
// handler set for that name at the other end, on the sender's thread, and its Result goes back to the sender. The
// host keeps one end and hands the other (connect()) to the plug-in's FlutterPluginBinding.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private volatile BinaryMessenger other;

    /** Returns a new end connected to this one. */
    public BinaryMessenger connect() {
        BinaryMessenger end = new BinaryMessenger();
        end.other = this;
        other = end;
        return end;
    }

    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers the call to the other end's handler of the channel; with none there the call is not implemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = other == null ? null : other.handlers.get(channel);
        MethodChannel.Result result = reply != null ? reply : new MethodChannel.Result() {
            public void success(Object value) {}
            public void error(String errorCode, String errorMessage, Object errorDetails) {}
            public void notImplemented() {}
        };
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
