/*
 * Handles the end of an asynchronous transaction that loads one user's drives: on success the list
 * is passed to the stored DaoCallback, and on failure only a log line is written.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

import java.util.List;

public final class GetAllDrivesCallback implements TxCallback<List<Drive>> {

  /**
   * Used only to label the failure log entry.
   */
  public final long userId;
  public final DaoCallback callback;

  public GetAllDrivesCallback(final long userId, final DaoCallback callback) {
    this.userId = userId;
    this.callback = callback;
  }

  @Override
  public final void txFinished(final List<Drive> result, final Throwable error) {
    final long userId = this.userId;
    final DaoCallback callback = this.callback;
    // On error the DaoCallback is never called, so the caller receives nothing, not even an empty
    // list.
    if (error != null) {
      Logger.log("a", "getDrives(" + userId + ") failed with error: " + error);
    } else {
      callback.onResult(result);
    }
  }
}
