/*
 * Handles the end of an asynchronous query for a user's drives filtered by whether they are
 * finished: on success the list goes to the stored DaoCallback, and on failure only a log line is
 * written.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

import java.util.List;

public final class GetFinishedOrUnfinishedDrivesCallback implements TxCallback<List<Drive>> {

  /**
   * Appears only in the failure log entry.
   */
  public final long userId;
  public final DaoCallback callback;

  public GetFinishedOrUnfinishedDrivesCallback(final long userId, final DaoCallback callback) {
    this.userId = userId;
    this.callback = callback;
  }

  @Override
  public final void txFinished(final List<Drive> result, final Throwable error) {
    final long userId = this.userId;
    final DaoCallback callback = this.callback;
    // When the transaction fails, the DaoCallback is skipped, so the caller receives no list and
    // no error.
    if (error != null) {
      Logger.log("a", "getFinishedOrUnfinishedDrives(" + userId + ") failed with error: " + error);
    } else {
      callback.onResult(result);
    }
  }
}
