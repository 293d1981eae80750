/*
 * Uploads recorded trips as a WorkManager job. doWork marks an upload as in progress, runs
 * uploadAll2, and maps the shouldRetry field to a Retry or Success result. uploadAll2 first
 * retries deletions remembered in preferences, then lists the drive_ files in the app files
 * directory and leaves out the one being recorded. It discards trips that are empty or too short.
 * For each remaining trip it builds form parameters, a hash key and a zlib-compressed protobuf of
 * its events, and posts them to the trip endpoint. Any step that cannot finish now sets
 * shouldRetry so that WorkManager runs the job again.
 */
package eu.aldedor.mobility.android.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.os.ConfigurationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.protobuf.AbstractMessageLite;
import com.loopj.android.http.RequestParams;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.models.Drive;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.network.ApiClient;
import eu.aldedor.mobility.android.services.handler.UploadTripHandler;
import eu.aldedor.mobility.android.util.EventMapper;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.ObjectFileStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.Deflater;

public class LegacyUploadTripWorker extends Worker {

    /**
     * Set by uploadAll2 or doWork whenever a file could not be handled in this run; doWork turns
     * true into a Retry result.
     */
    boolean shouldRetry = false;

    public LegacyUploadTripWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Resolves fileName against the app files directory. File.delete returns false both when the
     * file is missing and when it cannot be removed, so callers keep such names for another
     * attempt.
     */
    final boolean deleteFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.delete();
    }

    /**
     * Everything runs only when getApplicationContext() returns a context; without one the work is retried.
     */
    private void uploadAll2() {
        if (getApplicationContext() != null) {
            Logger.log("LegacyUploadTripWorker", "uploadAll()");
            AppPreferences appPreferences = new AppPreferences(getApplicationContext());
            Set<String> failedToDeleteFiles = appPreferences.getFailedToDeleteDriveFilenames();
            // Names whose deletion failed earlier are tried first. Those that succeed are removed
            // through the iterator, and the smaller set is written back, so only names that still
            // cannot be deleted stay stored.
            if (failedToDeleteFiles.size() > 0) {
                Logger.log("LegacyUploadTripWorker", "Deleting files failed to delete before");
                for (Iterator<String> it = failedToDeleteFiles.iterator(); it.hasNext(); ) {
                    String fileName = it.next();
                    boolean isDeleted = deleteFile(getApplicationContext(), fileName);
                    Logger.log("LegacyUploadTripWorker", "File " + fileName + " deleted:" + isDeleted);
                    if (isDeleted) {
                        it.remove();
                    }
                }
                appPreferences.setFailedToDeleteDriveFilenames(failedToDeleteFiles);
            }

            // Sorting by File's natural order compares pathnames as strings, so files are handled
            // in name order, e.g. "drive_10" comes before "drive_2".
            File[] driveFiles = getApplicationContext().getFilesDir().listFiles(new DriveFileFilter());
            Arrays.sort(driveFiles);

            Logger.log("LegacyUploadTripWorker", "driveFiles.length: " + driveFiles.length);

            // With no drive files the job reports completion through uploadAllDone and returns
            // without setting shouldRetry.
            if (driveFiles.length == 0) {
                MobilityActions.uploadAllDone(getApplicationContext());
                return;
            }

            boolean isRecording = appPreferences.getIsRecording();
            String currentDriveFilename = appPreferences.getCurrentDriveFile();
            Logger.log("LegacyUploadTripWorker", "--------------------------------");
            Logger.log("LegacyUploadTripWorker", "currentDriveFilename: " + currentDriveFilename);
            Logger.log("LegacyUploadTripWorker", "isRecording: " + isRecording);
            List<File> files = new ArrayList<>();
            // While a recording is running, the file named as current is kept out of the upload
            // list.
            if (isRecording && !currentDriveFilename.isEmpty()) {
                Logger.log("LegacyUploadTripWorker", "isRecording --> driveFiles.length: " + driveFiles.length);
                // With at most one drive file listed and the current file present on disk, the
                // only listed file is taken to be the current one, so the job asks to be retried
                // later. If the current file is missing from disk, the list is filtered by name
                // instead.
                if (driveFiles.length <= 1 && fileExists(getApplicationContext(), currentDriveFilename)) {
                    shouldRetry = true;
                    return;
                } else {
                    Logger.log("LegacyUploadTripWorker", "currentDriveFilename: " + currentDriveFilename);
                    for (File f : driveFiles) {
                        Logger.log("LegacyUploadTripWorker", "UploadTripWorker File f : driveFiles: " + f.getName());
                        if (!f.getName().equals(currentDriveFilename)) {
                            files.add(f);
                        }
                    }
                }
            } else {
                files.addAll(Arrays.asList(driveFiles));
            }

            // The label lets the failed-delete check below skip to the next file from inside its
            // inner loop.
            fileLoop:
            for (File file : files) {
                String filename = file.getName();
                Context context = getApplicationContext();
                Logger.log("LegacyUploadTripWorker", "> MobilityActions.uploadDrive: " + filename);
                AppPreferences appPreferencesLocal = new AppPreferences(context);

                RequestParams requestParams = new RequestParams();

                // A file that failed to delete earlier is only deleted again, never uploaded
                Set<String> failedToDeleteFilesLoop = appPreferencesLocal.getFailedToDeleteDriveFilenames();
                if (failedToDeleteFilesLoop.size() > 0) {
                    for (Iterator<String> it = failedToDeleteFilesLoop.iterator(); it.hasNext(); ) {
                        String fileName = it.next();
                        if (filename.equals(fileName)) {
                            // The set is saved only when deletion succeeds; either way the file is
                            // not uploaded in this run.
                            boolean isDeleted = deleteFile(context, filename);
                            if (isDeleted) {
                                it.remove();
                                appPreferencesLocal.setFailedToDeleteDriveFilenames(failedToDeleteFilesLoop);
                            }
                            continue fileLoop;
                        }
                    }
                }

                Logger.log("LegacyUploadTripWorker", "upload() filename: " + filename);
                // A null result splits into two cases below. If the file still exists, the trip is
                // kept and a retry is requested. If the file is gone, it falls through to
                // clearDrive like an empty trip.
                Drive drive = (Drive) ObjectFileStore.readObjectFromFile(context, filename);
                Logger.log("LegacyUploadTripWorker", "Serialization.deserializeObject drive: " + drive);

                if (drive != null) {
                    Logger.log("LegacyUploadTripWorker", "drive.points: " + drive.points);
                } else {
                    if (fileExists(context, filename)) {
                        Logger.log("LegacyUploadTripWorker", "deserialization of " + filename + " failed");
                        shouldRetry = true;
                        continue;
                    }
                }

                // Trips with no points, or whose getDistance is below getMinTripDistanceInKm, are
                // passed to clearDrive instead of being uploaded; the logs below record which
                // condition applied.
                if (drive == null || drive.points < 1 || drive.getDistance() < appPreferencesLocal.getMinTripDistanceInKm()) {
                    Logger.log("LegacyUploadTripWorker", "drive is null or there is no gps points");
                    Logger.log("LegacyUploadTripWorker", "drive == null:" + (drive == null));
                    if (drive != null) {
                        Logger.log("LegacyUploadTripWorker", "drive.getEvents() == null:" + (drive.getEvents() == null));
                        if (drive.getGpsLoggerPoints() != null) {
                            Logger.log("LegacyUploadTripWorker", "drive.getGpsLoggerPoints().isEmpty():" + (drive.getGpsLoggerPoints().isEmpty()));
                        }
                        if (drive.getEvents() != null) {
                            Logger.log("LegacyUploadTripWorker", "drive.getEvents().isEmpty():" + (drive.getEvents().isEmpty()));
                        }
                        if (drive.getDistance() < appPreferencesLocal.getMinTripDistanceInKm()) {
                            Logger.log("LegacyUploadTripWorker", "drive.getDistance(): " + drive.getDistance());
                        }
                    }
                    MobilityActions.clearDrive(context, filename);
                    continue;
                }
                // Get trip name.
                String tripName = drive.getName();
                // An unnamed trip gets the default trip name plus a date, formatted with the
                // default pattern in the first configured locale. The date is the start time, else
                // the start system time; when both are 0 or less it is the current time.
                if (tripName.isEmpty()) {
                    SimpleDateFormat formatter = new SimpleDateFormat(appPreferencesLocal.getDefaultTripDateFormat(),
                            ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0));
                    Calendar cal = Calendar.getInstance();
                    if (drive.getStartTime() > 0) {
                        cal.setTimeInMillis(drive.getStartTime());
                    } else if (drive.getStartSystemTime() > 0) {
                        cal.setTimeInMillis(drive.getStartSystemTime());
                    }
                    String dateString = formatter.format(cal.getTime());
                    tripName = appPreferencesLocal.getDefaultTripName() + " " + dateString;
                }

                requestParams.put("name", tripName);

                Logger.log("LegacyUploadTripWorker", "appPreferences.getDefaultTripName() -> " + appPreferencesLocal.getDefaultTripName());
                Logger.log("LegacyUploadTripWorker", "requestParams -> filename: " + filename + ", tripName: " + tripName);
                requestParams.put("start_time", Long.toString(drive.getStartTime()));
                requestParams.put("start_system_time", Long.toString(drive.getStartSystemTime()));
                requestParams.put("end_time", Long.toString(drive.getEndTime()));
                requestParams.put("timezone", UploadTripHandler.timezoneOffset());
                requestParams.put("recording_auto_started", drive.isRecordingAutoStarted());
                requestParams.put("recording_auto_stopped", drive.isRecordingAutoStopped());
                requestParams.put("is_beacon_started", drive.isCloseToBeaconStarted());
                requestParams.put("is_beacon_stopped", drive.isCloseToBeaconStopped());
                // The start point is the first entry of filterGPSLoggerPoints and the end point is
                // getLastPoint. If the filtered list is empty, get(0) throws, the remaining files
                // in this run are not reached, and doWork reports a retry.
                GPSLoggerPoint startPoint = (GPSLoggerPoint) drive.filterGPSLoggerPoints().get(0);
                requestParams.put("start_point", Double.toString(startPoint.latitude) + "," + Double.toString(startPoint.longitude));
                GPSLoggerPoint endPoint = drive.getLastPoint();
                requestParams.put("end_point", endPoint.latitude + "," + endPoint.longitude);
                // Tells the server that the track part is deflated with zlib framing, which
                // java.util.zip.Deflater produces by default.
                requestParams.put("compression", "zlib");

                // The Authorization header is added to the shared ApiClient.syncClient, not to
                // this request alone. With an empty token no header is added here.
                String driverToken = appPreferencesLocal.getDriverToken();
                if (!driverToken.isEmpty()) {
                    String authValue = "Token " + driverToken;
                    ApiClient.syncClient.addHeader("Authorization", authValue);
                }

                int driverId = appPreferencesLocal.getDriverId();
                // Driver fields are sent only for a non-zero driver id; an id of 0 sends none of
                // them.
                if (driverId != 0) {
                    requestParams.put("driver_id", Integer.toString(driverId));
                    requestParams.put("driver_token", appPreferencesLocal.getDriverToken());
                    requestParams.put("vehicle_id", appPreferencesLocal.getVehicleId());
                }


                // hash_key is UploadTripHandler.toHexString of the SHA-256 over the start time
                // digits, the driver token and the shared secret, joined in that order. getBytes
                // uses the platform default charset. If SHA-256 is unavailable, an empty key is
                // sent.
                String hashKey = "";
                String input = Long.toString(drive.getStartTime()) + driverToken + appPreferencesLocal.getSharedSecret();
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.reset();
                    byte[] hashedTokenBytes = digest.digest(input.getBytes());
                    hashKey = UploadTripHandler.toHexString(hashedTokenBytes);
                } catch (NoSuchAlgorithmException e) {
                    Logger.log("LegacyUploadTripWorker", "HashKey creation failed. " + e.getMessage());
                }
                requestParams.put("hash_key", hashKey);

                // If package info cannot be read, the app version is sent as 0, 0, 0.
                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Logger.log("LegacyUploadTripWorker", "package info failed. " + e.getMessage());
                }
                Integer versionMajor = 0;
                Integer versionMinor = 0;
                Integer versionPatch = 0;
                if (pInfo != null) {
                    // Cleanup version string
                    String version = pInfo.versionName;
                    // Every character except digits and dots is stripped before splitting, e.g.
                    // "2.5.1-beta" becomes "2.5.1" and gives 2, 5 and 1; parts that are absent
                    // stay 0. A name with no digits leaves an empty first token, and
                    // Integer.valueOf then throws, which doWork turns into a retry.
                    version = version.replaceAll("[^\\d.]", "");
                    String[] versionTokens = version.split("\\.");
                    if (versionTokens.length >= 1) {
                        versionMajor = Integer.valueOf(versionTokens[0]);
                        if (versionTokens.length >= 2) {
                            versionMinor = Integer.valueOf(versionTokens[1]);
                            if (versionTokens.length >= 3) {
                                versionPatch = Integer.valueOf(versionTokens[2]);
                            }
                        }
                    }
                }
                requestParams.put("version_major", versionMajor);
                requestParams.put("version_minor", versionMinor);
                requestParams.put("version_patch", versionPatch);

                int major = 0;
                int minor = 0;
                int patch = 0;
                // The SDK version is parsed the same way from this literal, giving major 3, minor
                // 1 and patch 41.
                String sdkVersion = "3.1.41";
                {
                    sdkVersion = sdkVersion.replaceAll("[^\\d.]", "");
                    String[] versionTokens = sdkVersion.split("\\.");
                    if (versionTokens.length >= 1) {
                        major = Integer.parseInt(versionTokens[0]);
                        if (versionTokens.length >= 2) {
                            minor = Integer.parseInt(versionTokens[1]);
                            if (versionTokens.length >= 3) {
                                patch = Integer.parseInt(versionTokens[2]);
                            }
                        }
                    }
                }
                requestParams.put("sdk_version_major", major);
                requestParams.put("sdk_version_minor", minor);
                requestParams.put("sdk_version_patch", patch);
                requestParams.put("system", "Android");
                requestParams.put("system_version", Integer.toString(Build.VERSION.SDK_INT));
                requestParams.put("brand", Build.BRAND);
                requestParams.put("manufacturer", Build.MANUFACTURER);
                requestParams.put("model", Build.MODEL);
                requestParams.put("start_ntp_time", Long.toString(drive.getStartNtpTimestamp()));
                requestParams.put("mock_points", Integer.toString(drive.getMockPoints()));
                requestParams.put("emotion", "1");
                requestParams.put("device", appPreferencesLocal.getDeviceSpecs()
                        + ",deltaTime:" + drive.getDeltaTime() + ", recording_auto_started:" + drive.isRecordingAutoStarted()
                        + ", recording_auto_stopped:" + drive.isRecordingAutoStopped() + ", smartphone_service_trip:true");
                // When the drive has no filename, a random UUID plus ".txt" is sent, so each
                // upload attempt of such a trip sends a different name.
                if (drive.getFilename() != null && !drive.getFilename().isEmpty()) {
                    requestParams.put("filename", drive.getFilename());
                } else {
                    requestParams.put("filename", UUID.randomUUID().toString() + ".txt");
                }
                requestParams.put("schema", "events.proto");

                EventMapper eventMapper = new EventMapper();
                AbstractMessageLite event = eventMapper.createEventsLegacy2(drive);

                // finish() must be called before the loop so that deflate can reach the finished
                // state; end() afterwards releases the deflater's native memory.
                Deflater compressor = new Deflater();
                byte[] input2 = event.toByteArray();
                compressor.setInput(input2);
                compressor.finish();

                Logger.log("LegacyUploadTripWorker", "compressor start baos - Trip name: " + tripName);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024 * 8];
                // Each deflate call fills up to 8 KB of buf, and only the returned count is
                // copied, so a short last chunk is not padded.
                while (!compressor.finished()) {
                    int count = compressor.deflate(buf);
                    baos.write(buf, 0, count);
                    Logger.log("LegacyUploadTripWorker", "while (!compressor.finished()) - Trip name: " + tripName);
                }
                compressor.end();

                Logger.log("LegacyUploadTripWorker", "compressor end() - Trip name: " + tripName);

                // An empty compressed result is not sent; nothing in this path deletes the file,
                // and the job is retried.
                if (baos.size() == 0) {
                    Logger.log("LegacyUploadTripWorker", "Compressed output array size is 0. Skipping");
                    shouldRetry = true;
                } else {
                    Logger.log("LegacyUploadTripWorker", "Compressed size array is: " + baos.size());
                    ByteArrayInputStream actual = new ByteArrayInputStream(baos.toByteArray());
                    if (actual.available() == 0) {
                        Logger.log("LegacyUploadTripWorker", "Compressed InputStream size is 0");
                        shouldRetry = true;
                    } else {
                        Logger.log("LegacyUploadTripWorker", "Compressed size stream is: " + actual.available());
                        requestParams.put("track", actual);
                        Logger.log("LegacyUploadTripWorker", "AldedorClient.uploadTrip: " + filename + ", Trip name: " + tripName);
                        // The response handler is built with this worker, the context, the
                        // filename and the preferences. Synchronous mode makes loopj run its
                        // callbacks on the calling worker thread, which has no Looper, instead of
                        // posting them to one.
                        com.loopj.android.http.AsyncHttpResponseHandler responseHandler = new LegacyUploadResponseHandler(this, context, filename, appPreferencesLocal);
                        responseHandler.setUseSynchronousMode(true);
                        ApiClient.postRequest(appPreferencesLocal.getTripUploadURLPrefix(), "trip/", requestParams, responseHandler);
                    }
                }
            }
        } else {
            shouldRetry = true;
        }
    }

    /**
     * Checks for filename directly inside the app files directory, the same place that deleteFile
     * and the listing use.
     */
    private boolean fileExists(Context context, String filename) {
        File file = new File(context.getFilesDir() + File.separator + filename);

        return file.exists();
    }

    @Override
    public ListenableWorker.Result doWork() {
        // The in-progress flag is set before uploading and cleared in finally, so it is reset
        // whether uploadAll2 returns normally, requests a retry or throws.
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        appPreferences.setUploadTripInProgress(true);
        try {
            uploadAll2();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Logger.log("LegacyUploadTripWorker", e.getMessage());
            }
            e.printStackTrace();
            shouldRetry = true;
        } finally {
            appPreferences.setUploadTripInProgress(false);
            // Returning from finally means shouldRetry alone decides the result.
            if (shouldRetry) {
                return new ListenableWorker.Result.Retry();
            } else {
                return new ListenableWorker.Result.Success();
            }
        }

    }
}
