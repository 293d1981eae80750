package dev.flutter.plugins.integration_test;

import io.flutter.plugin.common.i;

/**
 * Runnable that reports a failed pixel copy to the pending result; posted to the main thread so
 * the reply happens there.
 */
public final class PixelCopyErrorTask implements Runnable {
	public final i.d result;
	public final int errorCode;

	public PixelCopyErrorTask(i.d result, int errorCode) {
		this.result = result;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() {
		// The numeric PixelCopy result code is put in the error details so the caller can tell
		// failure kinds apart.
		result.b("Could not copy the pixels", "result was " + errorCode, null);
	}
}
