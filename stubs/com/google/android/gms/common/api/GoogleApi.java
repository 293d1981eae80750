// Stand-in for com.google.android.gms.common.api.GoogleApi (Play services common): the base of the Play services
// clients. A call fails with ApiException while GoogleApiAvailability reports Play services unusable, with
// SecurityException when the app lacks the permission it needs, and with the exception the request raised;
// otherwise the request is carried out and its Task succeeds. A test or example may set this application's
// calls to be cancelled instead (setCallsCanceled).
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

public abstract class GoogleApi {

    private static final Map<Context, Boolean> CANCELED = new WeakHashMap<>();

    protected final Context appContext;

    protected GoogleApi(Context context) {
        this.appContext = app(context);
    }

    protected static Context app(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Feed: while true, every Play services call of this application ends cancelled and does nothing. */
    public static void setCallsCanceled(Context context, boolean canceled) {
        synchronized (CANCELED) {
            CANCELED.put(app(context), canceled);
        }
    }

    protected boolean isGranted(String permission) {
        return appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Carries out a request as Play services would; missingPermission names a permission the app lacks, or is null. */
    protected <T> Task<T> call(String missingPermission, Callable<T> request) {
        synchronized (CANCELED) {
            if (Boolean.TRUE.equals(CANCELED.get(appContext))) {
                return Tasks.forCanceled();
            }
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext);
        if (status != ConnectionResult.SUCCESS) {
            return Tasks.forException(new ApiException(new Status(status, "Play services not available")));
        }
        if (missingPermission != null) {
            return Tasks.forException(new SecurityException("Client must have " + missingPermission + " permission"));
        }
        try {
            return Tasks.forResult(request.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
