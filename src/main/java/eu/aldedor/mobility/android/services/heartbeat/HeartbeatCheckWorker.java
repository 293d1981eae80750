/*
 * A worker that starts an asynchronous read of the latest heartbeat and leaves the age check to
 * HeartbeatCheckCallback.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.util.Logger;

public class HeartbeatCheckWorker extends Worker {

    public HeartbeatCheckWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.log("HeartbeatCheckWorker", "Checking last heartbeat age");

        HeartbeatDao heartbeatDao = HeartbeatDao.getInstance(getApplicationContext());
        heartbeatDao.getLatestHeartbeatAsync(
                new HeartbeatCheckCallback(this)
        );

        // Success is returned as soon as the read is queued, without waiting, so the check's
        // outcome never changes the work result.
        return new ListenableWorker.Result.Success();
    }
}
