/*
 * Counts one more retry for a heartbeat that came back with errors in
 * FailedHeartbeatUploadWorker's 400 handling, or drops the heartbeat once its count reaches six.
 * The heartbeat is found by its index in the posted list, and the failed record is written through
 * the box passed in.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.entities.FailedHeartbeat;
import eu.aldedor.mobility.android.database.entities.Heartbeat;

import java.util.List;
import java.util.Objects;

public final class RetryFailedHeartbeatCallback implements DaoCallback {
    public final FailedHeartbeatUploadWorker uploadWorker;
    public final List heartbeats;
    public final int index;
    public final io.objectbox.Box<FailedHeartbeat> box;

    @Override
    public final void onResult(Object obj) {
        FailedHeartbeat failedHeartbeat = (FailedHeartbeat) obj;
        Objects.requireNonNull(uploadWorker);
        // A null record means no failed entry exists for this heartbeat, and nothing is changed.
        if (failedHeartbeat != null) {
            // For example, a record at count 5 is raised to 6 and kept; at the next error reply
            // the count is 6, so both the heartbeat and its failed record are removed.
            if (failedHeartbeat.getRetryCount() >= 6) {
                DatabaseAccess.getBoxStore(uploadWorker.getApplicationContext()).boxFor(Heartbeat.class).remove((Heartbeat) heartbeats.get(index));
                box.remove(failedHeartbeat);
                return;
            }
            // One more retry, saved with the record.
            failedHeartbeat.setRetryCount(failedHeartbeat.getRetryCount() + 1);
            box.put(failedHeartbeat);
        }
    }

    public RetryFailedHeartbeatCallback(FailedHeartbeatUploadWorker worker, List list, int i, io.objectbox.Box<FailedHeartbeat> box) {
        this.uploadWorker = worker;
        this.heartbeats = list;
        this.index = i;
        this.box = box;
    }
}
