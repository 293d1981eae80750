/*
 * Turns upload-related intents into WorkManager jobs and mobility events. Upload requests go
 * through scheduleUploadJob, which enqueues one unique, network-constrained work request and
 * remembers its id in preferences. A LiveData observer then follows that unique work and clears
 * the in-progress flag when the work is cancelled or fails. Done and error intents are passed on
 * as mobility events. A change of upload criteria re-enqueues any unfinished work under the
 * current network rule, and clearing drives or cancelling a recording cancels the unique work.
 */
package eu.aldedor.mobility.android.services.handler;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.services.UploadTripWorker;
import eu.aldedor.mobility.android.util.Logger;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Handler scheduling the trip upload work and firing the upload events
 * 
 */
public class UploadTripHandler implements MobilityService.IntentHandler {

	private static final String TAG = "UploadTripHandler";

	/**
	 * Every enqueue, cancel and observer lookup uses this one name, so at most one upload work
	 * chain exists at a time.
	 */
	private static final String UPLOAD_WORK_NAME = "UploadTripHandler";

	private Context context;
		
	/**
	 * Only the first WorkInfo of the unique work is read. On a finished state (cancelled, failed
	 * or succeeded) the observer detaches itself; enqueued and running states leave it attached.
	 */
	private Observer<List<WorkInfo>> uploadObserver = new Observer<List<WorkInfo>>() {

		@Override
		public void onChanged(List<WorkInfo> infos) {
			if (infos.size() > 0) {
				WorkInfo workInfo = infos.get(0);
				
				switch (workInfo.getState()) {
					case BLOCKED : {
						Logger.log(TAG, "Work UploadTripHandler is blocked");
						break;
					}
					// Cancelled and failed work both reset the in-progress flag so that a later
					// schedule call is not refused.
					case CANCELLED : {
						Logger.log(TAG, "Work UploadTripHandler was canceled");
						
						AppPreferences preferences = new AppPreferences(context);
						preferences.setUploadTripInProgress(false);
						
						//remove observer
						WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(UPLOAD_WORK_NAME).removeObserver(uploadObserver);					
						break;
					}
					case FAILED : {
						Logger.log(TAG, "Work UploadTripHandler failed");
						
						AppPreferences preferences = new AppPreferences(context);
						preferences.setUploadTripInProgress(false);
						
						//remove observer
						WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(UPLOAD_WORK_NAME).removeObserver(uploadObserver);					
						break;
					}
					// On success the observer detaches, but the in-progress flag is not changed
					// here.
					case SUCCEEDED : {
						Logger.log(TAG, "Work UploadTripHandler finished with Success");
						
						//remove observer
						WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(UPLOAD_WORK_NAME).removeObserver(uploadObserver);					
						
						break;
					}
					default : {
						break;
					}
				}
			}
		}
	};
	
	/**
	 * Constructor
	 */
	public UploadTripHandler(Context context) {
		this.context = context;
	}

	/**
	 * Formats the bytes as an upper case hex string.
	 */
	public static String toHexString(final byte[] input) {

		// The sign-magnitude BigInteger keeps the value positive, and a zero-padded width of two
		// digits per byte keeps leading zero bytes, so {0x00, 0x0A} gives "000A".
		return String.format("%0" + 2 * input.length + "X",
				new BigInteger(1, input));
	}
		
	/**
	 * Get the timezone offset from now
	 * 
	 * @return offset formatted as +HH:MM or -HH:MM
	 */
	public static String timezoneOffset() {
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = GregorianCalendar.getInstance(tz);
		// The offset is taken at the current instant, so daylight saving in force now is included.
		int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

		// Both parts are made absolute and the sign is added afterwards. For -12600000 ms, hours
		// are -3 → 3 and minutes are -210 % 60 = -30 → 30, giving "-03:30"; +19800000 gives
		// "+05:30".
		String offset = String.format(Locale.getDefault() ,"%02d:%02d", Math.abs(offsetInMillis / 3600000),
			    Math.abs((offsetInMillis / 60000) % 60));

		offset = (offsetInMillis >= 0 ? "+" : "-") + offset;

		return offset;
	}

	/**
	 * Schedules the upload work unless an upload is already in progress
	 */
	private void scheduleUploadJob() {
		Logger.log(TAG, "ScheduleUploadJob");
		AppPreferences preferences = new AppPreferences(context);
		
		// If the flag is already set, the request is dropped instead of replacing running work.
		if (preferences.isUploadTripInProgress()) {
			Logger.log(TAG, "Upload already in progress. Aborting");
			return;
		}
		
		Constraints.Builder builder = new Constraints.Builder();
		// The wifi-only setting requires an unmetered network; otherwise any connection is enough.
		builder.setRequiredNetworkType(MobilityApi.getUploadTripWifiOnly(context) ? NetworkType.UNMETERED : NetworkType.CONNECTED);
		Constraints constraints = builder.build();
		
		// Retries back off linearly in one-minute steps, and the first run waits 15 seconds.
		OneTimeWorkRequest uploadWork = new OneTimeWorkRequest
				.Builder(UploadTripWorker.class)
				.setConstraints(constraints)
				.setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
				.setInitialDelay(15, TimeUnit.SECONDS)
				.build();
		
		// REPLACE cancels any pending or running work of the same name before enqueuing this one.
		WorkManager.getInstance(context).enqueueUniqueWork(UPLOAD_WORK_NAME, ExistingWorkPolicy.REPLACE, uploadWork);
				
		// The id is stored so a later criteria-change intent can look up this exact request.
		preferences.setUploadTripWorkUUID(uploadWork.getId().toString());
		
        // Add observer to monitor on upload job
        LiveData<List<WorkInfo>> info = WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(UPLOAD_WORK_NAME);
        // The observer is attached only when the LiveData has none, so repeated scheduling never
        // registers it twice.
        if (!info.hasObservers()) {
        	Logger.log(TAG, "Adding observer to work");
        	info.observeForever(uploadObserver);        	
        }	
	}
	
	@Override
	public void handleIntent(Intent intent) {
		String action = intent.getAction();
		
		if (action.equals("eu.aldedor.mobility.android.upload_drive")) {
			// schedule the upload work
			scheduleUploadJob();
		} else if (action.equals("eu.aldedor.mobility.android.upload_done")) {
			MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.upload_done");
		} else if (action.equals("eu.aldedor.mobility.android.upload_error")) {
			String error = intent.getStringExtra("eu.aldedor.mobility.android.upload_error_message");
			MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.upload_error", error);
		} else if (action.equals("eu.aldedor.mobility.android.upload_all")) {
			// schedule the upload work
			scheduleUploadJob();
		} else if ("eu.aldedor.mobility.android.force_upload_all".equals(action)) {
			// Forced scheduling honours the same in-progress check and network rule but has no
			// initial delay and attaches no observer.
			Logger.log(TAG, "ForceRescheduleUploadJob");
			AppPreferences preferences = new AppPreferences(context);
			
			if (preferences.isUploadTripInProgress()) {
				Logger.log(TAG, "Upload already in progress. Aborting");
				return;
			}
			
			Constraints.Builder builder = new Constraints.Builder();
			builder.setRequiredNetworkType(MobilityApi.getUploadTripWifiOnly(context) ? NetworkType.UNMETERED : NetworkType.CONNECTED);
			Constraints constraints = builder.build();
			
			OneTimeWorkRequest uploadWork = new OneTimeWorkRequest
					.Builder(UploadTripWorker.class)
					.setConstraints(constraints)
					.setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
					.build();
			
			WorkManager.getInstance(context).enqueueUniqueWork(UPLOAD_WORK_NAME, ExistingWorkPolicy.REPLACE, uploadWork);
					
			preferences.setUploadTripWorkUUID(uploadWork.getId().toString());
		} else if (action.equals("eu.aldedor.mobility.android.upload_all_done")) {
			MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.upload_all_done");
		} else if (action.equals("eu.aldedor.mobility.android.upload_all_error")) {
			String error = intent.getStringExtra("eu.aldedor.mobility.android.upload_error_message");
			MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.upload_all_error", error);
		} else if (action.equals("eu.aldedor.mobility.android.upload_criteria_chanegd")) {
			AppPreferences preferences = new AppPreferences(context);
			String workUUID = preferences.getUploadTripWorkUUID();
			// An empty stored id means no work has been scheduled, so nothing is rescheduled.
			if (!workUUID.isEmpty()) {
				ListenableFuture<WorkInfo> info = WorkManager.getInstance(context).getWorkInfoById(UUID.fromString(workUUID));
	
				if (info != null) {
					try {
						// get() blocks the calling thread until WorkManager answers; interruption
						// or failure is only logged.
						WorkInfo workInfo = info.get();
						// Only unfinished work is rescheduled, so the REPLACE enqueue applies the
						// current network constraint; finished work is left alone.
						if (workInfo != null && !workInfo.getState().isFinished()) {
							Logger.log(TAG, "Rescheduling upload job");
							scheduleUploadJob();
						}
					} catch (InterruptedException | ExecutionException e) {
						Logger.log(TAG, "Unable to read upload work state");
					}
				}
			}
		} else if (action.equals("eu.aldedor.mobility.android.clear_all_drives")) {
			// Cancelling the unique work moves it to CANCELLED, which the observer, if attached,
			// handles by clearing the in-progress flag.
			WorkManager.getInstance(context).cancelUniqueWork(UPLOAD_WORK_NAME);
		} else if (action.equals("eu.aldedor.mobility.android.cancel_recording")) {
			// cancel the upload work
			WorkManager.getInstance(context).cancelUniqueWork(UPLOAD_WORK_NAME);
		}
	}

}
