/*
 * Handles the server reply to a heartbeat batch upload. On success the uploaded heartbeats are
 * deleted from the local store and an optional notification reports their count. On a 400 reply
 * the per-item error array is matched by index against the sent list to record failed heartbeats,
 * then the owning HeartbeatHandler is told about partial success and completion.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.FailedHeartbeat;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.NotificationHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HeartbeatUploadResponseHandler extends AsyncHttpResponseHandler {

    final HeartbeatHandler handler;
    final List heartbeats;
    final Context context;
    final AppPreferences preferences;

    HeartbeatUploadResponseHandler(HeartbeatHandler handler, List heartbeats, Context context, AppPreferences preferences) {
        this.handler = handler;
        this.heartbeats = heartbeats;
        this.context = context;
        this.preferences = preferences;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        int numberOfHeartbeats = heartbeats.size();
        // A success reply removes the whole batch from the store, so nothing is kept for retry.
        DatabaseAccess.getBoxStore(context).boxFor(Heartbeat.class).remove(heartbeats);
        Logger.log("HeartbeatHandler", "Heartbeat upload success!");

        if(preferences.areHeartbeatNotificationsEnabled()) {
            NotificationHelper.showNotification(context, "Heartbeats uploaded", "Number of heartbeats uploaded: " + numberOfHeartbeats, null);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.log("HeartbeatHandler", "Heartbeat upload failure: " + error.getMessage());
        // Only a 400 reply is parsed; any other failure status just logs and leaves the stored
        // heartbeats and the handler untouched.
        if(statusCode == 400) {

            String responseString = new String(responseBody);
            JSONArray jsonArray = null;
            int failures = 0;
            try {
                jsonArray = new JSONArray(responseString);
                // A non-empty error object marks the heartbeat at the same index as failed
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject errItem = jsonArray.getJSONObject(i);
                    if (errItem.keys().hasNext()) {
                        // The error array must line up with the sent list, so index i refers to
                        // heartbeats.get(i).
                        FailedHeartbeat dbFailedHeartbeat = new FailedHeartbeat(((Heartbeat) heartbeats.get(i)).id);
                        HeartbeatDao.getInstance(context).addFailedHeartbeatAsync(dbFailedHeartbeat);
                        failures++;
                    }
                }
                Logger.log("HeartbeatHandler", responseString);
                // handlePartialSuccess runs only if at least one item had an empty error object:
                // three sent and one failed gives 1 < 3, but three failed skips it.
                // onUploadFinished runs either way.
                if(failures < heartbeats.size()) {
                    handler.handlePartialSuccess(context);
                }
                handler.onUploadFinished(context);
            } catch (JSONException e) {
                // If the body is not a JSON array, no failures are recorded and neither handler
                // method is called.
                e.printStackTrace();
            }
        }
    }
}
