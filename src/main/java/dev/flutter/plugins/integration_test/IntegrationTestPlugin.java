package dev.flutter.plugins.integration_test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.PixelCopy;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodChannel;

/**
 * Takes screenshots of a Flutter view: on the next frame the view's pixels are copied with PixelCopy and the result
 * gets the PNG bytes.
 */
public final class IntegrationTestPlugin {
	private static Handler workerHandler;

	/**
	 * Answers the result with the view's PNG bytes; a view that is not shown in an activity's window can't be copied
	 * and gets the error of an invalid source. Call it on the main thread.
	 */
	public static void captureScreenshot(FlutterView view, MethodChannel.Result result) {
		if (workerHandler == null) {
			HandlerThread thread = new HandlerThread("integration_test screenshot");
			thread.start();
			workerHandler = new Handler(thread.getLooper());
		}
		boolean enabled = view.isAttachedToWindow() && view.getContext() instanceof Activity;
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new FrameCallbackPoster(enabled, view, result, mainHandler, workerHandler));
	}

	static void onNextFrame(boolean enabled, FlutterView view, MethodChannel.Result result, Handler mainHandler, Handler workerHandler) {
		if (!enabled) {
			mainHandler.post(new PixelCopyErrorTask(result, PixelCopy.ERROR_SOURCE_INVALID));
			return;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		Rect source = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The listener compresses on the worker thread and answers on the main thread.
		PixelCopy.request(((Activity) view.getContext()).getWindow(), source, bitmap, new PixelCopyFinishedListener(bitmap, result), workerHandler);
	}
}
