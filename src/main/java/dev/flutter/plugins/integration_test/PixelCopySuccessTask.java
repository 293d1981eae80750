package dev.flutter.plugins.integration_test;

import java.io.ByteArrayOutputStream;

import io.flutter.plugin.common.i;

/**
 * Runnable that hands the PNG bytes to the pending result once the copy succeeded.
 */
public final class PixelCopySuccessTask implements Runnable {
	public final i.d result;
	public final ByteArrayOutputStream stream;

	public PixelCopySuccessTask(i.d result, ByteArrayOutputStream stream) {
		this.result = result;
		this.stream = stream;
	}

	@Override
	public final void run() {
		// toByteArray takes a copy of the stream contents at the moment this runs.
		result.a(stream.toByteArray());
	}
}
