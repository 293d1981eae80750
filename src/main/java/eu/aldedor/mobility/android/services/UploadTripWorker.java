/*
 * Uploads recorded trips to a server as a WorkManager background job, in two passes. doWork runs
 * them in order: a legacy pass over serialized drive files in the app's files directory, then a
 * pass over drives kept in the ObjectBox store. Each upload builds form parameters from the trip's
 * times, start and end points, driver credentials, a SHA-256 hash key, app and device versions,
 * and a zlib-compressed protobuf of its events. It posts them to "trip/" with a response handler
 * set to synchronous mode. Trips with no points or too short are removed instead of uploaded, and
 * the shared needsRetry flag turns any failure into a retry result.
 */
package eu.aldedor.mobility.android.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.os.ConfigurationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.protobuf.AbstractMessageLite;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.DriveEvent;
import eu.aldedor.mobility.android.database.entities.DriveEvent_;
import eu.aldedor.mobility.android.database.entities.SensorEvent;
import eu.aldedor.mobility.android.database.entities.SensorEvent_;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.network.ApiClient;
import eu.aldedor.mobility.android.services.handler.UploadTripHandler;
import eu.aldedor.mobility.android.util.EventMapper;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.ObjectFileStore;

import io.objectbox.query.QueryBuilder;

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

/**
 * Each doWork call is one WorkManager attempt; returning retry lets WorkManager run the worker
 * again later under its backoff policy.
 */
public class UploadTripWorker extends Worker {
	private static final String TAG = "UploadTripWorker";

	/**
	 * Starts false for each worker instance and is only ever set to true. It is package-private,
	 * so classes in this package that are handed the worker, such as the response handlers built
	 * below, can reach it.
	 */
	boolean needsRetry = false;

	public UploadTripWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	// Removes the drive together with its drive events and sensor events.
	final boolean deleteDrive(Context context, Drive drive) {
		// Events are matched by the drive's id and removed before the drive itself, so no events
		// remain pointing at an id that no longer exists.
		QueryBuilder<DriveEvent> query = DatabaseAccess.getBoxStore(context).boxFor(DriveEvent.class).query();
		query.equal(DriveEvent_.driveId, drive.getId());
		query.build().remove();

		QueryBuilder<SensorEvent> query2 = DatabaseAccess.getBoxStore(context).boxFor(SensorEvent.class).query();
		query2.equal(SensorEvent_.driveId, drive.getId());
		query2.build().remove();

		// The returned flag reflects only the Drive box removal, not whether any drive or sensor
		// events were found and removed.
		boolean success = DatabaseAccess.getBoxStore(context).boxFor(Drive.class)
			.remove(drive);
		return success;
	}

	/**
	 * Resolves the name inside the app's private files directory; File.delete returns false both
	 * when the file is missing and when it cannot be removed.
	 */
	final boolean deleteFile(Context context, String filename) {
		File file = new File(context.getFilesDir(), filename);
		return file.delete();
	}

	/**
	 * Database-backed pass; without an application context nothing is read and the run is only
	 * marked for retry.
	 */
	private void uploadAll3() {
		if (getApplicationContext() == null) {
			needsRetry = true;
			return;
		}

		Logger.log(TAG, "uploadAll()");
		// Read and uploaded before doWork returns, so a failed upload asks for a retry and the final
		// reset sees the upload flags these uploads set; the worker's thread then lets go of its
		// store readers, so the store can still be closed.
		new UploadTripIdsListener(this).onResult(DriveDao.queryDriveIds(DriveDao.getInstance(getApplicationContext()), true, new AppPreferences(getApplicationContext()).getDriverId(), false, true));
		DatabaseAccess.getBoxStore(getApplicationContext()).closeThreadResources();
	}

	/**
	 * Builds the same files-directory path as deleteFile, but by joining strings with the platform
	 * separator.
	 */
	private boolean fileExists(Context context, String filename) {
		return new File(context.getFilesDir() + File.separator + filename)
			.exists();
	}

	/**
	 * Legacy pass over drive files. It first retries earlier failed deletions, then picks which
	 * files to upload while leaving alone the file still being recorded. It then uploads each
	 * chosen file with one blocking request.
	 */
	private void uploadAllLegacy() {
		if (getApplicationContext() == null) {
			needsRetry = true;
			return;
		}
		Logger.log(TAG, "uploadAllLegacy()");
		AppPreferences appPreferences = new AppPreferences(getApplicationContext());
		Set<String> failedToDeleteDriveFilenames = appPreferences.getFailedToDeleteDriveFilenames();
		// Cleanup comes first so files that could not be deleted after an earlier upload are not
		// sent a second time.
		if (failedToDeleteDriveFilenames.size() > 0) {
			Logger.log(TAG, "Deleting files failed to delete before");
			boolean deleted;
			for (Iterator<String> iterator = failedToDeleteDriveFilenames.iterator(); iterator.hasNext(); ) {
				String filename = iterator.next();
				deleted = deleteFile(getApplicationContext(), filename);

				Logger.log(TAG, "File " + filename + " deleted:" + deleted);

				if (deleted) {
					// Removing through the iterator keeps the loop valid; the reduced set is
					// written back once, after the loop, so names that still fail stay recorded.
					iterator.remove();
				}
			}
			appPreferences.setFailedToDeleteDriveFilenames(failedToDeleteDriveFilenames);
		}

		// Only files accepted by DriveFileFilter are listed, so other files in the directory are
		// never touched.
		File[] driveFiles = getApplicationContext().getFilesDir().listFiles(new DriveFileFilter());

		// File ordering compares path names, so files are processed in lexicographic name order.
		Arrays.sort(driveFiles);
		Logger.log(TAG, "legacy driveFiles.length: " + driveFiles.length);
		if (driveFiles.length == 0) {
			return;
		}
		boolean isRecording = appPreferences.getIsRecording();
		String currentDriveFilename = appPreferences.getCurrentDriveFile();

		Logger.log(TAG, "--------------------------------");
		Logger.log(TAG, "currentDriveFilename: " + currentDriveFilename);
		Logger.log(TAG, "isRecording: " + isRecording);

		ArrayList<File> driveFilesToUpload = new ArrayList<>();
		// While a recording is running, the file it writes to must not be uploaded or cleared,
		// since it is still growing.
		if (isRecording && !currentDriveFilename.isEmpty()) {
			Logger.log(TAG, "isRecording --> driveFiles.length: " + driveFiles.length);

			// With at most one drive file present and the current drive file on disk, there is
			// nothing finished to upload, so the run asks to be retried later. For example, one
			// file and recording on gives retry without any request.
			if (driveFiles.length <= 1 && fileExists(getApplicationContext(), currentDriveFilename)) {
				needsRetry = true;
				return;
			}

			Logger.log(TAG, "currentDriveFilename: " + currentDriveFilename);

			for (File f : driveFiles) {
				Logger.log(TAG, "UploadTripWorker File f : driveFiles: " + f.getName());
				// Every other file is uploaded, including any left over from earlier recordings.
				if (!f.getName().equals(currentDriveFilename)) {
					driveFilesToUpload.add(f);
				}
			}
		} else {
			driveFilesToUpload.addAll(Arrays.asList(driveFiles));
		}

		// Each iteration builds its own preferences and parameters; a continue skips only the
		// current file, and the loop goes on with the rest.
		for (File f : driveFilesToUpload) {
			String filename = f.getName();
			Logger.log(TAG, "> MobilityActions.uploadDrive: " + filename);
			Context context = getApplicationContext();

			AppPreferences appPreferences1 = new AppPreferences(context);

			RequestParams requestParams = new RequestParams();

			// A file that failed to delete earlier is deleted again instead of being uploaded
			Set<String> failedToDeleteDriveFilenames1 = appPreferences1.getFailedToDeleteDriveFilenames();
			if (failedToDeleteDriveFilenames1.size() > 0) {
				boolean found = false;

				for (Iterator<String> iterator = failedToDeleteDriveFilenames1.iterator(); iterator.hasNext(); ) {
					String failedToDeleteFilename = iterator.next();

					if (filename.equals(failedToDeleteFilename)) {
						found = true;
						boolean deleted = deleteFile(context, filename);
						if (deleted) {
							iterator.remove();
							appPreferences1.setFailedToDeleteDriveFilenames(failedToDeleteDriveFilenames1);
						}
						break;
					}
				}
				// A file in the failed-delete set is never uploaded. If deleting it fails again,
				// its name stays in the set and the next run tries once more.
				if (found) {
					continue;
				}
			}

			eu.aldedor.mobility.android.models.Drive drive;
			Logger.log(TAG, "uploadLegacy() filename: " + filename);
			// A null result with the file still on disk means reading failed, so the file is kept
			// and retried. A null result for a missing file falls through to the clear branch
			// below.
			drive = (eu.aldedor.mobility.android.models.Drive) ObjectFileStore.readObjectFromFile(context, filename);

			Logger.log(TAG, "Serialization.deserializeObject drive: " + drive);

			if (drive != null) {
				Logger.log(TAG, "drive.points: " + drive.points);
			} else {
				if (fileExists(context, filename)) {
					Logger.log(TAG, "deserialization of " + filename + " failed");
					needsRetry = true;
					continue;
				}
			}

			// Drives without points or shorter than the configured minimum are cleared instead of
			// uploaded. For example, with a minimum of 0.5 km a 0.3 km drive is cleared and no
			// request is sent.
			if (drive == null || drive.points < 1 || drive.getDistance() < appPreferences1.getMinTripDistanceInKm()) {
				Logger.log(TAG, "drive is null or there is no gps points");
				Logger.log(TAG, "drive == null:" + (drive == null));
				if (drive != null) {
					Logger.log(TAG, "drive.getEvents() == null:" + (drive.getEvents() == null));
					if (drive.getGpsLoggerPoints() != null) {
						Logger.log(TAG, "drive.getGpsLoggerPoints().isEmpty():" + (drive.getGpsLoggerPoints().isEmpty()));
					}
					if (drive.getEvents() != null) {
						Logger.log(TAG, "drive.getEvents().isEmpty():" + (drive.getEvents().isEmpty()));
					}
					if (drive.getDistance() < appPreferences1.getMinTripDistanceInKm()) {
						Logger.log(TAG, "drive.getDistance(): " + (drive.getDistance()));
					}
				}
				MobilityActions.clearDrive(context, filename);
				continue;
			}
			String tripName = drive.getName();
			// An unnamed trip gets the default name plus its start date, formatted in the device's
			// first locale. The start time is used if positive, else the system start time, else
			// the current time that Calendar.getInstance already holds.
			if (tripName.isEmpty()) {
				SimpleDateFormat format = new SimpleDateFormat(appPreferences1.getDefaultTripDateFormat(), ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0));
				Calendar date = Calendar.getInstance();
				if (drive.getStartTime() > 0) {
					date.setTimeInMillis(drive.getStartTime());
				} else if (drive.getStartSystemTime() > 0) {
					date.setTimeInMillis(drive.getStartSystemTime());
				}
				tripName = appPreferences1.getDefaultTripName() + " " + format.format(date.getTime());
			}
			requestParams.put("name", tripName);
			Logger.log(TAG, "appPreferences.getDefaultTripName() -> " + appPreferences1.getDefaultTripName());
			Logger.log(TAG, "requestParams -> filename: " + filename + ", tripName: " + tripName);

			// Times are sent as decimal strings of the stored long values, unchanged.
			requestParams.put("start_time", Long.toString(drive.getStartTime()));
			requestParams.put("start_system_time", Long.toString(drive.getStartSystemTime()));
			requestParams.put("end_time", Long.toString(drive.getEndTime()));
			requestParams.put("timezone", UploadTripHandler.timezoneOffset());
			requestParams.put("recording_auto_started", drive.isRecordingAutoStarted());
			requestParams.put("recording_auto_stopped", drive.isRecordingAutoStopped());
			requestParams.put("is_beacon_started", drive.isCloseToBeaconStarted());
			requestParams.put("is_beacon_stopped", drive.isCloseToBeaconStopped());

			List<GPSLoggerPoint> gpsEvents = drive.filterGPSLoggerPoints();
			// The first filtered GPS point becomes the start point; with none left after
			// filtering, "0.0,0.0" is sent in its place.
			if (gpsEvents.size() > 0) {
				Logger.log(TAG, "Number of GPS events in list is " + gpsEvents.size());
				GPSLoggerPoint firstGpsEvent = gpsEvents.get(0);
				requestParams.put("start_point", Double.toString(firstGpsEvent.latitude) + "," + Double.toString(firstGpsEvent.longitude));
			} else {
				Logger.log(TAG, "Number of GPS events in list is " + gpsEvents.size());
				requestParams.put("start_point", "0.0,0.0");
			}

			// The end point comes from the drive's last point, not from the filtered list used for
			// the start point.
			GPSLoggerPoint lastEvent = drive.getLastPoint();
			requestParams.put("end_point", lastEvent.latitude + "," + lastEvent.longitude);

			// Deflater with its default settings writes the zlib format, matching this value.
			requestParams.put("compression", "zlib");
			String driverToken = appPreferences1.getDriverToken();
			// The header is added to the shared syncClient, not to this request's parameters, and
			// only when a token is stored.
			if (!driverToken.isEmpty()) {
				ApiClient.syncClient.addHeader("Authorization", "Token " + driverToken);
			}
			int driverId = appPreferences1.getDriverId();
			// Driver and vehicle fields are sent only when a driver id is set; an id of 0 leaves
			// them out.
			if (driverId != 0) {
				requestParams.put("driver_id", Integer.toString(driverId));
				requestParams.put("driver_token", appPreferences1.getDriverToken());
				requestParams.put("vehicle_id", appPreferences1.getVehicleId());
			}
			String sStartTime = Long.toString(drive.getStartTime());

			String hashKey = "";

			// SHA-256 over start time, driver token and shared secret
			String hashData = (sStartTime + driverToken + appPreferences1.getSharedSecret());
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.reset();
				// The 32-byte digest is turned into hex text. If SHA-256 is unavailable, hash_key
				// keeps its initial value and the upload still goes ahead.
				byte[] arrayDig = md.digest(hashData.getBytes());
				hashKey = UploadTripHandler.toHexString(arrayDig);
			} catch (NoSuchAlgorithmException e) {
				Logger.log(TAG, "HashKey creation failed. " + e.getMessage());
			}
			requestParams.put("hash_key", hashKey);
			// If the package lookup fails, pInfo stays null and all three version numbers are sent
			// as 0.
			PackageInfo pInfo = null;
			try {
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Logger.log(TAG, "package info failed. " + e.getMessage());
			}
			String version;
			Integer versionMajor = 0, versionMinor = 0, versionPatch = 0;
			if (pInfo != null) {
				version = pInfo.versionName;
				// Everything except digits and dots is stripped before splitting. For example,
				// "2.5.1-beta" becomes "2.5.1" and gives major 2, minor 5, patch 1, while "2.5"
				// gives patch 0.
				version = version.replaceAll("[^\\d.]", "");
				String[] versionData = version.split("\\.");
				if (versionData.length >= 1) {
					versionMajor = Integer.valueOf(versionData[0]);
					if (versionData.length >= 2) {
						versionMinor = Integer.valueOf(versionData[1]);
						if (versionData.length >= 3) {
							versionPatch = Integer.valueOf(versionData[2]);
						}
					}
				}
			}
			requestParams.put("version_major", versionMajor);
			requestParams.put("version_minor", versionMinor);
			requestParams.put("version_patch", versionPatch);
			requestParams.put("system", "Android");
			requestParams.put("system_version", Integer.toString(Build.VERSION.SDK_INT));
			requestParams.put("brand", Build.BRAND);
			requestParams.put("manufacturer", Build.MANUFACTURER);
			requestParams.put("model", Build.MODEL);

			requestParams.put("start_ntp_time", Long.toString(drive.getStartNtpTimestamp()));
			requestParams.put("mock_points", Integer.toString(drive.getMockPoints()));
			requestParams.put("emotion", "1");

			// One free-text field combines the stored device specs with the drive's delta time and
			// its auto start and stop flags.
			requestParams.put("device", appPreferences1.getDeviceSpecs() + ",deltaTime:" + drive.getDeltaTime() + ", recording_auto_started:" + drive.isRecordingAutoStarted() + ", recording_auto_stopped:" + drive.isRecordingAutoStopped() + ", smartphone_service_trip:true");

			// The drive's own filename is sent if it has one; otherwise a random UUID plus ".txt"
			// is generated, so two such uploads never share a name.
			if (drive.getFilename() != null && !drive.getFilename().isEmpty()) {
				requestParams.put("filename", drive.getFilename());
			} else {
				String uniqueFilename = UUID.randomUUID().toString() + ".txt";
				requestParams.put("filename", uniqueFilename);
			}

			requestParams.put("schema", "events.proto");
			// Legacy drive models are mapped with createEventsLegacy2, while database drives in
			// uploadDrive use createEvents2.
			AbstractMessageLite proto = new EventMapper().createEventsLegacy2(drive);

			// setInput then finish tells the deflater the whole protobuf is available, so the loop
			// below can drain all of it.
			Deflater compressor = new Deflater();
			compressor.setInput(proto.toByteArray());
			compressor.finish();

			Logger.log(TAG, "compressor start baos - Trip name: " + tripName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int count = 0;
			// Each deflate call fills at most the 8192-byte buffer and returns how many bytes it
			// wrote, so larger output is collected over several passes.
			while (!compressor.finished()) {
				count = compressor.deflate(buf);
				baos.write(buf, 0, count);
				Logger.log(TAG, "while (!compressor.finished()) - Trip name: " + tripName);
			}
			// end releases the deflater's native memory at once instead of waiting for garbage
			// collection.
			compressor.end();

			Logger.log(TAG, "compressor end() - Trip name: " + tripName);

			// Empty compressed output means nothing can be uploaded, so this file is skipped and
			// the run is marked for retry.
			if (baos.size() == 0) {
				Logger.log(TAG, "Compressed output array size is 0. Skipping");
				needsRetry = true;
				continue;
			}
			Logger.log(TAG, "Compressed size array is: " + baos.size());
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

			// The stream wraps the same bytes, so this check fails only if the array above was
			// empty.
			if (bais.available() == 0) {
				Logger.log(TAG, "Compressed InputStream size is 0");
				needsRetry = true;
				continue;
			}

			Logger.log(TAG, "Compressed size stream is: " + bais.available());
			requestParams.put("track", bais);

			Logger.log(TAG, "AldedorClient.uploadTrip: " + filename + ", Trip name: " + tripName);
			// The handler receives the worker, so it can reach needsRetry. Synchronous mode makes
			// it run its callbacks directly instead of posting them to a Looper, and the request
			// is sent through ApiClient.postRequest.
			AsyncHttpResponseHandler jsonHttpResponseHandler = new FilenameUploadResponseHandler(this, context, filename, appPreferences1);
			jsonHttpResponseHandler.setUseSynchronousMode(true);
			ApiClient.postRequest(appPreferences1.getTripUploadURLPrefix(), "trip/", requestParams, jsonHttpResponseHandler);
		}

	}

	/**
	 * Uploads one stored drive entity with the same parameters as the legacy pass, plus SDK
	 * version fields. It also records the upload-in-progress state on the entity, so a drive
	 * already being sent is skipped.
	 */
	public static void uploadDrive(UploadTripWorker uploadTripWorker, Drive drive) {
		String filename = drive.getName();
		if (drive.isUploadInProgress()) {
			Logger.log(TAG, "Drive " + filename + " is already uploading. Skipping upload");
			return;
		}
		Logger.log(TAG, "> MobilityActions.uploadDrive: " + filename);
		Context context = uploadTripWorker.getApplicationContext();

		// The flag is saved before the request is built, so another upload attempt for this drive
		// returns early while this one runs.
		drive.setUploadInProgress(true);
		DriveDao.getInstance(context).saveDriveAsync(drive);

		AppPreferences appPreferences1 = new AppPreferences(context);

		RequestParams requestParams = new RequestParams();

		Logger.log(TAG, "Serialization.deserializeObject drive: " + drive);
		Logger.log(TAG, "drive.points: " + drive.points);

		// Drives with no points or below the minimum distance are removed with their events
		// through deleteDrive instead of uploaded; the null logging always reports false here.
		if (drive.points < 1 || drive.getDistance() < appPreferences1.getMinTripDistanceInKm()) {
			Logger.log(TAG, "drive is null or there is no gps points");
			Logger.log(TAG, "drive == null:" + (false));
			Logger.log(TAG, "drive.getEvents() == null:" + (drive.getEvents() == null));
			if (drive.getEvents() != null) {
				Logger.log(TAG, "drive.getEvents().isEmpty():" + (drive.getEvents().isEmpty()));
			}
			if (drive.getDistance() < appPreferences1.getMinTripDistanceInKm()) {
				Logger.log(TAG, "drive.getDistance(): " + (drive.getDistance()));
			}
			uploadTripWorker.deleteDrive(context, drive);
			return;
		}
		// Same default naming as the legacy pass: default name plus start time, system start time
		// or the current time.
		String tripName = drive.getName();
		if (tripName.isEmpty()) {
			SimpleDateFormat format = new SimpleDateFormat(appPreferences1.getDefaultTripDateFormat(), ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0));
			Calendar date = Calendar.getInstance();
			if (drive.getStartTime() > 0) {
				date.setTimeInMillis(drive.getStartTime());
			} else if (drive.getStartSystemTime() > 0) {
				date.setTimeInMillis(drive.getStartSystemTime());
			}
			tripName = appPreferences1.getDefaultTripName() + " " + format.format(date.getTime());
		}
		requestParams.put("name", tripName);
		Logger.log(TAG, "appPreferences.getDefaultTripName() -> " + appPreferences1.getDefaultTripName());

		Logger.log(TAG, "Setting start_time " + drive.getStartTime());
		requestParams.put("start_time", Long.toString(drive.getStartTime()));
		Logger.log(TAG, "Setting start_system_time " + drive.getStartSystemTime());
		requestParams.put("start_system_time", Long.toString(drive.getStartSystemTime()));
		Logger.log(TAG, "Setting end_time " + drive.getEndTime());
		requestParams.put("end_time", Long.toString(drive.getEndTime()));
		Logger.log(TAG, "Setting timezone " + UploadTripHandler.timezoneOffset());
		requestParams.put("timezone", UploadTripHandler.timezoneOffset());
		Logger.log(TAG, "Setting recording_auto_started " + drive.isRecordingAutoStarted());
		requestParams.put("recording_auto_started", drive.isRecordingAutoStarted());
		Logger.log(TAG, "Setting recording_auto_stopped " + drive.isRecordingAutoStopped());
		requestParams.put("recording_auto_stopped", drive.isRecordingAutoStopped());
		Logger.log(TAG, "Setting is_beacon_started " + drive.isCloseToBeaconStarted());
		requestParams.put("is_beacon_started", drive.isCloseToBeaconStarted());
		Logger.log(TAG, "Setting is_beacon_stopped " + drive.isCloseToBeaconStopped());
		requestParams.put("is_beacon_stopped", drive.isCloseToBeaconStopped());

		List<GPSLoggerPoint> gpsEvents = drive.filterGPSLoggerPoints();
		Logger.log(TAG, "Number of GPS events in list is " + gpsEvents.size());
		if (gpsEvents.size() > 0) {
			GPSLoggerPoint firstGpsEvent = gpsEvents.get(0);
			String value = Double.toString(firstGpsEvent.latitude) + "," + Double.toString(firstGpsEvent.longitude);
			Logger.log(TAG, "Setting start_point " + value);
			requestParams.put("start_point", value);

		} else {
			Logger.log(TAG, "Setting start_point " + "0.0,0.0");
			requestParams.put("start_point", "0.0,0.0");
		}

		// As in the legacy pass, the end point comes from the last point, while the start point
		// comes from the filtered list.
		GPSLoggerPoint lastEvent = drive.getLastPoint();
		String value = lastEvent.latitude + "," + lastEvent.longitude;
		Logger.log(TAG, "Setting end_point " + value);
		requestParams.put("end_point", value);

		requestParams.put("compression", "zlib");
		String driverToken = appPreferences1.getDriverToken();
		if (!driverToken.isEmpty()) {
			ApiClient.syncClient.addHeader("Authorization", "Token " + driverToken);
		}
		int driverId = appPreferences1.getDriverId();
		if (driverId != 0) {
			Logger.log(TAG, "Setting driver_id");
			requestParams.put("driver_id", Integer.toString(driverId));
			Logger.log(TAG, "Setting driver_token");
			requestParams.put("driver_token", appPreferences1.getDriverToken());
			Logger.log(TAG, "Setting vehicle_id");
			requestParams.put("vehicle_id", appPreferences1.getVehicleId());
		}
		String sStartTime = Long.toString(drive.getStartTime());

		String hashKey = "";

		// SHA-256 over start time, driver token and shared secret
		String hashData = (sStartTime + driverToken + appPreferences1.getSharedSecret());
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.reset();
			byte[] arrayDig = md.digest(hashData.getBytes());
			hashKey = UploadTripHandler.toHexString(arrayDig);
		} catch (NoSuchAlgorithmException e) {
			Logger.log(TAG, "HashKey creation failed. " + e.getMessage());
		}
		requestParams.put("hash_key", hashKey);
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.log(TAG, "package info failed. " + e.getMessage());
		}
		String version;
		Integer versionMajor = 0, versionMinor = 0, versionPatch = 0;
		if (pInfo != null) {
			version = pInfo.versionName;
			version = version.replaceAll("[^\\d.]", "");
			String[] versionData = version.split("\\.");
			if (versionData.length >= 1) {
				versionMajor = Integer.valueOf(versionData[0]);
				if (versionData.length >= 2) {
					versionMinor = Integer.valueOf(versionData[1]);
					if (versionData.length >= 3) {
						versionPatch = Integer.valueOf(versionData[2]);
					}
				}
			}
		}
		requestParams.put("version_major", versionMajor);
		requestParams.put("version_minor", versionMinor);
		requestParams.put("version_patch", versionPatch);

		// A fixed version string is parsed the same way as the app version. "3.1.41" gives 3, 1
		// and 41 for the three sdk_version fields.
		version = "3.1.41";
		version = version.replaceAll("[^\\d.]", "");
		String[] versionData = version.split("\\.");
		int sdk_version_major = 0, sdk_version_minor = 0, sdk_version_patch = 0;
		if (versionData.length >= 1) {
			sdk_version_major = Integer.parseInt(versionData[0]);

			if (versionData.length >= 2) {
				sdk_version_minor = Integer.parseInt(versionData[1]);
				if (versionData.length >= 3) {
					sdk_version_patch = Integer.parseInt(versionData[2]);
				}
			}

			requestParams.put("sdk_version_major", sdk_version_major);
			requestParams.put("sdk_version_minor", sdk_version_minor);
			requestParams.put("sdk_version_patch", sdk_version_patch);
		}

		requestParams.put("system", "Android");
		requestParams.put("system_version", Integer.toString(Build.VERSION.SDK_INT));
		requestParams.put("brand", Build.BRAND);
		requestParams.put("manufacturer", Build.MANUFACTURER);
		requestParams.put("model", Build.MODEL);

		requestParams.put("start_ntp_time", Long.toString(drive.getStartNtpTimestamp()));
		requestParams.put("mock_points", Integer.toString(drive.getMockPoints()));
		requestParams.put("emotion", "1");

		requestParams.put("device", appPreferences1.getDeviceSpecs() + ",deltaTime:" + drive.getDeltaTime() + ", recording_auto_started:" + drive.isRecordingAutoStarted() + ", recording_auto_stopped:" + drive.isRecordingAutoStopped() + ", smartphone_service_trip:true");

		if (drive.getFilename() != null && !drive.getFilename().isEmpty()) {
			requestParams.put("filename", drive.getFilename());
		} else {
			String uniqueFilename = UUID.randomUUID().toString() + ".txt";
			requestParams.put("filename", uniqueFilename);
		}

		requestParams.put("schema", "events.proto");
		// createEvents2 maps the database drive entity; the result is compressed with the same
		// deflate loop as the legacy pass.
		AbstractMessageLite proto = new EventMapper().createEvents2(drive);

		Deflater compressor = new Deflater();
		compressor.setInput(proto.toByteArray());
		compressor.finish();

		Logger.log(TAG, "compressor start baos - Trip name: " + tripName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int count = 0;
		while (!compressor.finished()) {
			count = compressor.deflate(buf);
			baos.write(buf, 0, count);
			Logger.log(TAG, "while (!compressor.finished()) - Trip name: " + tripName);
		}
		compressor.end();

		Logger.log(TAG, "compressor end() - Trip name: " + tripName);

		// Empty output ends this drive's upload and marks the whole run for retry through the
		// worker passed in.
		if (baos.size() == 0) {
			Logger.log(TAG, "Compressed output array size is 0. Skipping");
			uploadTripWorker.needsRetry = true;
			return;
		}
		Logger.log(TAG, "Compressed size array is: " + baos.size());
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

		if (bais.available() == 0) {
			Logger.log(TAG, "Compressed InputStream size is 0");
			uploadTripWorker.needsRetry = true;
			return;
		}

		Logger.log(TAG, "Compressed size stream is: " + bais.available());
		requestParams.put("track", bais);

		// DriveUploadResponseHandler receives the drive entity instead of a filename, and it gets
		// the worker so it can reach needsRetry.
		AsyncHttpResponseHandler jsonHttpResponseHandler = new DriveUploadResponseHandler(uploadTripWorker, context, drive);
		jsonHttpResponseHandler.setUseSynchronousMode(true);
		ApiClient.postRequest(appPreferences1.getTripUploadURLPrefix(), "trip/", requestParams, jsonHttpResponseHandler);
	}

	/**
	 * Runs both upload passes on the worker's thread and maps the outcome to a WorkManager result.
	 * The upload-in-progress preference is set for the whole run and cleared at the end.
	 */
	@NonNull
	@Override
	public Result doWork() {
		AppPreferences appPreferences = new AppPreferences(getApplicationContext());
		// Set before either pass starts, so the whole run, both passes included, is marked as in
		// progress.
		appPreferences.setUploadTripInProgress(true);
		try {
			// Legacy files are handled first, then database drives; an exception in the legacy
			// pass skips the database pass for this run.
			uploadAllLegacy();
			uploadAll3();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Logger.log(TAG, e.getMessage());
			}
			e.printStackTrace();
			needsRetry = true;
		} finally {
			appPreferences.setUploadTripInProgress(false);
			DriveDao.getInstance(getApplicationContext()).getDrivesFilteredAsync(new AppPreferences(getApplicationContext()).getDriverId(), true, true, true, new DriveUploadResetCallback(this));
		}
		// One failure anywhere in either pass is enough for retry; success is returned only when
		// nothing set the flag.
		if (needsRetry) {
			return Result.retry();
		}
		return Result.success();
	}
}
