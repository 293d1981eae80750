package eu.aldedor.mobility.android.util;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import eu.aldedor.mobility.android.services.handler.RecordingHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MotionDetectorTest {
    private static final float G = 9.80665f;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * The alerts of a phone lying flat: 6 s still (it calibrates in 5 s), then pushed along x (sideways) and y
     * (forwards) by the given g for 60 samples, then released.
     */
    private List<String> alerts(float x, float y) {
        List<String> alerts = new ArrayList<>();
        MotionDetector detector = new MotionDetector(new RecordingHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void recordAccelerometerAlert(String alertType, int state, double maxG) {
                alerts.add(alertType + " " + state);
            }
        });
        float[][] phases = {{0, 0, 300}, {x, y, 60}, {0, 0, 10}};
        for (float[] phase : phases) {
            for (int i = 0; i < phase[2]; i++) {
                ShadowLooper.idleMainLooper(21, TimeUnit.MILLISECONDS); // past the detector's 20 ms throttle
                detector.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {phase[0] * G, phase[1] * G, G}).build());
            }
        }
        return alerts;
    }

    @Test
    public void peaksBetweenTheSeenAndTheHarshLevelGiveMildAlerts() {
        assertEquals(List.of("ACCELERATING 1"), alerts(0, 0.165f));
        assertEquals(List.of("BRAKING 1"), alerts(0, -0.165f));
        assertEquals(List.of("CORNERING 1"), alerts(0.165f, 0));
        assertEquals(List.of("ACCELERATING 2"), alerts(0, 0.25f));
    }
}
