/*
 * Handles the end of an asynchronous transaction that returns a user's drives: on success the list
 * is passed to the stored DaoCallback, and on failure only a log line is written.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

import java.util.List;

public final class GetDrivesCallback implements TxCallback<List<Drive>> {

  /**
   * Serves only to label the failure log entry.
   */
  public final long userId;
  public final DaoCallback callback;

  public GetDrivesCallback(final long userId, final DaoCallback callback) {
    this.userId = userId;
    this.callback = callback;
  }

  @Override
  public final void txFinished(final List<Drive> result, final Throwable error) {
    final long userId = this.userId;
    final DaoCallback callback = this.callback;
    // A failed transaction never reaches the DaoCallback, so the caller gets neither a list nor an
    // error.
    if (error != null) {
      Logger.log("a", "getDrives(" + userId + ") failed with error: " + error);
    } else {
      callback.onResult(result);
    }
  }
}
