/*
 * Handles the end of an asynchronous lookup of one drive by id: on success the drive is handed to
 * the stored DaoCallback, and on failure only a log line is written.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

public final class GetDriveByIdCallback implements TxCallback<Drive> {

  /**
   * Needed only to identify the drive in the failure log entry.
   */
  public final long driveId;
  public final DaoCallback callback;

  public GetDriveByIdCallback(final long driveId, final DaoCallback callback) {
    this.driveId = driveId;
    this.callback = callback;
  }

  @Override
  public final void txFinished(final Drive result, final Throwable error) {
    final long driveId = this.driveId;
    final DaoCallback callback = this.callback;
    // The DaoCallback fires only on success, and a null drive is forwarded as is.
    if (error != null) {
      Logger.log("a", "getDriveById(" + driveId + ") failed with error: " + error);
    } else {
      callback.onResult(result);
    }
  }
}
