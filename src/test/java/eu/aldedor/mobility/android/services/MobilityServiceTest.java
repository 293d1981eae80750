package eu.aldedor.mobility.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.services.handler.RecordingHandler;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatCheckBroadcastReceiver;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;

import keystore.AndroidKeyStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Each job that MobilityService dispatches, started with the intent MobilityActions sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityServiceTest {
    private Application app;
    private ServiceController<MobilityService> service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        // DatabaseAccess.close2 (other tests' tear-down) resets DriveDao only; HeartbeatDao would keep the closed store
        Field heartbeatDao = HeartbeatDao.class.getDeclaredField("instance");
        heartbeatDao.setAccessible(true);
        heartbeatDao.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.POST_NOTIFICATIONS);
        ComponentName launcher = new ComponentName(app, "eu.aldedor.mobility.android.HostActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        MobilityApi.setPackageNameWithStartActivity(app, launcher.getClassName());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(MobilityService.class).create();
    }

    @After
    public void tearDown() {
        DatabaseAccess.close2(app);
    }

    /** Hands the intent with this action that MobilityActions started on to the service, as the system would. */
    private void dispatch(String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !Objects.equals(action, intent.getAction())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull("MobilityActions started no " + action, intent);
        service.withIntent(intent).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drives of the driver once the store has run the pending asynchronous puts. */
    private List<Drive> storedDrives(boolean finished) throws InterruptedException {
        List<Drive> drives = null;
        for (int i = 0; i < 250; i++) {
            drives = DriveDao.getInstance(app).getDrivesSync2(new AppPreferences(app).getDriverId());
            if (drives.size() == 1 && drives.get(0).isDriveRecordingFinished() == finished) {
                break;
            }
            Thread.sleep(20);
        }
        return drives;
    }

    private List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void startActivityTrackingRequestsRecognitionAndReportsStarted() {
        MobilityActions.startActivityTracking(app);
        dispatch("eu.aldedor.mobility.android.start_activity_tracking");

        AppPreferences preferences = new AppPreferences(app);
        assertTrue(preferences.isActivityTrackingInProgress());
        assertTrue(preferences.isActivityTrackingEnabled());
        assertTrue(startedActions().contains("eu.aldedor.mobility.android.activity_tracking_started"));
    }

    @Test
    public void startAndStopRecordingStoreAFinishedDrive() throws Exception {
        MobilityApi.setMinimumTripDistanceInKm(app, 0);
        MobilityActions.startRecording(app, RecordingHandler.RECORDING_EVENT_REASON.MANUAL, false);
        dispatch("eu.aldedor.mobility.android.start_recording");
        assertTrue(new AppPreferences(app).getIsRecording());
        List<Drive> drives = storedDrives(false);
        assertEquals(1, drives.size());
        assertFalse(drives.get(0).isDriveRecordingFinished());

        MobilityActions.stopRecording(app, false, RecordingHandler.RECORDING_EVENT_REASON.MANUAL);
        dispatch("eu.aldedor.mobility.android.stop_recording");
        assertFalse(new AppPreferences(app).getIsRecording());
        drives = storedDrives(true);
        assertEquals(1, drives.size());
        assertTrue(drives.get(0).isDriveRecordingFinished());
    }

    @Test
    public void uploadAllEnqueuesTheUploadWorker() throws Exception {
        MobilityActions.uploadAll(app);
        dispatch("eu.aldedor.mobility.android.upload_all");

        String id = new AppPreferences(app).getUploadTripWorkUUID();
        WorkInfo work = WorkManager.getInstance(app).getWorkInfoById(UUID.fromString(id)).get();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
    }

    @Test
    public void showNotificationPostsIt() {
        MobilityActions.showNotification(app, 7, "title", "text", "ticker");
        dispatch("eu.aldedor.mobility.android.show_notification");

        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(7));
    }

    /** Recognition results arrive at the service through the PendingIntent it registered, without an action. */
    private void recognize(int type, int confidence) {
        ActivityRecognitionClient.feedActivityRecognitionResult(app, new ActivityRecognitionResult(
                new DetectedActivity(type, confidence), System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        dispatch(null);
    }

    @Test
    public void inVehiclePredictionAboveSixtyStartsDriving() {
        MobilityActions.startActivityTracking(app);
        dispatch("eu.aldedor.mobility.android.start_activity_tracking");
        recognize(DetectedActivity.STILL, 100);

        // the prediction is the mean over the recent results: (100 + 0) / 2, then (100 + 100 + 0) / 3
        recognize(DetectedActivity.IN_VEHICLE, 100);
        assertFalse(startedActions().contains("eu.aldedor.mobility.android.driving_started"));
        recognize(DetectedActivity.IN_VEHICLE, 100);
        assertTrue(startedActions().contains("eu.aldedor.mobility.android.driving_started"));
    }

    private static Location fix(double lat, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(14.5);
        location.setAccuracy(5);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void stayingInOneGpsClusterWhileRecordingStopsDriving() {
        MobilityActions.startRecording(app, RecordingHandler.RECORDING_EVENT_REASON.MANUAL, false);
        dispatch("eu.aldedor.mobility.android.start_recording");
        dispatch("eu.aldedor.mobility.android.started_recording");
        long now = System.currentTimeMillis();

        FusedLocationProviderClient.feedLocations(app, fix(46.05, now), fix(46.0501, now + 4 * 60 * 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(startedActions().contains("eu.aldedor.mobility.android.driving_stopped"));

        FusedLocationProviderClient.feedLocations(app, fix(46.0502, now + 6 * 60 * 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedActions().contains("eu.aldedor.mobility.android.driving_stopped"));
    }

    @Test
    public void activityTrackingStartedSchedulesTheHeartbeat() {
        MobilityApi.setHeartbeatEnabled(app, true);
        MobilityActions.activityTrackingStarted(app);
        dispatch("eu.aldedor.mobility.android.activity_tracking_started");

        AppPreferences preferences = new AppPreferences(app);
        assertTrue(preferences.isHeartbeatInProgress());
        assertEquals(HeartbeatHandler.HEARTBEAT_TYPE.MEDIUM, preferences.getCurrentHeartbeatType());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(targets.contains(HeartbeatCheckBroadcastReceiver.class.getName()));
    }
}
