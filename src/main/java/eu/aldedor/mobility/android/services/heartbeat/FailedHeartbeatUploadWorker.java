/*
 * Retries the upload of heartbeats whose earlier upload failed, as a WorkManager worker. doWork
 * starts an asynchronous read of the failed ids through FailedHeartbeatUploadCallback, which loads
 * the matching heartbeats and calls retryUpload. retryUpload posts them with a synchronous handler
 * and then releases the latch that doWork waits on. The handler's failure branch sets retryNeeded
 * or reposts part of the list, and its success branch deletes what was sent, so doWork decides its
 * result only after those callbacks have run.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.FailedHeartbeat;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.network.ApiClient;
import eu.aldedor.mobility.android.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class FailedHeartbeatUploadWorker extends Worker {

    /**
     * Set from the HTTP failure handler; doWork reads it once the upload has ended.
     */
    private boolean retryNeeded = false;
    /**
     * Count of one, released by retryUpload after the upload call returns, so doWork waits for the
     * whole read-and-upload chain.
     */
    private final CountDownLatch uploaded = new CountDownLatch(1);

    /**
     * Set when a 400 response reports errors for any heartbeat, so their failed records are kept.
     */
    private boolean hasHeartbeatErrors = false;

    public FailedHeartbeatUploadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppPreferences preferences = new AppPreferences(getApplicationContext());
        HeartbeatDao heartbeatDao = HeartbeatDao.getInstance(getApplicationContext());

        heartbeatDao.getFailedHeartbeatIdsAsync(
                new FailedHeartbeatUploadCallback(this,preferences));
        try {
            // Waits at most five minutes, and the boolean result of await is not checked; a
            // timeout with no failure leaves retryNeeded false, so the work reports Success.
            uploaded.await(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // An interrupted wait is treated like a failed upload and asks WorkManager to retry.
            retryNeeded = true;
        }

        if (retryNeeded) {
            return new ListenableWorker.Result.Retry();  // 실패 -> 재시도
        } else {
            return new ListenableWorker.Result.Success();  // 성공
        }
    }

    /**
     * Called from FailedHeartbeatUploadCallback's lambda once the heartbeats are loaded; countDown
     * comes after the upload, so the flags are already set.
     */
    public static void retryUpload(FailedHeartbeatUploadWorker worker,List<Heartbeat> heartbeats) {
        worker.uploadHeartbeats(heartbeats);
        worker.uploaded.countDown();
    }

    private void uploadHeartbeats(final List<Heartbeat> heartbeats) {
        AppPreferences preferences = new AppPreferences(getApplicationContext());
        com.google.gson.JsonElement jsonElement = new com.google.gson.Gson().toJsonTree(heartbeats);

        AsyncHttpResponseHandler jsonHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable e) {
                Logger.log("FailedHeartbeatUploadWorker",
                        "Failed Heartbeat upload failure: " + e.getMessage());

                // A 400 body is read as a JSON array matched by position to the posted list. An
                // entry with any key marks errors for that heartbeat, and an empty entry means the
                // heartbeat can be sent again. For example, posting A, B, C and getting back [{},
                // {"time": ...}, {}] updates B's failed record and reposts A and C as a new list.
                if (i == 400) {
                    String jsonString = new String(responseBody);
                    try {
                        JSONArray failedHeartbeats = new JSONArray(jsonString);
                        List<Heartbeat> retryHeartbeats = new ArrayList<>();

                        for (int j = 0; j < failedHeartbeats.length(); j++) {
                            Iterator iterator = failedHeartbeats.getJSONObject(j).keys();
                            if (iterator.hasNext()) {
                                hasHeartbeatErrors = true;
                                io.objectbox.Box<FailedHeartbeat> fdb =
                                        DatabaseAccess.getBoxStore(getApplicationContext())
                                                .boxFor(FailedHeartbeat.class);
                                HeartbeatDao dao = HeartbeatDao.getInstance(getApplicationContext());

                                // The failed record is looked up by the heartbeat's id;
                                // RetryFailedHeartbeatCallback then raises its retry count or
                                // deletes it at the limit.
                                dao.getFailedHeartbeatAsync(
                                        heartbeats.get(j).id,
                                        new RetryFailedHeartbeatCallback(FailedHeartbeatUploadWorker.this, heartbeats, j, fdb)
                                );

                            } else {
                                retryHeartbeats.add(heartbeats.get(j));
                            }
                        }

                        if (retryHeartbeats.size() > 0) {
                            // The nested upload gets a new handler whose onSuccess removes only
                            // the reposted heartbeats; hasHeartbeatErrors stays true, so the
                            // failed records are not cleared.
                            uploadHeartbeats(retryHeartbeats);
                        }
                    } catch (JSONException ex) {
                        // A body that is not such an array is only printed and does not request a
                        // retry.
                        ex.printStackTrace();
                    }
                } else {
                    // Any status other than 400 makes doWork return Retry.
                    retryNeeded = true;
                }
            }


            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // After success, removes the uploaded heartbeats and, when no heartbeat came back
                // with errors, clears every failed record and stops the periodic failed-upload work.
                DatabaseAccess.getBoxStore(getApplicationContext()).boxFor(Heartbeat.class).remove(heartbeats);
                if (!hasHeartbeatErrors) {
                    DatabaseAccess.getBoxStore(getApplicationContext()).boxFor(FailedHeartbeat.class).removeAll();

                    HeartbeatHandler.getInstance(getApplicationContext()).cancelPeriodicFailedWork(getApplicationContext());
                }
                Logger.log("FailedHeartbeatUploadWorker",
                        "Number of failed heartbeats uploaded successfully " + heartbeats.size());
            }
        };

        String driverToken = preferences.getDriverToken();
        // The Authorization and Accept headers are added to the static sync client only when a
        // token is stored.
        if (!driverToken.isEmpty()) {
            ApiClient.syncClient.addHeader("Authorization", "Token " + driverToken);
            ApiClient.syncClient.addHeader("Accept", "application/json");
        }

        // The handler runs in synchronous mode, so the callbacks fire before retryUpload lets
        // doWork read retryNeeded.
        jsonHttpResponseHandler.setUseSynchronousMode(true);
        ApiClient.postJsonElement(
                getApplicationContext(),
                preferences.getTripUploadURLPrefix(),
                "heartbeat/",
                jsonElement.getAsJsonArray(),
                jsonHttpResponseHandler
        );
    }
}
