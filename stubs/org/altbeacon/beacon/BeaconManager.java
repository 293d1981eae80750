// Stand-in for org.altbeacon.beacon.BeaconManager (AltBeacon library), a device: one per application. bind() binds
// the consumer to BeaconService and calls onBeaconServiceConnect() once connected; monitoring and ranging need that
// binding (else RemoteException, as in the library). Instead of scanning, it takes the beacons that a test or example
// feeds in (feedBeacons, one scan cycle each) and tells the notifiers on the main thread: a monitored region is
// entered when a fed beacon matches it and left when no matching beacon was fed for the region exit period; every
// ranged region gets the matching beacons of each cycle.
package org.altbeacon.beacon;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import org.altbeacon.beacon.service.BeaconService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class BeaconManager {

    public static final long DEFAULT_EXIT_PERIOD = 10000L;

    private static final Map<Context, BeaconManager> INSTANCES = new WeakHashMap<>();
    private static volatile long regionExitPeriod = DEFAULT_EXIT_PERIOD;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BeaconParser> beaconParsers = new CopyOnWriteArrayList<>();
    private final Set<MonitorNotifier> monitorNotifiers = new CopyOnWriteArraySet<>();
    private final Set<RangeNotifier> rangeNotifiers = new CopyOnWriteArraySet<>();
    private final Map<BeaconConsumer, ConsumerConnection> consumers = new LinkedHashMap<>();
    private final Map<Region, RegionState> monitoredRegions = new LinkedHashMap<>();
    private final Set<Region> rangedRegions = new LinkedHashSet<>();
    private Notification foregroundServiceNotification;
    private int foregroundServiceNotificationId = -1;

    private static final class RegionState {
        Integer state;
        long lastSeenElapsed;
    }

    private final class ConsumerConnection implements ServiceConnection {
        final BeaconConsumer consumer;
        boolean connected;

        ConsumerConnection(BeaconConsumer consumer) {
            this.consumer = consumer;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (BeaconManager.this) {
                if (consumers.get(consumer) != this || connected) {
                    return;
                }
                connected = true;
            }
            consumer.onBeaconServiceConnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (BeaconManager.this) {
                connected = false;
            }
        }
    }

    private BeaconManager(Context appContext) {
        this.appContext = appContext;
    }

    public static BeaconManager getInstanceForApplication(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            BeaconManager instance = INSTANCES.get(appContext);
            if (instance == null) {
                instance = new BeaconManager(appContext);
                INSTANCES.put(appContext, instance);
            }
            return instance;
        }
    }

    // Scan settings: the stand-in does not scan (its beacons are fed in), so they change nothing.
    public static void setAndroidLScanningDisabled(boolean disabled) {
    }

    public static void setRegionExitPeriod(long regionExitPeriodMillis) {
        regionExitPeriod = regionExitPeriodMillis;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    public void setForegroundScanPeriod(long p) {
    }

    public void setForegroundBetweenScanPeriod(long p) {
    }

    public void setBackgroundScanPeriod(long p) {
    }

    public void setBackgroundBetweenScanPeriod(long p) {
    }

    public void setEnableScheduledScanJobs(boolean enabled) {
        synchronized (this) {
            if (!consumers.isEmpty()) {
                throw new IllegalStateException("Method must be called before calling bind()");
            }
        }
    }

    public void updateScanPeriods() throws RemoteException {
        requireBound();
    }

    public void enableForegroundServiceScanning(Notification notification, int notificationId) throws IllegalStateException {
        synchronized (this) {
            if (!consumers.isEmpty()) {
                throw new IllegalStateException("May not be called after consumers are already bound.");
            }
        }
        if (notification == null) {
            throw new NullPointerException("Notification cannot be null");
        }
        foregroundServiceNotification = notification;
        foregroundServiceNotificationId = notificationId;
    }

    public Notification getForegroundServiceNotification() {
        return foregroundServiceNotification;
    }

    public int getForegroundServiceNotificationId() {
        return foregroundServiceNotificationId;
    }

    public void bind(BeaconConsumer consumer) {
        ConsumerConnection connection;
        synchronized (this) {
            if (consumers.containsKey(consumer)) {
                return;
            }
            connection = new ConsumerConnection(consumer);
            consumers.put(consumer, connection);
        }
        Intent intent = new Intent(consumer.getApplicationContext(), BeaconService.class);
        consumer.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind(BeaconConsumer consumer) {
        ConsumerConnection connection;
        synchronized (this) {
            connection = consumers.remove(consumer);
        }
        if (connection != null) {
            consumer.unbindService(connection);
        }
    }

    public boolean isBound(BeaconConsumer consumer) {
        synchronized (this) {
            return consumers.containsKey(consumer);
        }
    }

    public void addMonitorNotifier(MonitorNotifier notifier) {
        if (notifier != null) {
            monitorNotifiers.add(notifier);
        }
    }

    public void removeAllMonitorNotifiers() {
        monitorNotifiers.clear();
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        if (notifier != null) {
            rangeNotifiers.add(notifier);
        }
    }

    public void removeAllRangeNotifiers() {
        rangeNotifiers.clear();
    }

    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        requireBound();
        synchronized (this) {
            monitoredRegions.remove(region);
            monitoredRegions.put(region, new RegionState());
        }
    }

    public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException {
        requireBound();
        synchronized (this) {
            monitoredRegions.remove(region);
        }
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        requireBound();
        synchronized (this) {
            rangedRegions.remove(region);
            rangedRegions.add(region);
        }
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        requireBound();
        synchronized (this) {
            rangedRegions.remove(region);
        }
    }

    public Collection<Region> getMonitoredRegions() {
        synchronized (this) {
            return new ArrayList<>(monitoredRegions.keySet());
        }
    }

    public Collection<Region> getRangedRegions() {
        synchronized (this) {
            return new ArrayList<>(rangedRegions);
        }
    }

    private synchronized boolean connected() {
        for (ConsumerConnection connection : consumers.values()) {
            if (connection.connected) {
                return true;
            }
        }
        return false;
    }

    private void requireBound() throws RemoteException {
        if (!connected()) {
            throw new RemoteException("The BeaconManager is not bound to the service.  Call beaconManager.bind(BeaconConsumer consumer) and wait for a callback to onBeaconServiceConnect()");
        }
    }

    /** Feed: one scan cycle of the bound beacon service detected these beacons. */
    public static void feedBeacons(Context context, Collection<Beacon> beacons) {
        BeaconManager manager = getInstanceForApplication(context);
        List<Beacon> detected = new ArrayList<>(beacons);
        manager.mainHandler.post(() -> manager.scanCycle(detected));
    }

    /** Feed: the application's process ends; its BeaconManager, with notifiers, regions and consumers, goes with it. */
    public static void feedProcessEnd(Context context) {
        synchronized (INSTANCES) {
            INSTANCES.remove(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    private void scanCycle(List<Beacon> beacons) {
        if (!connected()) {
            return;
        }
        List<Runnable> calls = new ArrayList<>();
        long now = SystemClock.elapsedRealtime();
        synchronized (this) {
            for (Map.Entry<Region, RegionState> entry : monitoredRegions.entrySet()) {
                Region region = entry.getKey();
                RegionState regionState = entry.getValue();
                boolean seen = false;
                for (Beacon beacon : beacons) {
                    seen |= region.matchesBeacon(beacon);
                }
                if (seen) {
                    regionState.lastSeenElapsed = now;
                    if (regionState.state == null || regionState.state != MonitorNotifier.INSIDE) {
                        regionState.state = MonitorNotifier.INSIDE;
                        for (MonitorNotifier notifier : monitorNotifiers) {
                            calls.add(() -> notifier.didEnterRegion(region));
                            calls.add(() -> notifier.didDetermineStateForRegion(MonitorNotifier.INSIDE, region));
                        }
                    }
                } else if (regionState.state != null && regionState.state == MonitorNotifier.INSIDE
                        && now - regionState.lastSeenElapsed > regionExitPeriod) {
                    regionState.state = MonitorNotifier.OUTSIDE;
                    for (MonitorNotifier notifier : monitorNotifiers) {
                        calls.add(() -> notifier.didExitRegion(region));
                        calls.add(() -> notifier.didDetermineStateForRegion(MonitorNotifier.OUTSIDE, region));
                    }
                }
            }
            for (Region region : rangedRegions) {
                List<Beacon> matching = new ArrayList<>();
                for (Beacon beacon : beacons) {
                    if (region.matchesBeacon(beacon)) {
                        matching.add(beacon);
                    }
                }
                for (RangeNotifier notifier : rangeNotifiers) {
                    calls.add(() -> notifier.didRangeBeaconsInRegion(matching, region));
                }
            }
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
