/*
 * Lets Choreographer run a plain Runnable on the next frame.
 */
package dev.flutter.plugins.integration_test;

import android.view.Choreographer;

class RunnableFrameCallback implements Choreographer.FrameCallback {
	final Runnable action;

	RunnableFrameCallback(Runnable action) {
		this.action = action;
	}

	@Override
	public void doFrame(long l) {
		// The frame time in l is ignored.
		action.run();
	}
}
