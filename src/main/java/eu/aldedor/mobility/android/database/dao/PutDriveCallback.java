/*
 * Shared completion handler for an asynchronous single-drive write: a failure is logged, and
 * success needs no further action.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

public final class PutDriveCallback implements TxCallback<Void> {

  /**
   * The handler is stateless, so one instance serves every write, and the private constructor
   * blocks other instances.
   */
  public static final PutDriveCallback INSTANCE = new PutDriveCallback();

  private PutDriveCallback() {
  }

  @Override
  public final void txFinished(final Void result, final Throwable error) {
    if (error != null) {
      Logger.log("a", "putDrive() failed with error: " + error);
    }
  }
}
