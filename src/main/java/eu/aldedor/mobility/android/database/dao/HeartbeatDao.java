/*
 * Reads and writes Heartbeat and FailedHeartbeat entities in the store that DatabaseAccess
 * provides, through a lazily created instance. Each async method runs its query in an ObjectBox
 * transaction off the caller's thread, then either logs the error or passes the result to the
 * DaoCallback and logs success, so on failure the callback is never called. The store is captured
 * once at construction, which is why resetInstance must follow DatabaseAccess.close before the
 * instance is used again. getHeartbeatsNotInIdsSync and the two static queries run on whatever
 * thread calls them.
 */
package eu.aldedor.mobility.android.database.dao;

import android.content.Context;

import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.entities.FailedHeartbeat;
import eu.aldedor.mobility.android.database.entities.FailedHeartbeat_;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.database.entities.Heartbeat_;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class HeartbeatDao {

    /**
     * The tag is taken from MobilityApi, so these log lines appear under that class's name.
     */
    private final static String TAG = MobilityApi.class.getSimpleName();

    /**
     * Fixed for the instance's lifetime; a store reopened by getBoxStore reaches only an instance
     * built after resetInstance.
     */
    private final BoxStore boxStore;
    private static HeartbeatDao instance;

    private HeartbeatDao(Context context) {
        this.boxStore = DatabaseAccess.getBoxStore(context);
    }

    /**
     * The first call builds the instance; context is ignored on later calls until resetInstance
     * clears it.
     */
    public static HeartbeatDao getInstance(Context context) {
        if (instance == null) {
            instance = new HeartbeatDao(context);
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Passes the user's newest heartbeat by timestamp, or null when none matches, since findFirst
     * yields null when there is no result.
     */
    public void getHeartbeatForUserAsync(String user, DaoCallback<Heartbeat> callback) {
        boxStore.callInTxAsync(() -> getLatestHeartbeatForUser(this, user),
                (heartbeat, error) -> {
                    if (error != null) {
                        Logger.log(TAG, "Failed to get heartbeat with error: " + error);
                    } else {
                        callback.onResult(heartbeat);
                        Logger.log(TAG, "Heartbeat fetched");
                    }
                }
        );
    }

    public List<Heartbeat> getHeartbeatsNotInIdsSync(String user, long[] ids) {
        QueryBuilder qb = boxStore.boxFor(Heartbeat.class).query();
        // Case-insensitive, so USER1 and user1 are the same user here and in the other user
        // queries.
        qb.equal(Heartbeat_.user, user, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        // Keeps heartbeats whose ids are absent from ids: with ids {1, 2} and stored ids 1, 2, 3,
        // only 3 is returned.
        qb.notIn(Heartbeat_.id, ids);
        return qb.build().find();
    }

    public void getHeartbeatsForUserAsync(String user, long[] ids, DaoCallback<List<Heartbeat>> callback) {
        boxStore.callInTxAsync(
                () -> {
                    QueryBuilder qb = boxStore.boxFor(Heartbeat.class).query();
                    qb.equal(Heartbeat_.user, user, QueryBuilder.StringOrder.CASE_INSENSITIVE);
                    // The reverse of notIn: only heartbeats whose id is in ids, still limited to
                    // the user.
                    qb.in(Heartbeat_.id, ids);
                    return qb.build().find();
                },
                (t, error) -> {
                    if (error != null) {
                        Logger.log(TAG, "getFailed(), Failed to get heartbeats with error: " + error);
                    } else {

                        callback.onResult(t);
                        Logger.log(TAG, "Heartbeats fetched");
                    }
                }
        );
    }

    /**
     * Newest heartbeat over all users; see getLatestHeartbeat.
     */
    public void getLatestHeartbeatAsync(DaoCallback<Heartbeat> callback) {
        boxStore.callInTxAsync(() -> getLatestHeartbeat(this),
                (heartbeat, error) -> {
                    if (error != null) {
                        Logger.log(TAG, "Failed to get heartbeat with error: " + error);
                    } else {
                        callback.onResult(heartbeat);
                        Logger.log(TAG, "Heartbeat fetched");
                    }
                }
        );
    }

    public void addHeartbeatAsync(Heartbeat heartbeat, DaoCallback<Long> callback) {
        boxStore.callInTxAsync(
                () -> {
                    // put assigns an id to a new object and returns it, and that id is what the
                    // callback receives.
                    return boxStore.boxFor(Heartbeat.class).put(heartbeat);
                },
                (id, error) -> {
                    if (error != null) {
                        Logger.log(TAG, "Failed to add heartbeat with error: " + error);
                    } else {
                        callback.onResult(id);
                        Logger.log(TAG, "Heartbeat added");
                    }
                }
        );
    }

    //DAO methods for failed heartbeats

    public void getFailedHeartbeatIdsAsync(DaoCallback<long[]> callback) {

        boxStore.callInTxAsync(
                () -> {
                    // Reads the failedHeartbeatId property, not the entity id, with one value per
                    // stored row, so duplicate values are kept.
                    return boxStore.boxFor(FailedHeartbeat.class).query().build().property(FailedHeartbeat_.failedHeartbeatId).findLongs();
                },
                (ids, error) -> {
                    if (error != null) {
                        Logger.log(TAG, "Failed to get failed heartbeat ids with error: " + error);
                    } else {

                        callback.onResult(ids);
                        Logger.log(TAG, "Heartbeat ids fetched");
                    }
                }
        );

    }

    /**
     * Fire-and-forget: no callback is taken, so the outcome shows only in the log.
     */
    public void addFailedHeartbeatAsync(FailedHeartbeat failedHeartbeat) {
        boxStore.runInTxAsync(
                () -> {
                    boxStore.boxFor(FailedHeartbeat.class).put(failedHeartbeat);
                },
                (t, error) -> {
                    if (error != null) {
                        Logger.log(TAG, "Failed to add failed heartbeat with error: " + error);
                    } else {
                        Logger.log(TAG, "Heartbeat added");
                    }
                }
        );
    }

    public void getFailedHeartbeatAsync(long failedHeartbeatId, DaoCallback<FailedHeartbeat> callback) {
        boxStore.callInTxAsync(
                () -> {
                    QueryBuilder qb = boxStore.boxFor(FailedHeartbeat.class).query();
                    // Matches on the failedHeartbeatId property; findFirst gives null when no row
                    // has that value, and the callback still gets it.
                    qb.equal(FailedHeartbeat_.failedHeartbeatId, failedHeartbeatId);

                    return (FailedHeartbeat) qb.build().findFirst();
                },
                (heartbeat, error) -> {
                    if (error != null) {
                        Logger.log(TAG, "Failed to get heartbeat with error: " + error);
                    } else {
                        callback.onResult(heartbeat);
                        Logger.log(TAG, "Heartbeat fetched");
                    }
                }
        );
    }

    /**
     * Latest and oldest differ only in the second argument: 1 (descending) here and 0 in
     * getOldestHeartbeatAsync. Keep them in step. No user condition applies here.
     */
    public static Heartbeat getLatestHeartbeat(HeartbeatDao self) {
        QueryBuilder qb = self.boxStore.boxFor(Heartbeat.class).query();
        qb.order(Heartbeat_.timestamp, 1);
        // With stored timestamps 100, 200 and 300, the descending order puts 300 first, so that
        // heartbeat is returned.
        return (Heartbeat) qb.build().findFirst();
    }

    /**
     * Works like getLatestHeartbeat with an added user filter; getHeartbeatForUserAsync calls it
     * inside its transaction.
     */
    public static Heartbeat getLatestHeartbeatForUser(HeartbeatDao self, String user) {
        QueryBuilder qb = self.boxStore.boxFor(Heartbeat.class).query();
        qb.equal(Heartbeat_.user, user, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        qb.order(Heartbeat_.timestamp, 1);
        return (Heartbeat) qb.build().findFirst();
    }

    public void getOldestHeartbeatAsync(DaoCallback<Heartbeat> callback) {
        boxStore.callInTxAsync(
                () -> {
                    QueryBuilder qb = boxStore.boxFor(Heartbeat.class).query();
                    // Ascending order: for timestamps 100, 200 and 300 this returns the heartbeat
                    // at 100, or null if none are stored.
                    qb.order(Heartbeat_.timestamp, 0);
                    return (Heartbeat) qb.build().findFirst();
                },
                (heartbeat, error) -> {
                    if (error != null) {
                        Logger.log(TAG, "Failed to get heartbeat with error: " + error);
                    } else {
                        callback.onResult(heartbeat);
                        Logger.log(TAG, "Heartbeat fetched");
                    }
                }
        );
    }

}
