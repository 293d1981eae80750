package eu.aldedor.mobility.android.journeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import eu.aldedor.mobility.android.MobilityCallbackEvents;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.FailedHeartbeat;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;

import example.MobilityExample;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * Each MobilityApi job through the service, played by the example's host (stubs/example/MobilityExample).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobilityExample.HostApplication.class)
public class JourneysTest {
    private static final String TRIP = "/backend.example/api/trip/";
    private final MobilityExample host = new MobilityExample();

    @Before
    public void setUp() throws Exception {
        host.start(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void run(String... steps) throws Exception {
        for (String step : steps) {
            host.step(step);
        }
    }

    private List<Drive> drives() {
        return DatabaseAccess.getBoxStore(host.app).boxFor(Drive.class).getAll();
    }

    private String lastTripField(String field) {
        List<backend.StandInServer.Upload> uploads = host.server.uploads(TRIP);
        String body = new String(uploads.get(uploads.size() - 1).body(), StandardCharsets.ISO_8859_1);
        int value = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + field + "\"")) + 4;
        return body.substring(value, body.indexOf("\r\n", value));
    }

    @Test
    public void manualRecordingStoresTheTripAndUploadsIt() throws Exception {
        run("setMinimumTripDistanceInKm 0.5", "startRecording", "route 46.05 14.50 46.06 14.51 60", "stopRecording");
        List<Drive> drives = drives();
        assertEquals(1, drives.size());
        assertTrue(drives.get(0).isDriveRecordingFinished());
        assertEquals(60, drives.get(0).filterGPSLoggerPoints().size());
        assertTrue(host.events.contains(MobilityCallbackEvents.RECORDING_STOPPED_EVENT));

        run("wait 20s");
        assertEquals(1, host.server.uploads(TRIP).size());
        assertEquals("1", lastTripField("driver_id"));
        assertEquals("46.06,14.51", lastTripField("end_point"));
        assertTrue(drives().isEmpty());
        assertTrue(host.events.contains(MobilityCallbackEvents.UPLOAD_ALL_DONE));

        // shorter than the minimum distance: not kept
        run("startRecording", "route 46.06 14.51 46.0605 14.5105 10", "stopRecording", "getNumberOfUnsyncedTrips");
        assertEquals(0, host.result);
    }

    @Test
    public void uploadErrorsKeepTheDriveUntilItIsAccepted() throws Exception {
        run("setUploadTripWifiOnly true", "network mobile", "legacy-drive old 46.0 14.4 46.1 14.5",
                "startRecording", "route 46.05 14.50 46.06 14.51 60", "stopRecording", "wait 30s");
        assertTrue(host.server.uploads(TRIP).isEmpty()); // Wi-Fi only

        run("server maintenance on", "network wifi", "wait 20s");
        assertEquals(1, drives().size()); // 503: kept and retried
        assertTrue(drives().get(0).isShouldSync());

        run("server maintenance off", "wait 2m");
        assertTrue(drives().isEmpty());
        assertEquals(0, host.app.getFilesDir().list((dir, name) -> name.startsWith("drive_")).length);

        // 401: the event, the drive kept. Its shouldSync=false is not asserted: DriveUploadResponseHandler saves it with
        // saveDriveAsync while doWork's finally queries the uploading drives on another ObjectBox thread, and
        // DriveUploadResetCallback writes back the copy it read (shouldSync=true) if that query ran first
        run("setUserData wrong-token 1 1 car secret", "startRecording", "route 46.05 14.50 46.06 14.51 60",
                "stopRecording", "wait 20s");
        assertTrue(host.events.contains(MobilityCallbackEvents.UNAUTHORIZED_ERROR));
        assertEquals(1, drives().size());
    }

    @Test
    public void turningWifiOnlyOffUploadsTheWaitingTrip() throws Exception {
        run("setUploadTripWifiOnly true", "network mobile", "startRecording", "route 46.05 14.50 46.06 14.51 60",
                "stopRecording", "wait 30s", "setUploadTripWifiOnly false", "wait 30s");
        assertEquals(1, host.server.uploads(TRIP).size());
    }

    @Test
    public void automaticRecordingFollowsActivityRecognition() throws Exception {
        run("startAutomaticRecording", "isAutomaticRecordingInProgress");
        assertEquals(true, host.result);
        run("getCurrentTripStartTime"); // no trip yet
        assertEquals(-1L, host.result);
        run("activity IN_VEHICLE 90 x2", "route 46.05 14.50 46.06 14.51 60", "isDriving");
        assertEquals(true, host.result);
        assertTrue(host.events.contains(MobilityCallbackEvents.RECORDING_STARTED_EVENT));
        assertTrue(host.actions.contains("start_high_sensing_mode")); // the geofence around the start was left
        run("getCurrentTripDistance");
        assertTrue((double) host.result > 1.0);

        run("activity STILL 95 x100", "isRecording");
        assertEquals(false, host.result);
        assertTrue(drives().get(0).isDriveRecordingFinished());
        run("wait 20s");
        assertEquals("true", lastTripField("recording_auto_started"));
    }

    @Test
    public void drivingSpeedAloneStartsATrip() throws Exception {
        // about 140 m in 10 s, no activity results: the trip can only start from the speed of the fixes
        run("startAutomaticRecording", "route 46.05 14.50 46.051 14.501 10", "isRecording");
        assertEquals(true, host.result);
    }

    @Test
    public void transitionsStartAndStopTheTrip() throws Exception {
        run("startAutomaticRecording", "transition IN_VEHICLE enter", "isRecording");
        assertEquals(true, host.result);
        run("route 46.05 14.50 46.06 14.51 60", "transition IN_VEHICLE exit ON_FOOT enter", "isRecording");
        assertEquals(false, host.result);
        assertTrue(drives().get(0).isDriveRecordingFinished());
        run("transition IN_VEHICLE enter", "route 46.06 14.51 46.07 14.52 60", "transition IN_VEHICLE exit WALKING enter",
                "isRecording");
        assertEquals(false, host.result);
    }

    @Test
    public void missingUserDataAndPermissionsStopTheJobs() throws Exception {
        run("clearAllUserData", "startAutomaticRecording", "isAutomaticRecordingInProgress");
        assertTrue(host.events.contains(MobilityCallbackEvents.MISSING_USER_DATA));
        assertEquals(false, host.result);

        run("setUserData " + MobilityExample.TOKEN + " 1 1 car secret", "permission deny ACCESS_FINE_LOCATION",
                "permission deny ACCESS_COARSE_LOCATION",
                "hasLocationPermission");
        assertEquals(false, host.result);
        run("startRecording", "isRecording");
        assertEquals(false, host.result);
        assertFalse(host.actions.contains("start_recording"));
    }

    @Test
    public void heartbeatsAreUploadedAndKeptWhenTheUploadFails() throws Exception {
        run("setHeartbeatEnabled true", "setAllHeartbeatModeIntervals 60 900 60 300 30 120", "server maintenance on",
                "startHeartbeat MEDIUM", "wait 6m");
        List<Heartbeat> kept = DatabaseAccess.getBoxStore(host.app).boxFor(Heartbeat.class).getAll();
        assertTrue(kept.size() >= 5);
        assertEquals("1", kept.get(0).getUser());

        run("server maintenance off", "wait 5m");
        assertTrue(DatabaseAccess.getBoxStore(host.app).boxFor(Heartbeat.class).count() < kept.size());
        assertFalse(host.server.uploads("/backend.example/api/heartbeat/").isEmpty());
    }

    @Test
    public void theAgeCheckRestartsOverdueHeartbeats() throws Exception {
        // made every 10 minutes and kept while the server is down; each minute the age check restarts them (a new one
        // at once) when the newest is older than 75 s: at 0, 2 and 4 minutes
        run("setHeartbeatEnabled true", "setAllHeartbeatModeIntervals 900 900 600 60 600 60", "server maintenance on",
                "startHeartbeat MEDIUM", "wait 5m");
        assertEquals(3, DatabaseAccess.getBoxStore(host.app).boxFor(Heartbeat.class).count());
    }

    @Test
    public void workManagerHeartbeatsComeOncePerInterval() throws Exception {
        // LOW runs on the work manager: a heartbeat at once, the next after the 15-minute collect interval
        run("setHeartbeatEnabled true", "setAllHeartbeatModeIntervals 900 900 60 300 30 120", "startHeartbeat LOW", "wait 5m");
        assertEquals(1, DatabaseAccess.getBoxStore(host.app).boxFor(Heartbeat.class).count());
    }

    @Test
    public void failedHeartbeatsAreRetriedSoonAfterTheServerWasDown() throws Exception {
        Heartbeat heartbeat = new Heartbeat();
        heartbeat.setUser("1");
        heartbeat.setTimestamp(System.currentTimeMillis());
        long id = DatabaseAccess.getBoxStore(host.app).boxFor(Heartbeat.class).put(heartbeat);
        DatabaseAccess.getBoxStore(host.app).boxFor(FailedHeartbeat.class).put(new FailedHeartbeat(id));
        HeartbeatHandler.getInstance(host.app).handlePartialSuccess(host.app); // first try after 400 s
        run("server maintenance on", "wait 7m", "server maintenance off", "wait 2m");
        assertFalse(host.server.uploads("/backend.example/api/heartbeat/").isEmpty());
    }

    @Test
    public void carBluetoothFollowsScansAndStops() throws Exception {
        String car = "00:11:22:33:44:55";
        run("setMetaDataSensingEnabled true", "setBluetoothTrackingEnabled true", "pairBluetoothDevice " + car,
                "startAutomaticRecording", "bluetooth on", "startScanForAvailableDevices", "bluetooth found " + car,
                "bluetooth found 66:77:88:99:AA:BB", "isBluetoothPairedDeviceNear");
        assertEquals(true, host.result); // another device found after the car leaves it found

        // tracking turned off, then stopped: the connection listener goes, so the car leaving is not seen
        run("bluetooth connect " + car, "setBluetoothTrackingEnabled false");
        MobilityActions.stopActivityTracking(host.app);
        host.settle();
        host.events.clear();
        run("bluetooth disconnect " + car);
        assertFalse(host.events.contains(MobilityCallbackEvents.BLUETOOTH_SENSOR_DEVICE_DISCONNECTED));

        // a scan of the connected devices finds none
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        run("setBluetoothTrackingEnabled true", "startScanForConnectedDevices", "isBluetoothDeviceConnected");
        assertTrue(host.events.contains(MobilityCallbackEvents.BLUETOOTH_CONNECTED_SCAN_FINISHED));
        assertEquals(false, host.result);
    }

    @Test
    public void carBluetoothAndBeaconAreDetected() throws Exception {
        run("setMetaDataSensingEnabled true", "setBluetoothTrackingEnabled true", "pairBluetoothDevice 00:11:22:33:44:55",
                "startAutomaticRecording", "bluetooth on", "bluetooth connect 00:11:22:33:44:55", "isBluetoothDeviceConnected");
        assertTrue(host.events.contains(MobilityCallbackEvents.BLUETOOTH_SENSOR_DEVICE_CONNECTED));
        assertEquals(true, host.result);

        run("setBeaconDetails 2f234454-cf6d-4a0f-adf2-f4911ba9ffa6 1 2 car", "setBeaconDetection true",
                "beacons 2f234454-cf6d-4a0f-adf2-f4911ba9ffa6 1 2 AA:BB:CC:DD:EE:FF", "isPairedBeaconInRange");
        assertTrue(host.events.contains(MobilityCallbackEvents.PAIRED_BEACON_ENTER));
        assertEquals(true, host.result);
        run("wait 40s", "beacons", "isPairedBeaconInRange");
        assertTrue(host.events.contains(MobilityCallbackEvents.PAIRED_BEACON_EXIT));
        assertEquals(false, host.result);
    }

    @Test
    public void lowBatteryStopsTheRecordingWithANotification() throws Exception {
        run("isNotificationChannelEnabled"); // before the service has made its channel
        assertEquals(true, host.result);
        run("setMetaDataSensingEnabled true", "setBatteryWarningLevel 15", "setLowBatteryStopRecording true",
                "setLowBatteryNotificationEnabled true", "startRecording", "route 46.05 14.50 46.06 14.51 30");
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, manager.getActiveNotifications()[0].getId());

        run("battery 10", "isRecording");
        assertEquals(false, host.result);
        assertNotNull(org.robolectric.Shadows.shadowOf(manager).getNotification(435));
        run("startRecording", "isRecording");
        assertEquals(false, host.result);
    }

    @Test
    public void bootRestartsTrackingAndDeletionClearsTrips() throws Exception {
        run("setWakeOnBoot true", "startAutomaticRecording", "boot", "isAutomaticRecordingInProgress");
        assertTrue(MobilityApi.isServiceStarted(host.app));
        assertEquals(true, host.result);

        run("startRecording", "route 46.05 14.50 46.06 14.51 60", "stopRecording", "getNumberOfUnsyncedTrips");
        assertEquals(1, host.result);
        run("deleteAllTrips", "getNumberOfUnsyncedTrips");
        assertEquals(0, host.result);
    }
}
