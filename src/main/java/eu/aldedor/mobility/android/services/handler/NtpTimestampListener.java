/*
 * Records the NTP time a clock query returns against the recording handler's current drive, so the
 * drive knows which point the timestamp belongs to.
 */
package eu.aldedor.mobility.android.services.handler;

import eu.aldedor.mobility.android.util.NtpClock;

class NtpTimestampListener implements NtpClock.TimeCallback {
    final RecordingHandler recordingHandler;

    NtpTimestampListener(RecordingHandler recordingHandler) {
        this.recordingHandler = recordingHandler;
    }

    @Override
    public void onTimeReceived(long ntpTime) {
        // If no drive is active when the time arrives, the value is discarded.
        if (this.recordingHandler.currentDrive != null) {
            // The point index is the drive's point count minus one, so with 10 points the
            // timestamp is tied to index 9.
            this.recordingHandler.currentDrive.setStartNtpTimestampPoint(this.recordingHandler.currentDrive.getPoints()-1);
            this.recordingHandler.currentDrive.setStartNtpTimestamp(ntpTime);
        }
    }
}
