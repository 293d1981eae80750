// Stand-in for com.google.android.gms.common.GoogleApiAvailabilityLight (Play services common): whether the device's
// Play services can be used. The stand-in's device has them (SUCCESS) unless a test or example sets another
// ConnectionResult code with setConnectionResult; the Play services clients then fail their calls.
package com.google.android.gms.common;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class GoogleApiAvailabilityLight {

    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;

    private static final Map<Context, Integer> STATUS = new WeakHashMap<>();

    GoogleApiAvailabilityLight() {
    }

    private static Context app(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Feed: sets the ConnectionResult code that this application's Play services report from now on. */
    public static void setConnectionResult(Context context, int connectionResult) {
        synchronized (STATUS) {
            STATUS.put(app(context), connectionResult);
        }
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return isGooglePlayServicesAvailable(context, GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        synchronized (STATUS) {
            Integer status = STATUS.get(app(context));
            return status == null ? ConnectionResult.SUCCESS : status;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED || errorCode == ConnectionResult.SERVICE_INVALID
                || errorCode == ConnectionResult.SERVICE_UPDATING;
    }
}
