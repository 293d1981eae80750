/*
 * Turns screen-off and screen-on broadcasts into PHONE_SCREEN_EVENT metadata events and passes
 * them to MobilityActions.addMetadataEvent; any other action is ignored.
 */
package eu.aldedor.mobility.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.util.Logger;

public class ScreenStateReceiver extends BroadcastReceiver {

    private static final String TAG = ScreenStateReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both branches build the event the same way and differ only in the SCREEN_OFF or
        // SCREEN_ON value.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Logger.log(TAG, "Screen Off");
            MetaDataEvent metaDataEvent = new MetaDataEvent("PHONE_SCREEN_EVENT", "SCREEN_OFF");
            MobilityActions.addMetadataEvent(context, metaDataEvent);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Logger.log(TAG, "Screen On");
            MetaDataEvent metaDataEvent = new MetaDataEvent("PHONE_SCREEN_EVENT", "SCREEN_ON");
            MobilityActions.addMetadataEvent(context, metaDataEvent);
        }
    }
}
