package eu.aldedor.mobility.android.services;

import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.dao.DriveDao;

/**
 * Receives the stored drive ids and uploads each drive, or reports completion when there are none.
 */
public final class UploadTripIdsListener implements DaoCallback {

    public final UploadTripWorker uploadTripWorker;

    public UploadTripIdsListener(UploadTripWorker uploadTripWorker) {
        this.uploadTripWorker = uploadTripWorker;
    }


    @Override
    public final void onResult(Object l) {
        UploadTripWorker uploadTripWorker = this.uploadTripWorker;
        // The result must be a long array; any other type throws ClassCastException.
        long[] driveIds = (long[]) l;

        if (driveIds.length == 0) {
            MobilityActions.uploadAllDone(uploadTripWorker.getApplicationContext());
        } else {
            // Each drive is loaded asynchronously, so uploads may start and finish in any order.
            for (long id: driveIds) {
                DriveDao.getInstance(uploadTripWorker.getApplicationContext()).getDriveAsync(id,
                        drive -> {
                            UploadTripWorker.uploadDrive(uploadTripWorker, drive);
                        });
            }
        }
    }
}
