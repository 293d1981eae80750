package eu.aldedor.mobility.android.util;

import eu.aldedor.mobility.android.sntp.SntpClient;

import java.util.concurrent.Executors;

public class NtpClock {

    public interface TimeCallback {
        void onTimeReceived(long ntpTime);
    }

    /**
     * Fetches NTP time asynchronously and returns the result via a callback.
     * @param callback The object to handle the NTP time response.
     */
    public static void fetchNtpTime(final TimeCallback callback) {
        // Create a dedicated background thread to avoid blocking the main thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SntpClient client = new SntpClient();
                // -1 is passed to the callback when the request fails or takes more than 3000 ms.
                long ntpTime = -1;

                if (client.requestTime("europe.pool.ntp.org", 3000)) {
                    ntpTime = client.getNtpTimeMillis();
                }

                // After the network request is complete, pass the result to the callback.
                // This will be executed on the background thread.
                callback.onTimeReceived(ntpTime);
            }
        });
    }
}
