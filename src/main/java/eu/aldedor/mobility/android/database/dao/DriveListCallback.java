/*
 * Bridges an ObjectBox transaction result to a DaoCallback: on error it only logs with the driver
 * id and never calls back; on success it casts the result to List and forwards it.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.TxCallback;

import java.util.List;

public final class DriveListCallback implements TxCallback {
    public final long driverId;
    public final DaoCallback callback;

    public DriveListCallback(long driverId, DaoCallback callback) {
        this.driverId = driverId;
        this.callback = callback;}

    @Override
    public final void txFinished(Object result, Throwable error) {
        if (error != null) {
            Logger.log("a", "getDrives(" + driverId + ") failed with error: " + error);

        } else callback.onResult((List) result);
    }
}
