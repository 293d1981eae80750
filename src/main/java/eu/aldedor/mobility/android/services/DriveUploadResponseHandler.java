/*
 * Handles the server response for one stored drive upload. Any failure sets the worker's
 * needsRetry flag. On 401 and 403 it also fires an event and marks the drive as not to be synced.
 * On 400 and 413 it deletes the drive, and other statuses leave the drive stored. Success deletes
 * the drive, reports the upload done, and reports all uploads done once no unsynced trips remain.
 */
package eu.aldedor.mobility.android.services;

import android.content.Context;

import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.Header;

import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.util.Logger;

import java.util.Arrays;

class DriveUploadResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final UploadTripWorker worker;
    final Context context;
    final Drive drive;

    DriveUploadResponseHandler(UploadTripWorker worker, Context context, Drive drive) {
        this.worker = worker;
        this.context = context;
        this.drive = drive;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                  Throwable error) {
        Logger.log("UploadTripWorker", "Error uploading trip, status: " + statusCode
                + ", headers: " + Arrays.toString(headers));

        Logger.log("UploadTripWorker", "Error uploading trip throwable:" + error);
        // Set before any status check, so every failure branch leaves the worker flagged for
        // retry, including the branches that delete the drive or disable its sync.
        worker.needsRetry = true;

        if (responseBody != null) {
            Logger.log("UploadTripWorker", "Error uploading trip bytes: " + new String(responseBody));
        }

        // Only the cause is inspected, so a connect timeout is logged only when it is wrapped
        // inside the reported error.
        Throwable throwable = error.getCause();
        if (throwable instanceof ConnectTimeoutException) {
            Logger.log("UploadTripWorker", "Error uploading trip timeout occurred.");
        }

        if (responseBody != null) {
            Logger.log("UploadTripWorker", "Error uploading trip bytes: " + new String(responseBody));
        }

        int logoutError = 401;
        int forbiddenError = 403;
        boolean deleteError = (statusCode == 400 || statusCode == 413); //Status code 400 = bad request OR Status code 413 entity is too large
        // Unauthorized: clears the in-progress flag and sets shouldSync to false before saving,
        // and the return skips the delete branch.
        if(statusCode == logoutError){
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.UNAUTHORIZED_ERROR");
            drive.setUploadInProgress(false);
            drive.setShouldSync(false);
            DriveDao.getInstance(context).saveDriveAsync(drive);
            return;
        }

        // Forbidden gets the same treatment as 401 but fires its own event name.
        if(statusCode == forbiddenError){
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.FORBIDDEN_ERROR");
            drive.setUploadInProgress(false);
            drive.setShouldSync(false);
            DriveDao.getInstance(context).saveDriveAsync(drive);
            return;
        }

        // For example, status 413 removes the drive through the worker rather than keeping it for
        // another attempt.
        if(deleteError){
            Logger.log("UploadTripWorker", "Deleting trip because of error code " + statusCode);
            worker.deleteDrive(context,drive);
            return;
        }
        // Any other status, such as 500, reaches this line with the drive untouched; only the
        // retry flag has changed.
        Logger.log("UploadTripWorker", "Skipping upload because of error " + statusCode);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  byte[] responseBody) {
        // The delete result is only logged; a failed delete does not change the events fired
        // below.
        boolean deleted = worker.deleteDrive(context, drive);
        Logger.log("UploadTripWorker", "Trip uploaded successfully and was deleted after: " + deleted);

        // Fires once per uploaded drive. The all-done event below fires only when the unsynced
        // count read at that moment is zero.
        MobilityActions.uploadDone(context);

        // Fire all uploaded event if no unsynced trips are left:
        if (MobilityApi.getNumberOfUnsyncedTrips(context) == 0) {
            MobilityActions.uploadAllDone(context);
        }
    }

}
