/*
 * Receives the outcome of a PixelCopy request. On success it encodes the bitmap as PNG and posts a
 * PixelCopySuccessTask; otherwise it posts a PixelCopyErrorTask. Either task runs on the main
 * looper's thread.
 */
package dev.flutter.plugins.integration_test;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;

import java.io.ByteArrayOutputStream;

import io.flutter.plugin.common.MethodChannel;

public final class PixelCopyFinishedListener implements PixelCopy.OnPixelCopyFinishedListener {

	public final Bitmap bitmap;
	public final MethodChannel.Result result;

	public PixelCopyFinishedListener(Bitmap bitmap, MethodChannel.Result result) {
		this.bitmap = bitmap;
		this.result = result;
	}

	@Override
	public final void onPixelCopyFinished(int copyResult) {
		Bitmap bitmap = this.bitmap;
		MethodChannel.Result result = this.result;

		// Deliver the outcome on the main thread
		Handler handler = new Handler(Looper.getMainLooper());
		if (copyResult == PixelCopy.SUCCESS) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect, and the encoding runs
			// before anything is posted.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			handler.post(new PixelCopySuccessTask(result, stream));
		} else {
			handler.post(new PixelCopyErrorTask(result, copyResult));
		}
	}
}
