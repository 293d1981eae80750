package eu.aldedor.mobility.android.services.handler;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles bluetooth-related features, like scanning of available devices and checking of
 * already-paired devices
 */
public class BluetoothHandler implements MobilityService.IntentHandler {
    private BluetoothAdapter bluetoothAdapter;
    private Context context;


    private boolean scanningAvailable = false;

    private boolean bluetoothChangeListenerActive = false;
    private boolean bluetoothEnabled = false;

    // the devices found when scanning for available and connected devices
    private List<BluetoothDevice> foundDevices;
    private List<BluetoothDevice> pairedDevices;

    private boolean carDeviceFound = false;
    private boolean carDeviceConnected = false;

    private boolean headsetConnected = false;
    private boolean a2dpConnected = false;

    /**
     * Compared against each device's MAC address. When it is empty no real device matches it.
     */
    String carBluetoothAddress = "";


    public BluetoothHandler(Context ctx) {
        context = ctx;

        // get the bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    // Listener for the headset and A2DP profile proxies
    private BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        BluetoothHeadset headsetProxy;
        BluetoothA2dp a2dpProxy;

        @Override
        @SuppressLint("MissingPermission")
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            List<BluetoothDevice> deviceList;

            if (profile == BluetoothProfile.HEADSET) {
                headsetConnected = true;

                headsetProxy = (BluetoothHeadset) proxy;
                deviceList = headsetProxy.getConnectedDevices();

                handleConnectedDevices(BluetoothHandler.this, deviceList);

                // Closing right after the read means later connections are seen only through the
                // ACL broadcasts.
                bluetoothAdapter.closeProfileProxy(profile, headsetProxy);
            } else if (profile == BluetoothProfile.A2DP) {
                a2dpConnected = true;

                a2dpProxy = (BluetoothA2dp) proxy;
                deviceList = a2dpProxy.getConnectedDevices();

                handleConnectedDevices(BluetoothHandler.this, deviceList);

                bluetoothAdapter.closeProfileProxy(profile, a2dpProxy);
            }

            if (headsetConnected && a2dpConnected) {
                onConnectedScanFinished();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Logger.log("g", "ForLogcat > onServiceDisconnected()");
        }
    };

    private void logDevice(BluetoothDevice device) {
        final String deviceName = device.getName();
        final String deviceMAC = device.getAddress();
        final BluetoothClass deviceBluetoothClass = device.getBluetoothClass();
        String deviceBluetoothClassString = "unknown";
        if (deviceBluetoothClass != null) {
            // The name and MAC are logged only when a Bluetooth class is present. Otherwise
            // nothing is logged, and the "unknown" value is never used.
            deviceBluetoothClassString = "ForLogcat > deviceName:" + deviceName + ", MAC address:" + deviceMAC + ", deviceBluetoothClass:";
            int deviceClass = deviceBluetoothClass.getDeviceClass();
            deviceBluetoothClassString += switch (deviceClass) {
                case BluetoothClass.Device.COMPUTER_DESKTOP -> "Computer Desktop";
                case BluetoothClass.Device.COMPUTER_LAPTOP -> "Computer Laptop";
                case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES -> "Headphones";
                case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE -> "HandsFree";
                case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET -> "Wearable Headset";
                case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO -> "Hifi Audio";
                case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO -> "CAR";
                case BluetoothClass.Device.WEARABLE_WRIST_WATCH -> "Wearable Watch";
                default -> String.valueOf(deviceClass);
            };

            Logger.log("g", deviceBluetoothClassString);
        }
    }

    // this is called on the main thread

    static void deviceFound(BluetoothHandler bluetoothHandler, BluetoothDevice device) {
        // Discovery can report the same device more than once. The contains check keeps one event
        // per device for each scan.
        if (!bluetoothHandler.foundDevices.contains(device)) {
            bluetoothHandler.foundDevices.add(device);
            if (device.getAddress().equals(bluetoothHandler.carBluetoothAddress)) {

                bluetoothHandler.logDevice(device);

                final MetaDataEvent metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND");
                MobilityActions.addMetadataEvent(bluetoothHandler.context, metaDataEvent);
                MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND");

                bluetoothHandler.carDeviceFound = true;
            } else if (!bluetoothHandler.carDeviceFound) {
                // A device found that is not the car fires NOT_FOUND until the car is found in
                // this scan.
                bluetoothHandler.setCarDeviceFound(false);
                MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_PAIRED_DEVICE_NOT_FOUND");
            }
        }
    }

    // this is called on the main thread
    static void deviceConnected(BluetoothHandler bluetoothHandler, BluetoothDevice device) {
        Logger.log("g", "ForLogcat > deviceConnected()");

        bluetoothHandler.logDevice(device);

        if (device.getAddress().equals(bluetoothHandler.carBluetoothAddress)) {

            final MetaDataEvent metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_DEVICE_CONNECTED");
            MobilityActions.addMetadataEvent(bluetoothHandler.context, metaDataEvent);
            MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_DEVICE_CONNECTED");

            // Found is cleared once connected, so the two flags describe separate stages.
            bluetoothHandler.carDeviceFound = false;
            bluetoothHandler.carDeviceConnected = true;
        }
    }

    // this is called on the main thread
    static void deviceDisconnected(BluetoothHandler bluetoothHandler, BluetoothDevice device) {
        Logger.log("g", "ForLogcat > deviceDisconnected()");

        bluetoothHandler.logDevice(device);

        if (device.getAddress().equals(bluetoothHandler.carBluetoothAddress)) {
            final MetaDataEvent metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_DEVICE_DISCONNECTED");
            MobilityActions.addMetadataEvent(bluetoothHandler.context, metaDataEvent);
            MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_DEVICE_DISCONNECTED");

            bluetoothHandler.carDeviceFound = false;
            bluetoothHandler.carDeviceConnected = false;
        }
    }

    // this is called on the main thread
    static void scanForConnectedFinished(BluetoothHandler bluetoothHandler) {
        Logger.log("g", "ForLogcat > scanForConnectedFinished()");

        // The result depends on carDeviceConnected, which handleConnectedDevices sets only for a
        // car device newly added to pairedDevices during this scan.
        if (bluetoothHandler.carDeviceConnected) {
            final MetaDataEvent metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_DEVICE_CONNECTED");
            MobilityActions.addMetadataEvent(bluetoothHandler.context, metaDataEvent);
            MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_DEVICE_CONNECTED");
        } else {
            final MetaDataEvent metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_DEVICE_DISCONNECTED");
            MobilityActions.addMetadataEvent(bluetoothHandler.context, metaDataEvent);
            MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_DEVICE_DISCONNECTED");
        }
        MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_CONNECTED_SCAN_FINISHED");
    }

    private void setBluetoothState(Boolean state) {
        bluetoothEnabled = state;
        final MetaDataEvent metaDataEvent;
        if (state) {
            metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_ON");
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_ON");
        } else {
            metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_OFF");
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_OFF");
        }
        MobilityActions.addMetadataEvent(context, metaDataEvent);
    }

    // this is called on the main thread
    static void scanStarted(BluetoothHandler bluetoothHandler) {
        Logger.log("g", "ForLogcat > scanStarted()");

        MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_SCAN_STARTED");
    }

    // this is called on the main thread
    static void scanFinished(BluetoothHandler bluetoothHandler) {
        Logger.log("g", "ForLogcat > scanFinished()");

        for (BluetoothDevice device : bluetoothHandler.foundDevices) {
            bluetoothHandler.logDevice(device);
        }

        // Cancelling after the finished broadcast does no harm. The receiver is unregistered only
        // if this handler registered it.
        bluetoothHandler.bluetoothAdapter.cancelDiscovery();

        if (bluetoothHandler.scanningAvailable) {
            try {
                bluetoothHandler.context.unregisterReceiver(bluetoothHandler.discoveryReceiver);
            } catch (IllegalArgumentException e) {
                Logger.log("g", "ForLogcat > stopBluetoothScanForAvailableDevices() e:" + e);
            }
            bluetoothHandler.scanningAvailable = false;
        }

        MobilityActions.fireMobilityEvent(bluetoothHandler.context, "eu.aldedor.mobility.BLUETOOTH_SCAN_FINISHED");
    }

    /**
     * pairedDevices is cleared at the start of each connected scan. The HEADSET and A2DP results
     * are merged here without duplicates, and the loop stops at the first car match.
     */
    static void handleConnectedDevices(BluetoothHandler bluetoothHandler, List<BluetoothDevice> deviceList) {
        List<BluetoothDevice> newDeviceList = new ArrayList<>();

        for (BluetoothDevice device : deviceList) {
            if (!bluetoothHandler.pairedDevices.contains(device)) {
                newDeviceList.add(device);
            }
        }

        bluetoothHandler.pairedDevices.addAll(newDeviceList);

        for (BluetoothDevice device : newDeviceList) {
            bluetoothHandler.logDevice(device);

            if (device.getAddress().equals(bluetoothHandler.carBluetoothAddress)) {
                bluetoothHandler.carDeviceConnected = true;
                break;
            }
        }
    }

    // BroadcastReceiver for ACTION_FOUND (available devices), and scanning-related actions
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        // this is called on the main thread
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                deviceFound(BluetoothHandler.this, device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                scanStarted(BluetoothHandler.this);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                scanFinished(BluetoothHandler.this);
            }
        }
    };

    // BroadcastReceiver for ACL (Asynchronous Connection-Less) connections
    private final BroadcastReceiver aclReceiver = new BroadcastReceiver() {
        // this is called on the main thread
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            Logger.log("g", "ForLogcat > onReceive() action:" + action);
            if (device != null) {
                logDevice(device);
            }

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                if (device != null) {
                    deviceConnected(BluetoothHandler.this, device);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if (device != null) {
                    deviceDisconnected(BluetoothHandler.this, device);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                if (state == BluetoothAdapter.STATE_ON) {
                    setBluetoothState(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    // With the adapter off no link can exist, so the connected flag is cleared
                    // without waiting for ACL disconnects.
                    carDeviceConnected = false;
                    setBluetoothState(false);
                }
            }
        }
    };

    private void startConnectedDeviceScan() {
        Logger.log("g", "ForLogcat > startBluetoothScanForConnectedDevices()");

        headsetConnected = false;
        a2dpConnected = false;
        // Without the connection listener nothing has followed the car since the last scan.
        if (!bluetoothChangeListenerActive) {
            carDeviceConnected = false;
        }

        onConnectedScanStarted();

        pairedDevices = new ArrayList<>();
        // get all the connected devices
        bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
        bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.A2DP);
    }

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();

        Logger.log("g", "ForLogcat > execute() action:" + action);

        // does this device have bluetooth?
        if (bluetoothAdapter == null) {
            return;
        }

        // The stop comes before the checks below, so a listener started before tracking, sensing
        // or a permission was turned off is still unregistered.
        if ("eu.aldedor.mobility.android.stop_activity_tracking".equals(action)) {
            Logger.log("g", "ForLogcat > stopBluetoothChangeListener()");

            if (bluetoothChangeListenerActive) {
                try {
                    context.unregisterReceiver(aclReceiver);
                } catch (IllegalArgumentException e) {
                    Logger.log("g", "ForLogcat > stopBluetoothChangeListener() e:" + e);
                }

                bluetoothChangeListenerActive = false;
            }
        }

        AppPreferences appPreferences = new AppPreferences(context);
        if (!appPreferences.isBluetoothTrackingEnabled()) {
            Logger.log("g", "Bluetooth tracking disabled");
            return;
        }

        if (!PermissionMonitor.hasRequiredPermissions(context)) {
            Logger.log("g", "Missing permissions for bluetooth");
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.BLUETOOTH_MISSING_PERMISSIONS");
            return;
        }

        AppPreferences preferences = new AppPreferences(context);
        if (preferences.getMetaDataSensingEnabled()) {
            if ("eu.aldedor.mobility.android.started_recording".equals(action)) {
                // This re-sends the cached state as an event, not the adapter's current state.
                setBluetoothState(bluetoothEnabled);

                carBluetoothAddress = preferences.getCarBluetoothAddress();
                // The connected scan runs in the background. carDeviceConnected below holds what
                // the connection listener last saw (false without one), not the result of this scan.
                if (!carBluetoothAddress.isEmpty()) {
                    Logger.log("g", "Found paired device, starting scanning");
                    startConnectedDeviceScan();
                }

                if (carDeviceConnected) {
                    Logger.log("g", "if bluetoothDeviceConnected");
                    final MetaDataEvent metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_DEVICE_CONNECTED");
                    MobilityActions.addMetadataEvent(context, metaDataEvent);
                } else {
                    Logger.log("g", "else bluetoothDeviceConnected");
                    final MetaDataEvent metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_DEVICE_DISCONNECTED");
                    MobilityActions.addMetadataEvent(context, metaDataEvent);
                }
            } else if ("eu.aldedor.mobility.android.start_activity_tracking".equals(action)) {
                // The guard keeps aclReceiver from being registered twice. It is cleared again
                // only by stop_activity_tracking.
                if (!bluetoothChangeListenerActive) {
                    // reset all the class fields
                    bluetoothEnabled = false;
                    carDeviceFound = false;
                    carDeviceConnected = false;

                    carBluetoothAddress = preferences.getCarBluetoothAddress();

                    startConnectedDeviceScan();

                    Logger.log("g", "ForLogcat > startBluetoothChangeListener()");

                    bluetoothChangeListenerActive = true;

                    final boolean state = bluetoothAdapter.isEnabled();
                    setBluetoothState(state);

                    // register for the relevant broadcast actions
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

                    context.registerReceiver(aclReceiver, filter);
                }
            }
        }

        // These actions skip the metadata-sensing check, but they are still subject to the
        // tracking-enabled and permission checks above.
        if ("eu.aldedor.mobility.android.star_bluetooth_scan_of_available_devices".equals(action)) {
            // async call - result will be sent using either of the BroadcastReceiver callback instances

            Logger.log("g", "ForLogcat > startBluetoothScanForAvailableDevices()");
            scanningAvailable = true;

            // The list and the car-found flag are made again before registering, so results never
            // mix with an earlier scan. Starting a second scan while one is running registers
            // discoveryReceiver again.
            foundDevices = new ArrayList<>();
            carDeviceFound = false;

            // register for the relevant broadcast actions
            IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            context.registerReceiver(discoveryReceiver, foundFilter);

            bluetoothAdapter.startDiscovery();
        } else if ("eu.aldedor.mobility.android.star_bluetooth_scan_of_connected_devices".equals(action)) {
            startConnectedDeviceScan();
        } else if ("eu.aldedor.mobility.android.disconnect_from_bluetooth".equals(action)) {
            Logger.log("g", "Device disconnected manually");
            final MetaDataEvent metaDataEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_DEVICE_DISCONNECTED");
            MobilityActions.addMetadataEvent(context, metaDataEvent);
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.BLUETOOTH_SENSOR_DEVICE_DISCONNECTED");
            carDeviceFound = false;
            carDeviceConnected = false;
            // Clearing the address makes later events ignore the car until an address is loaded
            // from preferences again.
            carBluetoothAddress = "";
        }
    }

    private void onConnectedScanStarted() {
        Logger.log("g", "ForLogcat > scanForConnectedStarted()");

        MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.BLUETOOTH_CONNECTED_SCAN_STARTED");
    }

    private void onConnectedScanFinished() {
        scanForConnectedFinished(BluetoothHandler.this);
    }

    public List<BluetoothDevice> getFoundDevices() {
        return foundDevices;
    }

    public List<BluetoothDevice> getPairedDevices() {
        return pairedDevices;
    }

    public boolean isCarDeviceFound() {
        return carDeviceFound;
    }

    public void setCarDeviceFound(boolean state) {
        carDeviceFound = state;
    }

    public boolean isCarDeviceConnected() {
        return carDeviceConnected;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }
}
