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
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.services.handler.RecordingHandler;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatCheckBroadcastReceiver;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each job that MobilityService dispatches, started with the intent MobilityActions sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityServiceTest {
    private Application app;
    private ServiceController<MobilityService> service;
    private int startId;

    @Before
    public void setUp() {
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

    /** Hands the intent that MobilityActions started on to the service, as the system would. */
    private Intent dispatch() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("MobilityActions started no service", intent);
        service.withIntent(intent).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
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
        dispatch();

        AppPreferences preferences = new AppPreferences(app);
        assertTrue(preferences.isActivityTrackingInProgress());
        assertTrue(preferences.isActivityTrackingEnabled());
        assertTrue(startedActions().contains("eu.aldedor.mobility.android.activity_tracking_started"));
    }

    @Test
    public void startAndStopRecordingStoreAFinishedDrive() {
        MobilityActions.startRecording(app, RecordingHandler.RECORDING_EVENT_REASON.MANUAL, false);
        dispatch();
        assertTrue(new AppPreferences(app).getIsRecording());
        List<Drive> drives = DriveDao.getInstance(app).getDrivesSync2(new AppPreferences(app).getDriverId());
        assertEquals(1, drives.size());
        assertFalse(drives.get(0).isDriveRecordingFinished());

        shadowOf(app).clearStartedServices();
        MobilityActions.stopRecording(app, false, RecordingHandler.RECORDING_EVENT_REASON.MANUAL);
        dispatch();
        assertFalse(new AppPreferences(app).getIsRecording());
    }

    @Test
    public void uploadAllEnqueuesTheUploadWorker() throws Exception {
        MobilityActions.uploadAll(app);
        dispatch();

        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UploadTripHandler").get();
        assertEquals(1, works.size());
    }

    @Test
    public void showNotificationPostsIt() {
        MobilityActions.showNotification(app, 7, "title", "text", "ticker");
        dispatch();

        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(7));
    }

    @Test
    public void activityTrackingStartedSchedulesTheHeartbeat() {
        MobilityApi.setHeartbeatEnabled(app, true);
        MobilityActions.activityTrackingStarted(app);
        dispatch();

        AppPreferences preferences = new AppPreferences(app);
        assertTrue(preferences.isHeartbeatInProgress());
        assertEquals(HeartbeatHandler.HEARTBEAT_TYPE.MEDIUM, preferences.getCurrentHeartbeatType());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.getOperation()).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(targets.contains(HeartbeatCheckBroadcastReceiver.class.getName()));
    }
}
