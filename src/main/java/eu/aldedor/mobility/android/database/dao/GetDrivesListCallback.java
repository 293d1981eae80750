/*
 * Handles the end of an asynchronous transaction that returns a list of a user's drives: on
 * success the list goes to the stored DaoCallback, and on failure only a log line is written.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

import java.util.List;

public final class GetDrivesListCallback implements TxCallback<List<Drive>> {

  /**
   * Read only to build the failure log message.
   */
  public final long userId;
  public final DaoCallback callback;

  public GetDrivesListCallback(final long userId, final DaoCallback callback) {
    this.userId = userId;
    this.callback = callback;
  }

  @Override
  public final void txFinished(final List<Drive> result, final Throwable error) {
    final long userId = this.userId;
    final DaoCallback callback = this.callback;
    // The log text names getDrives, and on error the DaoCallback is not called at all.
    if (error != null) {
      Logger.log("a", "getDrives(" + userId + ") failed with error: " + error);
    } else {
      callback.onResult(result);
    }
  }
}
