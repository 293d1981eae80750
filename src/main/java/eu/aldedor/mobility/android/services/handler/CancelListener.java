/*
 * Clears ActivityTrackingHandler's static service intent and pending intent when removing activity
 * updates is canceled; requestActivityUpdates creates fresh ones.
 */
package eu.aldedor.mobility.android.services.handler;

import com.google.android.gms.tasks.OnCanceledListener;

import eu.aldedor.mobility.android.util.Logger;

class CancelListener implements OnCanceledListener {

    @Override
    public void onCanceled() {
        Logger.log(ActivityTrackingHandler.TAG, "cancelActivityUpdates() task.onCanceled()");
        ActivityTrackingHandler.serviceIntent = null;
        ActivityTrackingHandler.pendingIntent = null;
    }
}
