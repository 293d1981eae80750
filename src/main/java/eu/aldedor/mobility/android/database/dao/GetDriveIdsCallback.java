/*
 * Handles the end of an asynchronous query for a user's drive ids: the long[] goes to the stored
 * DaoCallback on success, and a failure is only logged.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

public final class GetDriveIdsCallback implements TxCallback<long[]> {

  public final long userId;
  public final DaoCallback callback;

  public GetDriveIdsCallback(final long userId, final DaoCallback callback) {
    this.userId = userId;
    this.callback = callback;
  }

  @Override
  public final void txFinished(final long[] result, final Throwable error) {
    final long userId = this.userId;
    final DaoCallback callback = this.callback;
    // On error the DaoCallback is never invoked, so the caller receives no array.
    if (error != null) {
      Logger.log("a", "getDriveIds(" + userId + ") failed with error: " + error);
    } else {
      callback.onResult(result);
    }
  }
}
