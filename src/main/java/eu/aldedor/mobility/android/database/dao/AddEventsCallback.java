/*
 * Shared completion handler for an asynchronous ObjectBox write with no result value: a failure is
 * logged, and a successful finish does nothing.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

public final class AddEventsCallback implements TxCallback<Void> {

  /**
   * The class holds no state, so this one instance can serve every call, and the private
   * constructor prevents others.
   */
  public static final AddEventsCallback INSTANCE = new AddEventsCallback();

  private AddEventsCallback() {
  }

  @Override
  public final void txFinished(final Void result, final Throwable error) {
    if (error != null) {
      Logger.log("a", "addEvents() failed with error: " + error);
    }
  }
}
