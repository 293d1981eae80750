package eu.aldedor.mobility.android.database.dao;

import android.content.Context;

import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.DriveEvent;
import eu.aldedor.mobility.android.database.entities.Drive_;
import eu.aldedor.mobility.android.database.entities.SensorEvent;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance keeps the store it was built with, so resetInstance must follow any close of that
 * store, as DatabaseAccess.close does.
 */
public class DriveDao {

    private BoxStore boxStore;
    private static DriveDao instance;

    private DriveDao(Context context) {
        this.boxStore = DatabaseAccess.getBoxStore(context);
    }

    public static DriveDao getInstance(Context context) {
        if (instance == null) {
            instance = new DriveDao(context);
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Gets synchronously the current drive.
     * CAUTION: Should not be called from main thread. Might return null.
     *
     *
     *
     * @param driverId
     * @return the current {@link Drive}
     */
    public Drive getCurrentDriveSync2(long driverId, String filename){

        // On failure the caller gets this empty Drive rather than null; otherwise the query result
        // replaces it.
        Drive drive = new Drive();
        try {
             QueryBuilder qb = boxStore.boxFor(Drive.class).query();
            qb.equal(Drive_.driverId, driverId);
            qb.equal(Drive_.filename, filename, QueryBuilder.StringOrder.CASE_INSENSITIVE);

            drive = (Drive) qb.build().findFirst();

        } catch (Exception e) {

            Logger.log("a", "getCurrentDriveSync("+driverId+") failed with error:  " + e.getMessage());
        }

        return drive;
    }

    public List<Drive> getDrivesSync2(long driverId) {
        // Failures are only logged, so an empty list does not prove the driver has no drives.
        List<Drive> drives = new ArrayList<>();
        try {

            QueryBuilder qb = boxStore.boxFor(Drive.class).query();
            qb.equal(Drive_.driverId, driverId);
            Query q = qb.build();
            drives = q.find();

        } catch (Exception e) {

            Logger.log("a", "getDrivesSync("+driverId+") failed with error:  " + e.getMessage());
        }
        return drives;
    }
    /**
     * Returns all drives for a specific driver.
     *
     * @param driverId
     */
    public void getDrivesForDriverAsync(long driverId, DaoCallback<List<Drive>> callback) {

        boxStore.callInTxAsync(()-> {
            QueryBuilder qb = boxStore.boxFor(Drive.class).query();
            qb.equal(Drive_.driverId, driverId);
            return qb.build().find();
        },
                new GetAllDrivesCallback(driverId, callback));


    }


    /**
     * Returns the number of finished or unfinished drives for a specific driver.
     *
     *
     *
     * @param driverId
     * @param onlyFinished
     * @return number of matching drives for a specific driver
     */
    public long getNumberOfDrivesSync2(long driverId, boolean onlyFinished){
        long numberOfDrives;
        try {

            QueryBuilder qb = boxStore.boxFor(Drive.class).query();
            // onlyFinished is always applied as a driveRecordingFinished condition, and no branch
            // drops it for false. A failed query reports 0.
            qb.equal(Drive_.driveRecordingFinished, onlyFinished);
            qb.equal(Drive_.driverId, driverId);
            Query q = qb.build();
            numberOfDrives = q.count();

        } catch  (Exception e) {

            numberOfDrives = 0;
            Logger.log("a", "getNumberOfDrivesSync("+driverId+") failed with error:  " + e.getMessage());
        }

        return numberOfDrives;
    }

    /**
     * Returns the drive with the specified driveId.
     *
     * @param driveId
     */
    public void getDriveAsync(long driveId, DaoCallback<Drive> callback) {

        boxStore.callInTxAsync(()-> {
            return boxStore.boxFor(Drive.class).get(driveId);
                }, new GetDriveByIdCallback(driveId, callback)
        );
     }

    /**
     * Returns the current drive with the specified driver ID and the filename of a drive by example.
     *
     */
    public void getCurrentDriveAsync(long driverId, String filename, DaoCallback<Drive> callback) {

        boxStore.callInTxAsync(()-> {
                    QueryBuilder qb = boxStore.boxFor(Drive.class).query();
                    qb.equal(Drive_.driverId, driverId);
                    qb.equal(Drive_.filename, filename, QueryBuilder.StringOrder.CASE_INSENSITIVE);
                    return (Drive) qb.build().findFirst();

                    },
                new GetCurrentDriveCallback(driverId, callback)
        );

    }

    /**
     * Returns all drives that are to be synced with the cloud.
     *
     * @param driverId
     */
    public void getDrivesToSyncAsync(long driverId, boolean shouldSync, DaoCallback<List<Drive>> callback) {

        // On error DriveListCallback only logs, and the caller's callback is never invoked.
        boxStore.callInTxAsync(()-> {
                    QueryBuilder qb = boxStore.boxFor(Drive.class).query();
                    qb.equal(Drive_.driverId, driverId);
                    qb.equal(Drive_.shouldSync, shouldSync);
                    return qb.build().find();

                },
                new DriveListCallback(driverId, callback)

        );

    }

    /**
     * makes query that returns drives for the specific driver filtered on three conditions
     *
     * NOTE: filters will be combined in an AND way
     *
     * @param driverId
     * @param driveRecordingFinished
     * @param shouldSync
     * @param uploadInProgress
     */
    public void getDrivesFilteredAsync(long driverId, boolean driveRecordingFinished, boolean shouldSync, boolean uploadInProgress, DaoCallback<List<Drive>> callback) {

        boxStore.callInTxAsync(()-> {
                    QueryBuilder qb = boxStore.boxFor(Drive.class).query();
                    qb.equal(Drive_.driveRecordingFinished, driveRecordingFinished);
                    qb.equal(Drive_.driverId, driverId);
                    qb.equal(Drive_.shouldSync, shouldSync);
                    qb.equal(Drive_.uploadInProgress, uploadInProgress);
                    return qb.build().find();

                },
                new GetDrivesCallback(driverId, callback)

        );

    }

    /**
     * The outcome goes only to the shared AddEventsCallback, so the caller learns of neither
     * success nor failure.
     */
    public void saveDriveWithEvents(Drive drive, List<DriveEvent> driveEvents, List<SensorEvent> sensorEvents) {
        boxStore.runInTxAsync(new AddEventsToDriveTask(driveEvents, drive, sensorEvents), AddEventsCallback.INSTANCE);
    }

    /**
     * The argument order differs from getDrivesFilteredAsync (driverId, driveRecordingFinished,
     * shouldSync, uploadInProgress). Swapped booleans still compile, so check call sites.
     */
    public void getDriveIdsAsync(boolean driveRecordingFinished, long driverId, boolean uploadInProgress, boolean shouldSync,
                                 DaoCallback<long[]> callback) {

        boxStore.callInTxAsync(() -> queryDriveIds(this, driveRecordingFinished, driverId, uploadInProgress, shouldSync),
                new GetDriveIdsCallback(driverId, callback));

    }

    public static long[] queryDriveIds(DriveDao self, boolean driveRecordingFinished, long driverId, boolean uploadInProgress, boolean shouldSync) {
        QueryBuilder qb = self.boxStore.boxFor(Drive.class).query();
        qb.equal(Drive_.driveRecordingFinished, driveRecordingFinished);
        qb.equal(Drive_.driverId, driverId);
        qb.equal(Drive_.uploadInProgress, uploadInProgress);
        qb.equal(Drive_.shouldSync, shouldSync);
        return qb.build().findIds(0,0);
    }

    /**
     * Returns all finished or unfinished drives for the specified driver.
     *
     * @param driverId
     */
    public void getFinishedDrivesAsync(long driverId, boolean driveRecordingFinished, DaoCallback<List<Drive>> callback) {

            boxStore.callInTxAsync(()-> {
                        QueryBuilder qb = boxStore.boxFor(Drive.class).query();
                        qb.equal(Drive_.driverId, driverId);
                        qb.equal(Drive_.driveRecordingFinished, driveRecordingFinished);
                        return qb.build().find();

                         },
                        new GetFinishedOrUnfinishedDrivesCallback(driverId, callback)
            );

    }

    /**
     * Failures are only logged, the same as in getDrivesSync2, and an empty list comes back.
     */
    public List<Drive> getFinishedOrUnfinishedDrivesSync2(long driverId, boolean driveRecordingFinished) {
        List<Drive> drives = new ArrayList<>();
        try {

            QueryBuilder qb = boxStore.boxFor(Drive.class).query();
            qb.equal(Drive_.driverId, driverId);
            qb.equal(Drive_.driveRecordingFinished, driveRecordingFinished);
            Query q = qb.build();
            drives = q.find();

        } catch (Exception e) {

            Logger.log("a", "getFinishedOrUnfinishedDrivesSync("+driverId+") failed with error:  " + e.getMessage());
        }
        return drives;
    }


    /**
     * Returns drive with filter. When we filter by filename we are filtering by example and therefore return a List.
     *
     * @param driverId
     * @param filename
     */
    public void getDrivesByFilenameAsync(long driverId, String filename, DaoCallback<List<Drive>> callback) {

            boxStore.callInTxAsync(()-> {
                        QueryBuilder qb = boxStore.boxFor(Drive.class).query();
                        qb.equal(Drive_.driverId, driverId);
                        qb.equal(Drive_.filename, filename, QueryBuilder.StringOrder.CASE_INSENSITIVE);
                        return qb.build().find();
                    },
                    new GetDrivesListCallback(driverId, callback)

            );

    }

    /**
     * The saved drive's id and any error go only to PutDriveCallback, never to the caller.
     */
    public void saveDriveAsync(Drive drive) {
         boxStore.runInTxAsync(() -> {
                    boxStore.boxFor(Drive.class).put(drive);
                 },
                PutDriveCallback.INSTANCE

        );
    }

    /**
     * Saves a list of drives asynchronously.
     */
    public void saveDrivesAsync(List<Drive> drives) {
        // As in saveDriveAsync, results reach only PutDrivesCallback.
        boxStore.runInTxAsync(()-> {
                    boxStore.boxFor(Drive.class).put(drives);
                },
                PutDrivesCallback.INSTANCE
                );

    }
}
