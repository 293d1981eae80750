/*
 * Defers a reply until a frame has been drawn: run() registers a one-shot Choreographer frame
 * callback, and when that frame arrives it passes all five stored values to
 * IntegrationTestPlugin.onNextFrame. RunnableFrameCallback wraps the lambda so Choreographer can
 * call it.
 */
package dev.flutter.plugins.integration_test;

import android.os.Handler;
import android.view.Choreographer;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodChannel;

public final class FrameCallbackPoster implements Runnable {
    public final boolean enabled;
    public final FlutterView view;
    public final MethodChannel.Result result;

    public final Handler mainHandler;
    public final Handler workerHandler;

    public FrameCallbackPoster(
            boolean enabled,
            FlutterView view,
            MethodChannel.Result result,
            Handler mainHandler,
            Handler workerHandler) {
        this.enabled = enabled;
        this.view = view;
        this.result = result;
        this.mainHandler = mainHandler;
        this.workerHandler = workerHandler;
    }

    @Override
    public final void run() {
        // The fields are copied into locals so the lambda captures plain values rather than this
        // object.
        boolean enabled = this.enabled;
        FlutterView view = this.view;
        MethodChannel.Result result = this.result;
        Handler mainHandler = this.mainHandler;
        Handler workerHandler = this.workerHandler;

        // Run on the next rendered frame
        Runnable lambda = () -> IntegrationTestPlugin.onNextFrame(enabled, view, result, mainHandler, workerHandler);
        // Choreographer.getInstance() belongs to the calling thread and throws if that thread has
        // no Looper, so run() must be posted to a Looper thread.
        Choreographer.getInstance().postFrameCallback(new RunnableFrameCallback(lambda));
    }
}
