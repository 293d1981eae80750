/*
 * Handles the end of an asynchronous transaction that looks up a user's current drive: on success
 * the drive goes to the stored DaoCallback, and on failure only a log line is written.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

public final class GetCurrentDriveCallback implements TxCallback<Drive> {

  public final long userId;
  public final DaoCallback callback;

  public GetCurrentDriveCallback(final long userId, final DaoCallback callback) {
    this.userId = userId;
    this.callback = callback;
  }

  @Override
  public final void txFinished(final Drive result, final Throwable error) {
    final long userId = this.userId;
    final DaoCallback callback = this.callback;
    // A failure skips the DaoCallback entirely, while a null drive from a successful transaction
    // is passed on unchanged.
    if (error != null) {
      Logger.log("a", "getCurrentDrive(" + userId + ") failed with error: " + error);
    } else {
      callback.onResult(result);
    }
  }
}
