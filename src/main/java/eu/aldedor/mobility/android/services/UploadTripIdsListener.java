/*
 * Receives drive ids from a DAO query and drives the upload worker. An empty result reports that
 * all uploads are done; otherwise each drive is loaded from the ObjectBox store and passed to the
 * worker's static uploadDrive.
 */
package eu.aldedor.mobility.android.services;

import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.entities.Drive;

public final class UploadTripIdsListener implements DaoCallback {

    public final UploadTripWorker uploadTripWorker;

    public UploadTripIdsListener(UploadTripWorker uploadTripWorker) {
        this.uploadTripWorker = uploadTripWorker;
    }


    @Override
    public final void onResult(Object l) {
        // The DAO result must be a long array; any other type fails this cast with a
        // ClassCastException.
        long[] driveIds = (long[]) l;

        if (driveIds.length == 0) {
            MobilityActions.uploadAllDone(uploadTripWorker.getApplicationContext());
        } else {
            // Each drive is loaded and uploaded in turn, on the worker's thread.
            for (long id: driveIds) {
                UploadTripWorker.uploadDrive(uploadTripWorker,
                        DatabaseAccess.getBoxStore(uploadTripWorker.getApplicationContext()).boxFor(Drive.class).get(id));
            }
        }
    }
}
