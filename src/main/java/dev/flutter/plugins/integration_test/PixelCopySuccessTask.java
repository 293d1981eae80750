/*
 * Sends the PNG bytes that PixelCopyFinishedListener encoded back to the Flutter caller as a
 * successful result.
 */
package dev.flutter.plugins.integration_test;

import java.io.ByteArrayOutputStream;

import io.flutter.plugin.common.MethodChannel;

public final class PixelCopySuccessTask implements Runnable {
	public final MethodChannel.Result result;
	public final ByteArrayOutputStream stream;

	public PixelCopySuccessTask(MethodChannel.Result result, ByteArrayOutputStream stream) {
		this.result = result;
		this.stream = stream;
	}

	@Override
	public final void run() {
		// toByteArray returns a new array holding everything written to the stream.
		result.success(stream.toByteArray());
	}
}
