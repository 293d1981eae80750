// Example host of the Mobility SDK (eu.aldedor.mobility.android): it plays the app that uses the SDK, with
// Robolectric as the Android host and the stand-in backend server (stubs/backend) started in-process on 127.0.0.1.
// It configures the SDK as an app would (setPackageNameWithStartActivity with its own launch activity, setUserData,
// setTripUploadURLPrefix, auto upload), then runs the steps of the file named on the command line, one a line:
// a MobilityApi call (method name and arguments; the Context is added) or a device event fed through the stand-ins
// (list in stubs/example/steps.txt). It prints what the SDK reports: the MobilityCallbackEvents broadcasts, the
// actions the service receives, call results and binder answers, notifications, what the server received, and at the
// end the stored drives and heartbeats. The system's part is played here too: intents started for MobilityService
// reach one service instance as starts, its binds as binds, and it ends once stopped and unbound; alarms fire as time
// passes on the device clock, which the SDK reads too (robolectric.properties instruments its package); a reboot
// ends the app's process with all it registered, and its BOOT_COMPLETED reaches only the enabled receivers.
// README, "Starts". Tests share this host (src/test/java/eu/aldedor/mobility/android/journeys).
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import backend.StandInServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.SleepClassifyEvent;
import com.google.android.gms.location.SleepSegmentEvent;

import eu.aldedor.mobility.android.MobilityCallbackEvents;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.api.MobilityExtension;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.services.GeofenceManager;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.services.handler.RecordingHandler;
import eu.aldedor.mobility.android.services.handler.SpeedCalculator;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;
import eu.aldedor.mobility.android.util.LocalizationManager;
import eu.aldedor.mobility.android.util.ObjectFileStore;

import keystore.AndroidKeyStoreProvider;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobilityExample.HostApplication.class)
public class MobilityExample {
    /** The app's launch activity, named to the SDK with setPackageNameWithStartActivity. */
    public static class HostActivity extends Activity {
    }

    /** The app's Application: the system notes its binds to MobilityService, which pump hands over as binds. */
    public static class HostApplication extends Application {
        final List<Intent> binds = new ArrayList<>();
        final Set<ServiceConnection> connections = new HashSet<>();

        @Override
        public boolean bindService(Intent service, ServiceConnection connection, int flags) {
            if (service.getComponent() != null && service.getComponent().getClassName().equals(MobilityService.class.getName())) {
                binds.add(service);
                connections.add(connection);
            }
            return super.bindService(service, connection, flags);
        }
    }

    public static final String TOKEN = "9f3c2a7e5b1d4c8a6e0f2b3d5a7c9e1f"; // the seeded driver's token
    private static final String API = "/backend.example/api/";
    private static final String[] SERVER_PATHS = {"trip/", "heartbeat/", "geofence/segmentation/location/", "supervision/record/"};

    /** Runs play() under Robolectric; the sandbox sees the steps file through a system property. */
    public static void main(String[] args) {
        System.setProperty("mobility.steps", args[0]);
        org.junit.runner.Result run = JUnitCore.runClasses(MobilityExample.class);
        for (Failure failure : run.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        String file = System.getProperty("mobility.steps");
        if (file == null) {
            return; // run as a test class without a steps file: nothing to play
        }
        start(System.out);
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                try {
                    step(line);
                } catch (Exception e) {
                    print("  ! " + e); // the step, or the SDK code it ran, threw: the app would have crashed
                }
            }
            step("show drives");
            step("show heartbeats");
        } finally {
            stop();
        }
    }

    public Application app;
    public StandInServer server;
    public ServiceController<MobilityService> service;
    /** Every MobilityCallbackEvents broadcast received, as "name" or "name: message", oldest first. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** Every action the service was started with, oldest first. */
    public final List<String> actions = new ArrayList<>();
    /** The result of the last MobilityApi call. */
    public Object result;
    private PrintStream out;
    private int startId;
    private final AtomicInteger busy = new AtomicInteger();
    private final AtomicInteger printed = new AtomicInteger();
    private final Map<Integer, String> shownNotifications = new LinkedHashMap<>();
    private final Map<String, Integer> seenUploads = new LinkedHashMap<>();
    private String lastLine;
    private int repeats;

    /** Starts the server, plays the device's and the system's part and configures the SDK as the app does. */
    public void start(PrintStream out) throws Exception {
        this.out = out;
        app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device clock starts at the host time; wait moves it
        AndroidKeyStoreProvider.install();
        server = StandInServer.start(0, Path.of("stubs/backend/seed.json"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, HostActivity.class));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowAlarmManager.setAutoSchedule(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        network("mobile");
        setForeground(true);
        battery(80, false);
        // Work runs on threads this host counts, so a step waits for it.
        ExecutorService workers = Executors.newCachedThreadPool();
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(task -> {
            busy.incrementAndGet();
            workers.execute(() -> {
                try {
                    task.run();
                } finally {
                    busy.decrementAndGet();
                }
            });
        }).build());
        IntentFilter filter = new IntentFilter();
        for (Field field : MobilityCallbackEvents.class.getFields()) {
            if (field.getType() == String.class) {
                filter.addAction((String) field.get(null));
            }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                String event = intent.getAction() + (message == null ? "" : ": " + message);
                events.add(event);
                print("  event " + event);
            }
        }, filter);

        MobilityApi.setPackageNameWithStartActivity(app, HostActivity.class.getName());
        MobilityApi.setTripUploadURLPrefix(app, "http://127.0.0.1:" + server.port() + "/");
        MobilityApi.setUserData(app, TOKEN, 1, 1, "car", "secret");
        MobilityApi.setAutoUploadEnabled(app, true);
        // The texts of the SDK's notifications come from the app.
        String[][] texts = {{"title", "Example app"}, {"default_state_description", "Ready"},
                {"activity_tracking_state_description", "Watching for trips"}, {"recording_state_description", "Recording a trip"},
                {"low_battery_notification_title", "Battery low"}, {"low_battery_notification_message", "Trips are not recorded"},
                {"enable_gps_description", "Turn GPS on"}, {"missing_permissions_notification_title", "Permissions missing"},
                {"missing_permissions_notification_message", "Allow location and activity"}};
        for (String[] text : texts) {
            MobilityApi.setLocalization(app, text[0], text[1]);
        }
        print("server on 127.0.0.1:" + server.port() + "; user data set (driver 1, vehicle 1)");
        settle();
    }

    public void stop() throws Exception {
        server.stop();
        endProcess();
        DatabaseAccess.close(app);
    }

    /** The app's process ends: its service goes and the SDK's singletons with it (a new process makes new ones). */
    private void endProcess() throws Exception {
        if (service != null) {
            destroyService();
        }
        // the receivers it registered (not those of its manifest), its binds and the starts not yet delivered go with it
        Set<String> declared = new HashSet<>();
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_RECEIVERS | PackageManager.MATCH_DISABLED_COMPONENTS).receivers) {
            declared.add(receiver.name);
        }
        shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver).distinct()
                .filter(r -> r.getClass().getName().startsWith("eu.aldedor.") && !declared.contains(r.getClass().getName()))
                .forEach(app::unregisterReceiver);
        ((HostApplication) app).binds.clear();
        ((HostApplication) app).connections.clear();
        shadowOf(app).clearStartedServices();
        BeaconManager.feedProcessEnd(app);
        // so do the callbacks it left waiting on the main thread (its handlers' runnables, its timers)
        List<Message> waiting = new ArrayList<>();
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            if (ofTheApp(m.getCallback()) || ofTheApp(m.getTarget())) {
                waiting.add(m);
            }
        }
        for (Message m : waiting) {
            if (m.getCallback() != null) {
                m.getTarget().removeCallbacks(m.getCallback());
            } else {
                m.getTarget().removeMessages(m.what);
            }
        }
        for (Class<?> type : new Class<?>[] {HeartbeatDao.class, HeartbeatHandler.class, LocalizationManager.class,
                GeofenceManager.class, SpeedCalculator.class, MobilityExtension.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** True for an object of the app's code, or one that belongs to such an object (as a timer's handler). */
    private static boolean ofTheApp(Object o) {
        if (o == null || o.getClass().getName().startsWith("eu.aldedor.")) {
            return o != null;
        }
        try {
            Field outer = o.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            return ofTheApp(outer.get(o));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Runs one line of a steps file and waits until the SDK has done what it started. */
    public void step(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        print("> " + line);
        String[] w = line.split("\\s+");
        String[] a = Arrays.copyOfRange(w, 1, w.length);
        switch (w[0]) {
            case "location": // LAT LNG [SPEED m/s] [ACCURACY m]
                location(d(a[0]), d(a[1]), a.length > 2 ? (float) d(a[2]) : 0f, a.length > 3 ? (float) d(a[3]) : 5f);
                break;
            case "route": { // LAT1 LNG1 LAT2 LNG2 SECONDS: a fix a second along the line
                int n = Integer.parseInt(a[4]);
                float[] dist = new float[1];
                Location.distanceBetween(d(a[0]), d(a[1]), d(a[2]), d(a[3]), dist);
                for (int i = 1; i <= n; i++) {
                    advance(1000);
                    location(d(a[0]) + (d(a[2]) - d(a[0])) * i / n, d(a[1]) + (d(a[3]) - d(a[1])) * i / n, dist[0] / n, 5f);
                    settle(3);
                }
                break;
            }
            case "activity": { // TYPE CONFIDENCE [TYPE CONFIDENCE ...] [xN: N results, 5 s apart]
                int times = a[a.length - 1].startsWith("x") ? Integer.parseInt(a[a.length - 1].substring(1)) : 1;
                List<DetectedActivity> list = new ArrayList<>();
                for (int i = 0; i + 1 < a.length; i += 2) {
                    list.add(new DetectedActivity(activityType(a[i]), Integer.parseInt(a[i + 1])));
                }
                for (int i = 0; i < times; i++) {
                    if (i > 0) {
                        advance(5000);
                    }
                    ActivityRecognitionClient.feedActivityRecognitionResult(app,
                            new ActivityRecognitionResult(list, ShadowSystem.currentTimeMillis(), SystemClock.elapsedRealtime()));
                    settle(3);
                }
                break;
            }
            case "transition": { // TYPE enter|exit [TYPE enter|exit ...]: transitions that happen together
                List<ActivityTransitionEvent> list = new ArrayList<>();
                for (int i = 0; i + 1 < a.length; i += 2) {
                    list.add(new ActivityTransitionEvent(activityType(a[i]), a[i + 1].equals("exit") ? 1 : 0, SystemClock.elapsedRealtimeNanos()));
                }
                ActivityRecognitionClient.feedActivityTransitionEvents(app, list);
                break;
            }
            case "sleep-segment": { // MINUTES: a sleep segment that ended now
                long now = ShadowSystem.currentTimeMillis();
                ActivityRecognitionClient.feedSleepSegmentEvents(app, Collections.singletonList(
                        new SleepSegmentEvent(now - Long.parseLong(a[0]) * 60000L, now, 0)));
                break;
            }
            case "sleep-classify": // CONFIDENCE MOTION LIGHT
                ActivityRecognitionClient.feedSleepClassifyEvents(app, Collections.singletonList(new SleepClassifyEvent(
                        (int) (ShadowSystem.currentTimeMillis() / 1000), Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]))));
                break;
            case "beacons": { // [UUID MAJOR MINOR ADDRESS ...]: one scan cycle seeing these beacons
                List<Beacon> beacons = new ArrayList<>();
                for (int i = 0; i + 3 < a.length; i += 4) {
                    beacons.add(new Beacon.Builder().setId1(a[i]).setId2(a[i + 1]).setId3(a[i + 2]).setBluetoothAddress(a[i + 3]).build());
                }
                BeaconManager.feedBeacons(app, beacons);
                break;
            }
            case "bluetooth": // on | off | found ADDRESS [NAME] | connect ADDRESS | disconnect ADDRESS
                bluetooth(a);
                break;
            case "battery": // LEVEL [charging]
                battery(Integer.parseInt(a[0]), a.length > 1 && a[1].equals("charging"));
                break;
            case "call": { // ringing|offhook|idle [NUMBER]
                int state = a[0].equals("ringing") ? TelephonyManager.CALL_STATE_RINGING
                        : a[0].equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, a.length > 1 ? a[1] : "");
                break;
            }
            case "network": // wifi | mobile | none
                network(a[0]);
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "gps": // on | off
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                        .setProviderEnabled(LocationManager.GPS_PROVIDER, a[0].equals("on"));
                app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
                break;
            case "permission": // grant|deny PERMISSION (android.permission. may be left out)
                String permission = a[1].contains(".") ? a[1] : "android.permission." + a[1];
                if (a[0].equals("grant")) {
                    shadowOf(app).grantPermissions(permission);
                } else {
                    shadowOf(app).denyPermissions(permission);
                }
                break;
            case "app": // foreground | background: the importance the system gives the app's process
                setForeground(a[0].equals("foreground"));
                break;
            case "boot": { // the device restarts: the process and its service are gone, so are alarms and Play services requests
                endProcess();
                ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancelAll();
                FusedLocationProviderClient.feedReboot(app);
                ActivityRecognitionClient.feedReboot(app);
                GeofencingClient.feedReboot(app);
                Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
                for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) { // the enabled ones
                    app.sendBroadcast(new Intent(boot).setClassName(app, receiver.activityInfo.name));
                }
                break;
            }
            case "server": // maintenance on|off: the server answers 503 while on
                server.maintenance(a[1].equals("on"));
                break;
            case "legacy-drive": // NAME LAT1 LNG1 LAT2 LNG2: a drive file an older SDK version left
                legacyDrive(a);
                break;
            case "wait": // N[s|m|h]: time passes
                long ms = (long) (d(a[0].replaceAll("[smh]$", "")) * (a[0].endsWith("h") ? 3600000 : a[0].endsWith("m") ? 60000 : 1000));
                for (long t = 0; t < ms; t += 1000) {
                    advance(Math.min(1000, ms - t));
                    pump();
                    if (t % 10000 == 0) {
                        settle(3);
                    }
                }
                break;
            case "show": // drives | heartbeats | notifications | server
                show(a[0]);
                break;
            default:
                call(w[0], a);
        }
        settle();
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static int activityType(String name) throws Exception {
        return name.matches("-?\\d+") ? Integer.parseInt(name) : DetectedActivity.class.getField(name.toUpperCase()).getInt(null);
    }

    private void location(double lat, double lng, float speed, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setAccuracy(accuracy);
        location.setTime(ShadowSystem.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        FusedLocationProviderClient.feedLocations(app, location);
    }

    /** The device's Wi-Fi and mobile networks, as it names them: the one given is connected and active. */
    private void network(String connected) {
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        manager.setActiveNetworkInfo(null);
        for (String name : new String[] {"WIFI", "MOBILE"}) {
            boolean on = name.equalsIgnoreCase(connected);
            int type = name.equals("WIFI") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", name);
            manager.setNetworkInfo(type, info);
            if (on) {
                manager.setActiveNetworkInfo(info);
            }
        }
    }

    private void bluetooth(String[] a) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (a[0].equals("on") || a[0].equals("off")) {
            shadowOf(adapter).setEnabled(a[0].equals("on"));
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, adapter.getState()));
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(a[1]);
        if (a.length > 2) {
            shadowOf(device).setName(a[2]);
        }
        String action = a[0].equals("found") ? BluetoothDevice.ACTION_FOUND
                : a[0].equals("connect") ? BluetoothDevice.ACTION_ACL_CONNECTED : BluetoothDevice.ACTION_ACL_DISCONNECTED;
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void battery(int level, boolean charging) {
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        shadowOf(manager).setIsCharging(charging);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, charging
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    }

    private void setForeground(boolean on) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                Process.myPid(), new String[] {app.getPackageName()});
        info.uid = Process.myUid();
        info.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private void legacyDrive(String[] a) {
        eu.aldedor.mobility.android.models.Drive drive = new eu.aldedor.mobility.android.models.Drive();
        long start = ShadowSystem.currentTimeMillis() - 600000;
        drive.setStartTime(start);
        drive.setEndTime(ShadowSystem.currentTimeMillis());
        for (int i = 0; i <= 10; i++) {
            drive.addEvent(new eu.aldedor.mobility.android.models.GPSLoggerPoint(d(a[1]) + (d(a[3]) - d(a[1])) * i / 10,
                    d(a[2]) + (d(a[4]) - d(a[2])) * i / 10, 5f, start + i * 60000L, 10f, 0, 0, false));
        }
        drive.setName(a[0]);
        drive.setFilename("drive_" + a[0]);
        drive.setDriveRecordingFinished(true);
        ObjectFileStore.writeObjectToFile(app, "drive_" + a[0], drive);
    }

    /** Calls the MobilityApi method of that name whose parameters (after a first Context) take the arguments. */
    private void call(String name, String[] a) throws Exception {
        for (Method method : MobilityApi.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int first = types.length > 0 && (types[0] == Context.class || types[0] == Activity.class) ? 1 : 0;
            boolean lastTakesRest = types.length > first && stringConstructor(types[types.length - 1], 0) != null;
            if (!method.getName().equals(name) || !(types.length - first == a.length
                    || lastTakesRest && a.length >= types.length - first)) {
                continue;
            }
            Object[] args = new Object[types.length];
            if (first == 1) {
                args[0] = types[0] == Activity.class ? Robolectric.buildActivity(HostActivity.class).setup().get() : app;
            }
            for (int i = first; i < types.length; i++) {
                String arg = a[i - first];
                Class<?> t = types[i];
                if (t == int.class) args[i] = Integer.parseInt(arg);
                else if (t == long.class) args[i] = Long.parseLong(arg);
                else if (t == double.class) args[i] = d(arg);
                else if (t == float.class) args[i] = Float.parseFloat(arg);
                else if (t == boolean.class) args[i] = Boolean.parseBoolean(arg);
                else if (t == String.class) args[i] = arg.equals("-") ? null : arg;
                else if (t.isEnum()) args[i] = t.getMethod("valueOf", String.class).invoke(null, arg);
                else if (t == BluetoothDevice.class) args[i] = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(arg);
                else {
                    String[] rest = Arrays.copyOfRange(a, i - first, a.length);
                    args[i] = stringConstructor(t, rest.length).newInstance((Object[]) rest);
                }
            }
            try {
                result = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                result = null;
                print("  ! " + e.getCause());
                return;
            }
            if (method.getReturnType() != void.class) {
                print("  = " + describe(result));
            }
            return;
        }
        throw new IllegalArgumentException("no step or MobilityApi method \"" + name + "\" taking " + a.length + " arguments");
    }

    private static Constructor<?> stringConstructor(Class<?> type, int count) {
        for (Constructor<?> c : type.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length > 0 && (count == 0 || p.length == count) && Arrays.stream(p).allMatch(x -> x == String.class)) {
                return c;
            }
        }
        return null;
    }

    private static String describe(Object value) {
        if (value instanceof int[]) return Arrays.toString((int[]) value);
        if (value instanceof Object[]) return Arrays.toString((Object[]) value);
        if (value instanceof BluetoothDevice) return ((BluetoothDevice) value).getAddress();
        return String.valueOf(value);
    }

    private void show(String what) {
        switch (what) {
            case "drives":
                List<Drive> drives = DatabaseAccess.getBoxStore(app).boxFor(Drive.class).getAll();
                print("  stored drives: " + drives.size());
                for (Drive drive : drives) {
                    print(String.format("    drive %d %s: driver %d, %d points, %.3f km, finished %b, shouldSync %b, uploading %b",
                            drive.getId(), drive.getFilename(), drive.getDriverId(), drive.filterGPSLoggerPoints().size(),
                            drive.getDistance(), drive.isDriveRecordingFinished(), drive.isShouldSync(), drive.isUploadInProgress()));
                }
                String[] files = app.getFilesDir().list((dir, name) -> name.startsWith("drive_"));
                print("  legacy drive files: " + Arrays.toString(files));
                break;
            case "heartbeats":
                List<Heartbeat> heartbeats = DatabaseAccess.getBoxStore(app).boxFor(Heartbeat.class).getAll();
                print("  stored heartbeats: " + heartbeats.size());
                for (Heartbeat heartbeat : heartbeats) {
                    print(String.format("    heartbeat %d at %tT: user %s, recording %b, battery %d, interval %d s, app %s",
                            heartbeat.getId(), heartbeat.getTimestamp(), heartbeat.getUser(), heartbeat.isIs_recording(), heartbeat.getBattery_level(),
                            heartbeat.getHeartbeat_interval(), heartbeat.getApp_state()));
                }
                break;
            case "notifications":
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                for (StatusBarNotification n : manager.getActiveNotifications()) {
                    print("  notification " + n.getId() + ": " + text(n.getNotification()));
                }
                break;
            case "server":
                for (String path : SERVER_PATHS) {
                    print("  server " + API + path + ": " + server.uploads(API + path).size() + " requests");
                }
                break;
            case "work":
                for (String name : new String[] {"UploadTripHandler", "HeartbeatWorker", "HeartbeatCheckWorker", "FailedHeartbeatUploadWorker"}) {
                    print("  work " + name + ": " + WorkManager.getInstance(app).getWorkInfosForUniqueWorkLiveData(name).getValue());
                }
                break;
            default:
                throw new IllegalArgumentException("show drives|heartbeats|notifications|server|work");
        }
    }

    private static String text(Notification n) {
        return "channel " + n.getChannelId() + ", " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private synchronized void print(String line) {
        printed.incrementAndGet();
        if (line.equals(lastLine)) {
            repeats++;
            return;
        }
        flush();
        out.println(line);
        lastLine = line;
    }

    private synchronized void flush() {
        if (repeats > 0) {
            out.println("    (" + repeats + " more times)");
        }
        repeats = 0;
        lastLine = null;
    }

    /** Moves the clock on; what falls due on the main looper (timers, alarms, work delays) runs. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs what is due until the SDK, its service, work and the server have gone quiet (at most ~5 s). */
    public void settle() throws InterruptedException {
        settle(40);
        flush();
    }

    private void settle(int quietLoops) throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < quietLoops; i++) {
            int before = printed.get();
            boolean ran = pump();
            ShadowLooper.idleMainLooper();
            report();
            quiet = ran || busy.get() > 0 || printed.get() != before ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    /** The system's part: hands started intents to the one MobilityService instance; true when it handed any. */
    public boolean pump() {
        boolean ran = false;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(MobilityService.class.getName())) {
                continue;
            }
            ran = true;
            if (service == null) {
                service = Robolectric.buildService(MobilityService.class, intent);
                ComponentName name = new ComponentName(app, MobilityService.class);
                shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(intent));
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = name;
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
                service.create();
            }
            String action = intent.getAction() == null ? "(activity recognition result)" : intent.getAction().replace("eu.aldedor.mobility.android.", "");
            if (((HostApplication) app).binds.remove(intent)) {
                print("  service bound (" + action + ")"); // onBind gave its binder when the service was created
                continue;
            }
            actions.add(action);
            int reason = intent.getIntExtra(MobilityActions.RECORDING_EVENT_REASON_2, -1);
            print("  service <- " + action + (reason < 0 ? "" : " (" + RecordingHandler.RECORDING_EVENT_REASON.values()[reason].reason + ")"));
            ReflectionHelpers.setField(shadowOf(service.get()), "selfStopped", false); // a new start
            service.withIntent(intent).startCommand(0, ++startId);
            destroyIfStopped();
        }
        for (Intent intent = shadowOf(app).getNextStoppedService(); intent != null; intent = shadowOf(app).getNextStoppedService()) {
            if (service != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(MobilityService.class.getName())) {
                service.get().stopSelf();
                ran = true;
            }
        }
        destroyIfStopped();
        return ran;
    }

    /** A stopped service ends once no connection holds a binding to it. */
    private void destroyIfStopped() {
        if (service != null && shadowOf(service.get()).isStoppedBySelf()
                && Collections.disjoint(shadowOf(app).getBoundServiceConnections(), ((HostApplication) app).connections)) {
            destroyService();
        }
    }

    private void destroyService() {
        print("  service stopped");
        service.destroy();
        service = null;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
    }

    /** Prints notifications posted or removed and requests the server received since the last report. */
    private void report() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> active = new HashSet<>();
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            active.add(n.getId());
            String text = text(n.getNotification());
            if (!text.equals(shownNotifications.get(n.getId()))) {
                shownNotifications.put(n.getId(), text);
                print("  notification " + n.getId() + ": " + text);
            }
        }
        for (Integer id : new ArrayList<>(shownNotifications.keySet())) {
            if (!active.contains(id)) {
                shownNotifications.remove(id);
                print("  notification " + id + " removed");
            }
        }
        for (String path : SERVER_PATHS) {
            List<StandInServer.Upload> uploads = server.uploads(API + path);
            for (int i = seenUploads.getOrDefault(path, 0); i < uploads.size(); i++) {
                StandInServer.Upload u = uploads.get(i);
                print("  server <- " + u.method() + " " + u.path() + " (" + u.body().length + " bytes" + summary(u) + ")");
            }
            seenUploads.put(path, uploads.size());
        }
    }

    /** A few fields of a trip form or a heartbeat list. */
    private static String summary(StandInServer.Upload u) {
        String body = new String(u.body(), StandardCharsets.ISO_8859_1);
        if (u.path().endsWith("/heartbeat")) {
            JsonElement json = JsonParser.parseString(body);
            return json.isJsonArray() ? ", " + json.getAsJsonArray().size() + " heartbeats" : "";
        }
        StringBuilder fields = new StringBuilder();
        for (String field : new String[] {"name", "driver_id", "vehicle_id", "start_point", "end_point", "recording_auto_started", "filename"}) {
            int at = body.indexOf("name=\"" + field + "\"");
            if (at >= 0) {
                int value = body.indexOf("\r\n\r\n", at) + 4;
                fields.append(", ").append(field).append('=').append(body, value, body.indexOf("\r\n", value));
            }
        }
        return fields.toString();
    }
}
