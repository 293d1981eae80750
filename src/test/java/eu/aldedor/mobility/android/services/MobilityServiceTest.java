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

import com.google.android.gms.location.FusedLocationProviderClient;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.DatabaseAccess;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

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
    public void tearDown() throws InterruptedException {
        // BoxStore.close waits forever on a write transaction still open on another thread (the first heartbeat's
        // put): the asynchronous transactions started before the test ended finish first
        ExecutorService transactions = DatabaseAccess.getBoxStore(app).internalThreadPool();
        transactions.shutdown();
        transactions.awaitTermination(10, TimeUnit.SECONDS);
        DatabaseAccess.close(app);
        ReflectionHelpers.setStaticField(HeartbeatHandler.class, "instance", null); // the next test's process makes a new one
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

    private List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void showNotificationPostsIt() {
        MobilityActions.showNotification(app, 7, "title", "text", "ticker");
        dispatch("eu.aldedor.mobility.android.show_notification");

        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(7));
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

        // while a trip records, a new activity update request (activity_tracking_started again) keeps HIGH
        MobilityActions.startRecording(app, RecordingHandler.RECORDING_EVENT_REASON.MANUAL, false);
        dispatch("eu.aldedor.mobility.android.start_recording");
        dispatch("eu.aldedor.mobility.android.started_recording");
        MobilityActions.activityTrackingStarted(app);
        dispatch("eu.aldedor.mobility.android.activity_tracking_started");
        assertEquals(HeartbeatHandler.HEARTBEAT_TYPE.HIGH, preferences.getCurrentHeartbeatType());
    }
}
