/*
 * Holds two enums of fixed presets: SENSOR_CONFIGURATION gives one sampling period shared by
 * accelerometer, gyroscope and magnetometer plus a subscription delay for each level, and
 * GPS_FREQUENCY gives one integer for each level.
 */
package eu.aldedor.mobility.android;

/**
 * This class groups together the available enums in the Mobility SDK and their respective values.
 */
public class MobilityConfigurations {

    /**
     * Periods shrink from SMALL (125000000) to ULTRA_HIGH (9090909); OFF and FASTEST both use 0
     * and differ only in subscription delay, -1 versus 0.
     */
    public enum SENSOR_CONFIGURATION {
        OFF(0, -1),
        SMALL(125000000, 1),
        MEDIUM(76923076,1),
        HIGH(55555555, 1),
        ULTRA_HIGH(9090909, 0),
        FASTEST(0, 0);

        int accelerometerSamplingPeriod;
        int gyroscopeSamplingPeriod;
        int magnetometerSamplingPeriod;
        int subscriptionDelay;

        /**
         * All three sensors get the same period, so the per-sensor getters return equal values
         * unless a field is changed later.
         */
        SENSOR_CONFIGURATION(int samplingPeriod, int subscriptionDelay) {
            this.accelerometerSamplingPeriod = samplingPeriod;
            this.gyroscopeSamplingPeriod = samplingPeriod;
            this.magnetometerSamplingPeriod = samplingPeriod;
            this.subscriptionDelay = subscriptionDelay;
        }

        public int getAccelerometerSamplingPeriod() {
            return accelerometerSamplingPeriod;
        }

        public int getGyroscopeSamplingPeriod() {
            return gyroscopeSamplingPeriod;
        }

        public int getMagnetometerSamplingPeriod() {
            return magnetometerSamplingPeriod;
        }

        public int getSubscriptionDelay() {
            return subscriptionDelay;
        }
    }

    /**
     * Values fall as the level rises: LOW is 4000 and HIGH is 1000.
     */
    public enum GPS_FREQUENCY {
        LOW(4000),
        MEDIUM(2000),
        HIGH(1000);

        int frequency;

        GPS_FREQUENCY(int frequency) {
            this.frequency = frequency;
        }

        public int getFrequency() {
            return frequency;
        }
    }
}
