/*
 * Handles a DAO result holding a list of drives by clearing each drive's upload-in-progress flag
 * and saving it back asynchronously through the drive DAO, looked up with the worker's application
 * context.
 */
package eu.aldedor.mobility.android.services;

import androidx.work.ListenableWorker;

import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.entities.Drive;

import java.util.List;

/**
 * Callback that clears the upload-in-progress flag of the loaded drives.
 */
public final class DriveUploadResetCallback implements DaoCallback {

    /**
     * Used only to supply the application context for the DAO lookup.
     */
    public final UploadTripWorker worker;


    public DriveUploadResetCallback(UploadTripWorker worker){
        this.worker = worker;
    }

    @Override
    public final void onResult(Object o) {
        // Unchecked cast: the DAO must deliver a List of Drive here, and an empty list saves
        // nothing.
        List<Drive> drives = (List<Drive>) o;
        for (Drive drive : drives){
            drive.setUploadInProgress(false);
            // One asynchronous save per drive, so the saves may finish after this method returns.
            DriveDao.getInstance(worker.getApplicationContext()).saveDriveAsync(drive);
        }
    }
}
