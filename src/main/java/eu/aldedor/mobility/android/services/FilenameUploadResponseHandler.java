/*
 * Handles the server response for a trip uploaded from a named file. A failure only logs and sets
 * the worker's needsRetry flag, with no handling by status code. A success deletes the file
 * through the worker. If that delete fails, it adds the filename to a set kept in preferences,
 * then fires the upload-done event, and the all-done event when no unsynced trips remain.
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

class FilenameUploadResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final UploadTripWorker worker;
    final Context context;
    final String filename;
    final AppPreferences preferences;

    FilenameUploadResponseHandler(UploadTripWorker worker, Context context, String filename, AppPreferences preferences) {
        this.worker = worker;
        this.context = context;
        this.filename = filename;
        this.preferences = preferences;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                  Throwable error) {
        Logger.log("UploadTripWorker", "Error uploading trip, status: " + statusCode
                + ", headers: " + Arrays.toString(headers));

        Logger.log("UploadTripWorker", "Error uploading trip throwable:" + error);
        // Every failure status is treated alike here: the file stays in place and only the retry
        // flag is raised.
        worker.needsRetry = true;

        if (responseBody != null) {
            Logger.log("UploadTripWorker", "Error uploading trip bytes: " + new String(responseBody));
        }

        // Only the cause is checked for a connect timeout; the error itself is not.
        Throwable throwable = error.getCause();
        if (throwable instanceof ConnectTimeoutException) {
            Logger.log("UploadTripWorker", "Error uploading trip timeout ocured.");
        }

        if (responseBody != null) {
            Logger.log("UploadTripWorker", "Error uploading trip bytes: " + new String(responseBody));
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  byte[] responseBody) {
        boolean deleted = worker.deleteFile(context, filename);
        Logger.log("UploadTripWorker", "Trip uploaded successfully with filename: " + filename
                + ", and was deleted after: " + deleted);
        // The server already has the trip, so a file that could not be deleted is recorded by name
        // instead of being left untracked.
        if (!deleted) {
            // The set is read, extended and written back, and a name already present is not added
            // twice because it is a Set.
            Set<String> filesToDelete = preferences.getFailedToDeleteDriveFilenames();
            filesToDelete.add(filename);
            preferences.setFailedToDeleteDriveFilenames(filesToDelete);
        }

        // Reported even when the file delete failed, since the upload itself succeeded.
        MobilityActions.uploadDone(context);

        // Fire all uploaded event if no unsynced trips are left:
        if (MobilityApi.getNumberOfUnsyncedTrips(context) == 0) {
            MobilityActions.uploadAllDone(context);
        }
    }

}
