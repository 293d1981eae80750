/*
 * Countdown that ends a period of high-power sensing for its owning handler, logging the time left
 * on each tick.
 */
package eu.aldedor.mobility.android.services.handler;

import android.os.CountDownTimer;

import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.util.Logger;

class HighPowerSensingTimer extends CountDownTimer {
    final ActivityTrackingHandler owner;

    HighPowerSensingTimer(ActivityTrackingHandler owner, long millis, long count) {
        super(millis, count);
        this.owner = owner;
    }

    @Override
    public void onTick(long time) {
        // Integer division truncates, so 59999 ms left is logged as 59 seconds.
        Logger.log(ActivityTrackingHandler.TAG, "highSensingTimer.onTick() seconds until finish: " + (time / 1000));
    }

    @Override
    public void onFinish() {
        // High sensing is stopped and the timer cleared first; the service timer is stopped only
        // when high-power sensing is disabled in preferences and no recording runs.
        ActivityTrackingHandler.stopHighSensing(this.owner);
        this.owner.stopHighSensingTimer();

        if (!this.owner.preferences.getHighPowerSensingEnabled() && !this.owner.preferences.getIsRecording()) {
            MobilityActions.startStopServiceTimer(this.owner.context, false);
        }
    }
}
