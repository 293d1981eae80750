/*
 * Deletes a list of drives handed over by a DAO callback, together with their drive events and
 * sensor events, using three boxes fixed at construction. For each drive, one query on the first
 * box deletes rows whose drive-event drive id matches, and one on the second deletes matching
 * sensor events. The drives are removed from the third box only once every drive's child rows are
 * gone.
 */
package eu.aldedor.mobility.android.services.handler;

import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.DriveEvent_;
import eu.aldedor.mobility.android.database.entities.SensorEvent_;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * Callback removing the drive events and sensor events of the given drives, then the drives
 *
 */
public final class DriveCleanupHandlerAlt implements DaoCallback {
    public final Box driveBox;
    public final Box sensorEventBox;
    public final Box driveDao;

    /**
     * Constructor
     */
    public DriveCleanupHandlerAlt(
            final Box driveBox,
            final Box sensorEventBox,
            final Box driveDao) {
        this.driveBox = driveBox;
        this.sensorEventBox = sensorEventBox;
        this.driveDao = driveDao;
    }

    @Override
    public void onResult(final Object object) {
        // An unchecked cast: the callback result must be a List of Drive or the loop fails before
        // any deletion.
        for (final Drive drive : (List<Drive>) object) {
            QueryBuilder qb = this.driveBox.query();
            qb.equal(DriveEvent_.driveId, drive.getId());

            // Runs the delete straight away; a drive without events leaves the box unchanged.
            qb.build().remove();

            QueryBuilder qb2 = this.sensorEventBox.query();
            qb2.equal(SensorEvent_.driveId, drive.getId());

            qb2.build().remove();
        }

        // remove drive
        this.driveDao.remove((List<Drive>) object);
    }

}
