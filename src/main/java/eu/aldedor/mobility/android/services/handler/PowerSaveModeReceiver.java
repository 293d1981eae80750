/*
 * Records a POWER_SAVE_MODE_EVENT metadata event with TURNED_ON or TURNED_OFF on each broadcast,
 * reading the current mode from MobilityApi rather than from the intent. Unlike the GPS receiver
 * it keeps no earlier state, so repeated broadcasts produce repeated events.
 */
package eu.aldedor.mobility.android.services.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;

class PowerSaveModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final MetaDataEvent event;

        if (MobilityApi.isPowerSavingMode(context)) {
            event = new MetaDataEvent("POWER_SAVE_MODE_EVENT", "TURNED_ON");
        } else {
            event = new MetaDataEvent("POWER_SAVE_MODE_EVENT", "TURNED_OFF");
        }

        MobilityActions.addMetadataEvent(context, event);
    }
}
