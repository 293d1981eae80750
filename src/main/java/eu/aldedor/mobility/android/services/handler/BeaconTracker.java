/*
 * Uses the AltBeacon BeaconManager for two jobs. Monitoring watches one paired beacon, whose UUID,
 * major and minor come from preferences, and reports enter and exit events. Ranging collects every
 * beacon that matches a scan UUID into a list. bindBeaconService checks the tracking preference
 * and scan permissions, configures foreground-service scanning and binds; the library then calls
 * onBeaconServiceConnect, which applies scan periods and starts monitoring when a paired UUID is
 * stored. A Bluetooth state receiver restarts monitoring when Bluetooth turns on and reports an
 * exit when it turns off. closeToBeacon, mirrored into preferences, stops enter and exit events
 * from repeating, and unbindBeaconService tears both jobs and the listener down.
 */
package eu.aldedor.mobility.android.services.handler;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityExtension;
import eu.aldedor.mobility.android.api.exceptions.MobilityServiceException;
import eu.aldedor.mobility.android.models.DetectedBeacon;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.service.BeaconService;

/**
 * This class detects beacons, scans region, and tracks {@link Beacon} events.
 */
public class BeaconTracker implements BeaconConsumer {

    private static final String TAG = "p";

    private Context context;
    private final BeaconManager beaconManager;
    private List<DetectedBeacon> detectedBeacons = new ArrayList<>();
    private Region monitorRegion;
    private Region scanRegion;
    private AppPreferences preferences;
    private boolean bluetoothListenerRegistered = false;
    /**
     * Last reported paired-beacon state; enter is dispatched only when it is false and exit only
     * when it is true.
     */
    private boolean closeToBeacon = false;
    /**
     * True until the first state report after monitoring starts. Only that first report is handled
     * in didDetermineStateForRegion, and stopBeaconMonitoring sets it back to true.
     */
    private boolean regionStatePending = true;
    private boolean foregroundActive = false;

    /**
     * Constructor for the {@link BeaconTracker} class.
     *
     * @param context This is a reference to the application context.
     */
    public BeaconTracker(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(context);
        BeaconManager.setAndroidLScanningDisabled(true);
        // The library reports a region exit only after 30000 ms without a detection, so a beacon
        // missed briefly does not cause an exit and re-enter pair.
        BeaconManager.setRegionExitPeriod(30000L);
        this.beaconManager = BeaconManager.getInstanceForApplication(context);
        List<BeaconParser> beaconParsers = beaconManager.getBeaconParsers();
        BeaconParser biBeaconParser = new BeaconParser();
        // Matches frames whose bytes 2-3 are 0215. It reads three identifiers from bytes 4-19,
        // 20-21 and 22-23, a power byte at 24 and a data byte at 25. The three identifiers are
        // what getId1, getId2 and getId3 return when ranging, logged as UUID, major and minor.
        biBeaconParser.setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25");
        beaconParsers.add(biBeaconParser);
        BackgroundPowerSaver powerSaver = new BackgroundPowerSaver(this.context);
    }

    /**
     * Starts monitoring for Bluetooth beacons with the desired UUID, Major and Minor values.
     */
    public void startBeaconMonitoring() {
        // A missing adapter and a disabled adapter both abort here. Once the listener is
        // registered, the Bluetooth state receiver calls this method again when Bluetooth comes
        // on.
        boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (!bluetoothEnabled) {
            Logger.log(TAG, "Can't start monitoring for beacons bluetooth is off");
            return;
        }

        monitorRegion = new Region(
                "eu.aldedor.drivercopilot.pairedBeaconRegion",
                Identifier.parse(preferences.getBeaconUuid()),
                Identifier.parse(preferences.getBeaconMajor()),
                Identifier.parse(preferences.getBeaconMinor()));

        Logger.log(TAG, "startMonitoringForBeacons in region " + monitorRegion);
        // Clearing notifiers first keeps a single notifier when monitoring restarts, for example
        // after Bluetooth is turned off and on, so events are not dispatched twice.
        beaconManager.removeAllMonitorNotifiers();
        beaconManager.addMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                if (!closeToBeacon) {
                    closeToBeacon = true;
                    preferences.setCloseToBeacon(true);
                    dispatchBeaconEnter(BeaconTracker.this);
                }
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                // Handles only the first state report after a start. Inside reports a connection
                // unless one is already recorded. Outside always reports a disconnection, so each
                // fresh start away from the beacon yields one exit event. Later transitions go
                // through didEnterRegion and didExitRegion.
                if (regionStatePending) {
                    regionStatePending = false;
                    if (state == MonitorNotifier.INSIDE) {
                        Logger.log(TAG, "region state: inside");
                        if (!closeToBeacon) {
                            MetaDataEvent event = new MetaDataEvent("BEACON_EVENT", "BEACON_CONNECTED");
                            MobilityActions.addMetadataEvent(context, event);
                            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.paired_beacon_enter");
                        }
                        closeToBeacon = true;
                        preferences.setCloseToBeacon(true);
                    } else {
                        Logger.log(TAG, "region state: outside(" + state + ")");
                        MetaDataEvent event = new MetaDataEvent("BEACON_EVENT", "BEACON_DISCONNECTED");
                        MobilityActions.addMetadataEvent(context, event);
                        MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.paired_beacon_exit");
                        closeToBeacon = false;
                        preferences.setCloseToBeacon(false);
                    }
                }
            }

            @Override
            public void didExitRegion(Region region) {
                if (closeToBeacon) {
                    closeToBeacon = false;
                    preferences.setCloseToBeacon(false);
                    dispatchBeaconExit(BeaconTracker.this);
                    Logger.log(TAG, "didExitRegion");
                }
            }
        });

        try {
            beaconManager.startMonitoringBeaconsInRegion(monitorRegion);
            // The in-progress preference is set only when the start call did not throw.
            preferences.setBeaconScanningInProgress(true);
        } catch (RemoteException | NullPointerException e) {
            Logger.log(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops monitoring for Bluetooth beacons.
     */
    public void stopBeaconMonitoring() {
        try {
            Logger.log(TAG, "stopMonitoringForBeacons in region " + monitorRegion);
            // A null region means monitoring never started, for example because Bluetooth was off,
            // so nothing is stopped. Resetting regionStatePending and closeToBeacon makes the next
            // start report its initial state again.
            if (monitorRegion != null) {
                beaconManager.stopMonitoringBeaconsInRegion(monitorRegion);
                beaconManager.removeAllMonitorNotifiers();
                preferences.setBeaconScanningInProgress(false);
                monitorRegion = null;
                regionStatePending = true;
                closeToBeacon = false;
            }
        } catch (RemoteException | NullPointerException e) {
            Logger.log(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts scanning for beacons in the defined region.
     */
    public void startBeaconScanning() {
        // Major and minor are null, which the library treats as wildcards. A null scan UUID leaves
        // the whole region open, so every beacon matching the registered parsers is ranged.
        scanRegion = new Region(
                "eu.aldedor.drivercopilot.beaconScanningRegion",
                ((preferences.getScanBeaconUuid() != null) ? Identifier.parse(preferences.getScanBeaconUuid()) : null),
                null,
                null);

        Logger.log(TAG, "startBeaconScanning in region " + scanRegion);
        beaconManager.removeAllRangeNotifiers();
        beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                Logger.log(TAG, "============================================");
                Logger.log(TAG, "didRangeBeaconsInRegion()");
                // Cleared on each ranging callback, so the list holds only the beacons from the
                // latest cycle and is empty when none were seen.
                detectedBeacons.clear();

                for (Beacon beacon : beacons) {
                    String uuid = beacon.getId1().toString();
                    String major = beacon.getId2().toString();
                    String minor = beacon.getId3().toString();
                    String mac = beacon.getBluetoothAddress();
                    Logger.log(TAG, String.format("DETECTED beacon with UUID:%s Major:%s  Minor:%s!", uuid, major, minor));
                    detectedBeacons.add(new DetectedBeacon(uuid, major, minor, mac));
                }
            }
        });
        Logger.log(TAG, "startRanging()");
        try {
            beaconManager.startRangingBeaconsInRegion(scanRegion);
        } catch (RemoteException | NullPointerException e) {
            Logger.log(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops scanning for beacons.
     */
    public void stopBeaconScanning() {
        try {
            Logger.log(TAG, "stopBeaconScanning in region " + scanRegion);
            if (scanRegion != null) {
                beaconManager.stopRangingBeaconsInRegion(scanRegion);
                beaconManager.removeAllRangeNotifiers();
                scanRegion = null;
            }
        } catch (RemoteException | NullPointerException e) {
            Logger.log(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Broadcast receiver to listen for changes in Bluetooth state.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.log(TAG, "Bluetooth state changed new state: " + newState);
                if (newState == BluetoothAdapter.STATE_ON) {
                    // Bluetooth turning on restarts monitoring only when a paired UUID is stored.
                    // Turning off dispatches an exit without checking closeToBeacon, which
                    // stopBeaconMonitoring has just reset anyway.
                    if (!preferences.getBeaconUuid().isEmpty()) {
                        startBeaconMonitoring();
                    }
                } else if (newState == BluetoothAdapter.STATE_OFF) {
                    stopBeaconMonitoring();
                    preferences.setCloseToBeacon(false);
                    dispatchBeaconExit(BeaconTracker.this);
                }
            }
        }
    };

    /**
     * Initializes Bluetooth state change listener.
     */
    private void startBluetoothChangeListener() {
        Logger.log(TAG, "ForLogcat > startBluetoothChangeListener()");
        // Set so that unbindBeaconService knows there is a receiver to unregister.
        bluetoothListenerRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothStateReceiver, filter);
    }

    /**
     * Called when the beacon service connects; applies the scan periods
     * and starts monitoring if a paired beacon is set.
     */
    @Override
    public void onBeaconServiceConnect() {
        Logger.log(TAG, "onBeaconServiceConnect()");
        preferences.setBeaconDetection(true);
        // The foreground periods come from the same preferences as the background ones set in
        // bindBeaconService. updateScanPeriods pushes them to the running service.
        beaconManager.setForegroundBetweenScanPeriod(preferences.getBeaconInBetweenScanPeriod());
        beaconManager.setForegroundScanPeriod(preferences.getBeaconScanPeriod());
        try {
            beaconManager.updateScanPeriods();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (!preferences.getBeaconUuid().isEmpty()) {
            startBeaconMonitoring();
        }
    }

    /**
     * Binds and starts the given service; the passed flags are ignored
     * and {@link Context#BIND_AUTO_CREATE} is always used.
     */
    @Override
    public boolean bindService(final Intent intent,
                               ServiceConnection serviceConnection,
                               final int flags) {
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Android 8 and later require startForegroundService to start a service from the
        // background. Binding and starting together keeps the service running until unbindService
        // stops it. The result of bindService is ignored and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        return true;
    }

    /**
     * Binds the service responsible for managing Bluetooth beacons.
     */
    public void bindBeaconService() {
        Logger.log(TAG, "bindBeaconService()");

        if (!new AppPreferences(context).isBluetoothTrackingEnabled()) {
            Logger.log(TAG, "Bluetooth tracking disabled");
            return;
        }

        // On missing permissions, an event is fired so the app can react, and nothing is bound.
        if (!PermissionMonitor.hasScanPermissions(context)) {
            Logger.log(TAG, "Missing permission for beacon");
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.BEACON_MISSING_PERMISSIONS");
            return;
        }

        try {
            // Foreground scanning is configured only before the first bind; when this instance is
            // already bound, the block is skipped. Scheduled scan jobs are turned off so scanning
            // runs inside the foreground service, which shows MobilityService's current
            // notification under id 1. The IllegalStateException catch covers the library refusing
            // the configuration.
            if (!beaconManager.isBound(this)) {
                Notification mForegroundNotification2 = MobilityExtension.getInstance(context).getMobilityService().getCurrentNotification();
                Logger.log(TAG, "setting notification for foreground service: " + mForegroundNotification2);
                beaconManager.enableForegroundServiceScanning(mForegroundNotification2, 1);
                beaconManager.setEnableScheduledScanJobs(false);
                beaconManager.setBackgroundBetweenScanPeriod(preferences.getBeaconInBetweenScanPeriod());
                beaconManager.setBackgroundScanPeriod(preferences.getBeaconScanPeriod());
                Logger.log(TAG, "Notification for Foreground service set");
                foregroundActive = true;
                beaconManager.bind(this);
                // Registered only on a fresh bind, so repeated calls while bound do not add a
                // second receiver.
                startBluetoothChangeListener();
            }
        } catch (RemoteException e) {
            Logger.log(TAG, e.getMessage());
            e.printStackTrace();
        } catch (MobilityServiceException | IllegalStateException e) {
            Logger.log(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unbinds the service responsible for managing Bluetooth beacons.
     */
    public void unbindBeaconService() {
        Logger.log(TAG, "unbindBeaconService()");
        foregroundActive = false;
        preferences.setCloseToBeacon(false);

        if (beaconManager != null) {
            stopBeaconMonitoring();
            stopBeaconScanning();
            // Unbinding makes the library call unbindService below, which also stops
            // BeaconService.
            beaconManager.unbind(this);

            Logger.log(TAG, "ForLogcat > stopBluetoothChangeListener()");
            if (bluetoothListenerRegistered) {
                try {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException; it is logged, and the flag is cleared either way.
                    context.unregisterReceiver(bluetoothStateReceiver);
                } catch (IllegalArgumentException e) {
                    Logger.log(TAG, "ForLogcat > stopBluetoothChangeListener() e:" + e);
                }
                bluetoothListenerRegistered = false;
            }
        }
    }

    /**
     * Stops the {@link BeaconService}.
     *
     * @param serviceConnection to be unbound.
     */
    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        // BeaconService was also started in bindService, and a started service keeps running after
        // unbind, so it is stopped explicitly before the connection is released.
        Intent beaconServiceIntent = new Intent(context, BeaconService.class);
        context.stopService(beaconServiceIntent);
        context.unbindService(serviceConnection);
    }

    /**
     * Sends beacon enter event.
     *
     * @param tracker to receive current instance.
     */
    static void dispatchBeaconEnter(BeaconTracker tracker) {
        // Sends the same event pair as the inside branch of didDetermineStateForRegion, once as a
        // metadata event and once as a mobility event.
        Logger.log(TAG, ">>> Dispatch MobilityCallbackEvents.PAIRED_BEACON_ENTER");
        MetaDataEvent event = new MetaDataEvent("BEACON_EVENT", "BEACON_CONNECTED");
        MobilityActions.addMetadataEvent(tracker.context, event);
        MobilityActions.fireMobilityEvent(tracker.context, "eu.aldedor.mobility.paired_beacon_enter");
    }

    /**
     * Sends beacon exit event.
     *
     * @param tracker to receive current instance.
     */
    static void dispatchBeaconExit(BeaconTracker tracker) {
        Logger.log(TAG, ">>> Dispatch MobilityCallbackEvents.PAIRED_BEACON_EXIT");
        MetaDataEvent event = new MetaDataEvent("BEACON_EVENT", "BEACON_DISCONNECTED");
        MobilityActions.addMetadataEvent(tracker.context, event);
        MobilityActions.fireMobilityEvent(tracker.context, "eu.aldedor.mobility.paired_beacon_exit");
    }

    /**
     * Gets list of detected beacons.
     *
     * @return {@link List} of beacons detected.
     */
    public List<DetectedBeacon> getDetectedBeacons() {
        // Returns the live list that the ranging callback clears and refills, not a copy.
        return detectedBeacons;
    }

    /**
     * Gets context from {@link BeaconTracker} instance.
     *
     * @return {@link Context} associated with tracker.
     */
    @Override
    public Context getApplicationContext() {
        return context;
    }

    /**
     * Checks whether foreground service is active.
     *
     * @return {@code boolean} representing active status.
     */
    public boolean isForegroundActive() {
        return foregroundActive;
    }
}
