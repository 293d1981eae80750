/*
 * Runnable that resumes or stops recording after a restart via MobilityActions. Below API S it
 * always acts; on S and later it acts only while MobilityService is still running.
 */
package eu.aldedor.mobility.android.services;

import android.os.Build;

public final class ResumeRecordingTask implements Runnable {

    public final MobilityService service;

    public ResumeRecordingTask(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ServiceHelper.isServiceRunning(service.getApplicationContext(), MobilityService.class)) {
            MobilityActions.resumeOrStopRecordingAfterRestart(service.getApplicationContext());
        }
    }
}
