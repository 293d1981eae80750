/*
 * Reports a failed pixel copy to the Flutter caller, passing on the numeric PixelCopy result code.
 */
package dev.flutter.plugins.integration_test;

import io.flutter.plugin.common.MethodChannel;

public final class PixelCopyErrorTask implements Runnable {
	public final MethodChannel.Result result;
	public final int errorCode;

	public PixelCopyErrorTask(MethodChannel.Result result, int errorCode) {
		this.result = result;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() {
		// For example, a code of 2 gives the details "result was 2".
		result.error("Could not copy the pixels", "result was " + errorCode, null);
	}
}
