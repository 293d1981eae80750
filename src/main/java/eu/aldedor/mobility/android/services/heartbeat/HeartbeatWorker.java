/*
 * Creates and stores one heartbeat as a WorkManager task, and reports Success only once the insert
 * has reported its id. HeartbeatHandler.createHeartbeat hands the heartbeat to an anonymous
 * callback, which starts the asynchronous insert with HeartbeatWorkerCreatedCallback and a read of
 * failed heartbeat ids with DriverIdCallback. The created callback stores the id in
 * createdHeartbeatId and releases the latch that doWork waits on.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HeartbeatWorker extends Worker {

    /**
     * Set by HeartbeatWorkerCreatedCallback once the heartbeat is stored; it stays -1, and doWork
     * returns Retry, when the heartbeat was not stored in time.
     */
    long createdHeartbeatId = -1L;
    /**
     * Count of one, released by HeartbeatWorkerCreatedCallback after it sets createdHeartbeatId;
     * package-private so that callback can reach it.
     */
    final CountDownLatch created = new CountDownLatch(1);
    /**
     * Set only in the catch block; either this flag or a missing id gives Retry.
     */
    private boolean failed = false;

    public HeartbeatWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            AppPreferences preferences = new AppPreferences(getApplicationContext());

            HeartbeatHandler.getInstance(getApplicationContext()).createHeartbeat(
                    getApplicationContext(),
                    new HeartbeatHandler.HeartbeatResultCallback() {
                        @Override
                        public void onHeartbeatCreated(Heartbeat heartbeat) {

                            HeartbeatDao.getInstance(getApplicationContext())
                                    .addHeartbeatAsync(
                                            heartbeat,
                                            new HeartbeatWorkerCreatedCallback(
                                                    HeartbeatWorker.this,
                                                    preferences
                                            )
                                    );

                            // Started right after the insert without waiting for it; the work
                            // result does not depend on this read.
                            HeartbeatDao.getInstance(getApplicationContext())
                                    .getFailedHeartbeatIdsAsync(
                                            new DriverIdCallback(
                                                    HeartbeatWorker.this,
                                                    preferences
                                            )
                                    );
                        }
                    }
            );
            // Creating and storing the heartbeat end on other threads.
            created.await(5, TimeUnit.MINUTES);
        } catch (Exception e) {
            // Any exception thrown while scheduling or waiting leads to a Retry.
            failed = true;
            if (e.getMessage() != null) {
                Logger.log("HeartbeatWorker", e.getMessage());
            }
        }

        // The result of await is ignored, so a timeout shows only as the id still being -1.
        if (!failed && createdHeartbeatId != -1L) {
            return new ListenableWorker.Result.Success();
        } else {
            return new ListenableWorker.Result.Retry();
        }
    }
}
