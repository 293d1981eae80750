package eu.aldedor.mobility.android.services.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.util.Logger;

/**
 * Tracks wifi and mobile data, the mobile network type, the GPS provider and power save mode,
 * and reports changes as metadata events while recording or sensing.
 */
public class ConnectivityHandler implements MobilityService.IntentHandler {
    static String mobileNetworkId;
    static String wifiNetworkId;
    static int lastNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
    static boolean gpsEnabled;

    final Context context;
    final ConnectivityManager connectivityManager;
    private final TelephonyManager telephonyManager;
    private final NetworkChangeCallback networkCallback = new NetworkChangeCallback(this);
    private final NetworkTypeListener networkTypeListener = new NetworkTypeListener(this);
    private final GpsStatusReceiver gpsStatusReceiver = new GpsStatusReceiver();
    private final PowerSaveModeReceiver powerSaveModeReceiver = new PowerSaveModeReceiver();
    private boolean listening = false;

    public ConnectivityHandler(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isGpsEnabled() {
        return gpsEnabled;
    }

    static void recordRadioState(ConnectivityHandler handler, int type, boolean up) {
        String name = type == ConnectivityManager.TYPE_WIFI ? "WIFI_STATE_EVENT" : "MOBILE_DATA_STATE_EVENT";
        MobilityActions.addMetadataEvent(handler.context, new MetaDataEvent(name, up ? "TURNED_ON" : "TURNED_OFF"));
    }

    static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "TYPE_2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "TYPE_4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "TYPE_5G";
            default:
                return "TYPE_3G";
        }
    }

    @SuppressLint("MissingPermission")
    private void startListening() {
        if (listening) {
            return;
        }
        Logger.log("ConnectivityHandler", "startListening()");
        listening = true;
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
        if (telephonyManager != null) {
            try {
                telephonyManager.listen(networkTypeListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            } catch (SecurityException e) {
                Logger.log("ConnectivityHandler", "network type not available: " + e);
            }
        }
        context.registerReceiver(gpsStatusReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        context.registerReceiver(powerSaveModeReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        Logger.log("ConnectivityHandler", "stopListening()");
        listening = false;
        mobileNetworkId = null;
        wifiNetworkId = null;
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        if (telephonyManager != null) {
            telephonyManager.listen(networkTypeListener, PhoneStateListener.LISTEN_NONE);
        }
        context.unregisterReceiver(gpsStatusReceiver);
        context.unregisterReceiver(powerSaveModeReceiver);
    }

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (!new AppPreferences(context).getMetaDataSensingEnabled()) {
            stopListening();
            return;
        }
        if ("eu.aldedor.mobility.android.started_recording".equals(action)) {
            startListening();
        } else if ("eu.aldedor.mobility.android.start_activity_tracking".equals(action)) {
            if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
                startListening();
            }
        } else if ("eu.aldedor.mobility.android.stoped_recording".equals(action)
                || "eu.aldedor.mobility.android.stop_activity_tracking".equals(action)) {
            stopListening();
        }
    }
}
