/*
 * Shared completion handler for an asynchronous write of several drives: a failure is logged, and
 * success needs no further action.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

public final class PutDrivesCallback implements TxCallback<Void> {

  /**
   * The handler is stateless, so this single instance is reused for every batch write.
   */
  public static final PutDrivesCallback INSTANCE = new PutDrivesCallback();

  private PutDrivesCallback() {
  }

  @Override
  public final void txFinished(final Void result, final Throwable error) {
    if (error != null) {
      Logger.log("a", "putDrives() failed with error: " + error);
    }
  }
}
