/*
 * Countdown that, on expiry, restarts activity updates for its owning handler and then rearms
 * itself, so it fires again and again.
 */
package eu.aldedor.mobility.android.services.handler;

import android.os.CountDownTimer;

import eu.aldedor.mobility.android.util.Logger;

class ReconnectTimer extends CountDownTimer {
    final ActivityTrackingHandler owner;

    ReconnectTimer(ActivityTrackingHandler owner, long millis, long count) {
        super(millis, count);
        this.owner = owner;
    }

    @Override
    public void onTick(long time) {
    }

    @Override
    public void onFinish() {
        Logger.log(ActivityTrackingHandler.TAG, "reconnectTimer restart activity updates");

        // Updates are cancelled before being requested again, so the new request replaces the old
        // one instead of adding to it.
        this.owner.cancelActivityUpdates();
        this.owner.requestActivityUpdates();

        // stillCount rises once per expiry; from the fifth expiry on, the still-activity timer is
        // stopped.
        this.owner.stillCount++;
        if (this.owner.stillCount >= 5) {
            this.owner.stopStillActivityTimer();
        }

        this.owner.restartReconnectTimer();
    }
}
