/*
 * Handles the server response for a file-based trip upload started by the legacy worker. A failure
 * logs the status, headers, error and body, then sets the worker's shouldRetry flag regardless of
 * status code. A success deletes the file through the worker. A file that fails to delete is
 * remembered in the preferences set of failed-to-delete names. It then fires upload-done, and
 * all-done once the unsynced trip count is zero.
 */
package eu.aldedor.mobility.android.services;

import android.content.Context;

import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.Header;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.util.Logger;

import java.util.Arrays;
import java.util.Set;

class LegacyUploadResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final LegacyUploadTripWorker worker;
    final Context context;
    final String filename;
    final AppPreferences preferences;

    LegacyUploadResponseHandler(LegacyUploadTripWorker worker, Context context, String filename, AppPreferences preferences) {
        this.worker = worker;
        this.context = context;
        this.filename = filename;
        this.preferences = preferences;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                  Throwable error) {
        Logger.log("LegacyUploadTripWorker", "Error uploading trip, status: " + statusCode
                + ", headers: " + Arrays.toString(headers));

        Logger.log("LegacyUploadTripWorker", "Error uploading trip throwable:" + error);
        // The legacy worker exposes shouldRetry rather than needsRetry, and it is raised for every
        // failure status.
        worker.shouldRetry = true;

        if (responseBody != null) {
            Logger.log("LegacyUploadTripWorker", "Error uploading trip bytes: " + new String(responseBody));
        }

        Throwable throwable = error.getCause();
        // A timeout is detected only through the error's cause.
        if (throwable instanceof ConnectTimeoutException) {
            Logger.log("LegacyUploadTripWorker", "Error uploading trip timeout ocured.");
        }

        if (responseBody != null) {
            Logger.log("LegacyUploadTripWorker", "Error uploading trip bytes: " + new String(responseBody));
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  byte[] responseBody) {
        boolean deleted = worker.deleteFile(context, filename);
        Logger.log("LegacyUploadTripWorker", "Trip uploaded successfully with filename: " + filename
                + ", and was deleted after: " + deleted);
        // A false result from deleteFile adds the filename to the stored set so it can be found
        // later.
        if (!deleted) {
            // Read, add and write back; an existing entry stays single because the collection is a
            // Set.
            Set<String> filesToDelete = preferences.getFailedToDeleteDriveFilenames();
            filesToDelete.add(filename);
            preferences.setFailedToDeleteDriveFilenames(filesToDelete);
        }

        MobilityActions.uploadDone(context);

        // Fire all uploaded event if no unsynced trips are left:
        if (MobilityApi.getNumberOfUnsyncedTrips(context) == 0) {
            MobilityActions.uploadAllDone(context);
        }
    }

}
