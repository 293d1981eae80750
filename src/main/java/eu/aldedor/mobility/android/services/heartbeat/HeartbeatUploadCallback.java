/*
 * Uploads the current driver's stored heartbeats whose ids are not in the array it receives. The
 * DAO result arrives as a long array, and the heartbeats outside it are loaded synchronously on
 * the callback's thread. They are then serialized by Gson to a JSON array and posted to the
 * heartbeat endpoint, and HeartbeatUploadResponseHandler handles the reply.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.network.ApiClient;

import java.util.List;
import java.util.Objects;

public final class HeartbeatUploadCallback implements DaoCallback {
    public final HeartbeatHandler handler;
    public final Context context;
    public final AppPreferences preferences;

    @Override
    public final void onResult(Object obj) {
        long[] value = (long[]) obj;
        // Fails with a NullPointerException before any database or network work if no handler was
        // given.
        Objects.requireNonNull(handler);
        // The driver id is passed as a String, and the received ids are the ones left out.
        List<Heartbeat> heartbeats = HeartbeatDao.getInstance(context).getHeartbeatsNotInIdsSync(String.valueOf(preferences.getDriverId()), value);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.google.gson.JsonElement jsonElement = gson.toJsonTree(heartbeats);
        HeartbeatUploadResponseHandler jsonHttpResponseHandler = new HeartbeatUploadResponseHandler(handler, heartbeats, context, preferences);

        String token = preferences.getDriverToken();
        // The headers go on the sync client, which postJsonElement posts with.
        if (!token.isEmpty()) {
            ApiClient.syncClient.addHeader("Authorization", "Token " + token);
            ApiClient.syncClient.addHeader("Accept", "application/json");
        }

        ApiClient.postJsonElement(context, preferences.getTripUploadURLPrefix(), "heartbeat/", jsonElement.getAsJsonArray(), jsonHttpResponseHandler);
    }

    public HeartbeatUploadCallback(HeartbeatHandler handler, Context context, AppPreferences preferences) {
        this.handler = handler;
        this.context = context;
        this.preferences = preferences;
    }
}
