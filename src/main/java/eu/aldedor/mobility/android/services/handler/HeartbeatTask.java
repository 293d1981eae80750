/*
 * Adds a heartbeat reading, stamped with the current wall-clock time, to the current sensing block
 * whenever the shared sensing queue reports that monitoring is on.
 */
package eu.aldedor.mobility.android.services.handler;

import eu.aldedor.mobility.android.models.DriveSensingQueue;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;

class HeartbeatTask implements Runnable {

    @Override
    public void run() {
        // With monitoring off the tick is dropped, not queued for later.
        if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {
            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(
                    new HeartbeatReading(System.currentTimeMillis()));
        }
    }
}
