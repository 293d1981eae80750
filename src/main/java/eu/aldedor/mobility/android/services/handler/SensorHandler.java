/*
 * Receives Android sensor events and passes throttled accelerometer, gyroscope and magnetometer
 * readings, plus each proximity reading, to a SensorCallback. Each throttled reading is wrapped in
 * a SensorSample, whose nanosecond event time is mapped to wall-clock milliseconds using clocks
 * read at construction. recordSample forwards a sample only when enough event time has passed
 * since that sensor's last forwarded one. Gyroscope values also feed a low-pass filter, and
 * rotation-vector events rebuild a rotation matrix and its inverse; neither result reaches the
 * callback.
 */
package eu.aldedor.mobility.android.services.handler;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.SystemClock;

import eu.aldedor.mobility.android.MobilityConfigurations;
import eu.aldedor.mobility.android.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Handler for record tracking sensors
 */
public class SensorHandler implements SensorEventListener {

  @Override
  public void onAccuracyChanged(Sensor sensor, int i) {

  }
  /**
   * Created without a Looper argument, so it binds to the constructing thread's Looper; stop
   * clears all its pending callbacks and messages.
   */
  private Handler handler;

  private MobilityConfigurations.SENSOR_CONFIGURATION configuration;
  private SensorCallback sensorCallback;
  /**
   * Inverse of rotationMatrix, replaced with a new array on each rotation-vector event; null until
   * the first such event arrives.
   */
  float[] inverseRotationMatrix = null;

  private float rotationX;
  private float rotationY;
  private float rotationZ;
  private float[] rotationMatrix = new float[16];
  private long startWallClockMillis = 0;
  private long startElapsedMillis;
  private ArrayList<Long> sampleDurations = null;
  private ArrayList<Long> sampleTimestamps = null;

  /**
   * Last forwarded sample per sensor; null means nothing has been forwarded yet, so the next
   * reading of that sensor always passes the throttle.
   */
  private SensorSample lastAccelerometerSample;

  private SensorSample lastGyroscopeSample;

  private SensorSample lastMagnetometerSample;

  public SensorHandler(
    MobilityConfigurations.SENSOR_CONFIGURATION configuration, SensorCallback sensorCallback) {
    this.sensorCallback = sensorCallback;

    this.configuration = configuration;
    handler = new Handler();
    sampleDurations = new ArrayList<>();
    sampleTimestamps = new ArrayList<>();
    // Wall clock and elapsed realtime are read back to back so that SensorSample can map event
    // times onto the wall clock.
    startWallClockMillis = System.currentTimeMillis();
    startElapsedMillis = SystemClock.elapsedRealtime();
  }

  /**
   * Sums the given list and divides by the size of sampleTimestamps, returning 0 when that list is
   * empty so the division never sees zero.
   */
  private long averageOf(ArrayList<Long> values) {
    if(sampleTimestamps.size() == 0) {
      return 0;
    }

    Long total = 0L;
    for(long sample: values) {
      total += sample;
    }

    return total / sampleTimestamps.size();
  }


  enum SensorType {
    ACCELEROMETER,
    GYROSCOPE,
    MAGNETOMETER,
  }

  // forwards a sample only once the configured sampling period has passed since the last forwarded one
  private void recordSample(SensorType sensorType, SensorSample sample) {
    // Example with a period of 20,000,000: accelerometer events at 0, 10,000,000 and 25,000,000 ns
    // forward the first and third, while the second is dropped and does not move the reference
    // time.
    switch(sensorType) {
      case ACCELEROMETER:
        if(lastAccelerometerSample == null ||
          sample.eventTimestamp - lastAccelerometerSample.eventTimestamp >= configuration.getAccelerometerSamplingPeriod()) {
          lastAccelerometerSample = sample;
          sensorCallback.onAccelerometer(sample.values[0], sample.values[1], sample.values[2], sample.timestampMillis);
        }
        break;
      case GYROSCOPE:
        if(lastGyroscopeSample == null ||
          sample.eventTimestamp - lastGyroscopeSample.eventTimestamp >= configuration.getGyroscopeSamplingPeriod()) {
          lastGyroscopeSample = sample;
          sensorCallback.onGyroscope(sample.values[0], sample.values[1], sample.values[2], sample.timestampMillis);
        }
        break;
      case MAGNETOMETER:
        if(lastMagnetometerSample == null ||
          sample.eventTimestamp - lastMagnetometerSample.eventTimestamp >= configuration.getMagnetometerSamplingPeriod()) {
          lastMagnetometerSample = sample;
          sensorCallback.onMagnetometer(sample.values[0], sample.values[1], sample.values[2], sample.timestampMillis);
        }
        break;

    }
  }

  public void stop() {
    if (null != handler) {
      handler.removeCallbacksAndMessages(null);
    }

    Logger.log("ForceAlert",
      "frequency duration average:" + averageOf(sampleDurations) + ", frequency calculated duration average:" + averageOf(sampleDurations));
  }

  class SensorSample {
    // the sensor event value
    public float[] values;
    // the nanoseconds timestamp when the event was sampled
    public long eventTimestamp;
    // the time in millis format
    public long timestampMillis;


    public SensorSample(SensorEvent event) {
      values = event.values;
      eventTimestamp = event.timestamp;

      // Example: started at wall clock 1,000,000 ms and elapsed 5,000 ms, an event stamped
      // 6,000,000,000 ns gives 6,000 - 5,000 = 1,000 ms, so timestampMillis is 1,001,000.
      long nowMs = (TimeUnit.MILLISECONDS.convert(event.timestamp, TimeUnit.NANOSECONDS )) - startElapsedMillis;
      timestampMillis = startWallClockMillis + nowMs;
    }
  }
  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
      // low-pass filter of the angular speed
      rotationX = 0.04f * event.values[0] + 0.96f * rotationX;
      rotationY = 0.04f * event.values[1] + 0.96f * rotationY;
      rotationZ = 0.04f * event.values[2] + 0.96f * rotationZ;
      SensorSample sample = new SensorSample(event);
      recordSample(SensorType.GYROSCOPE, sample);
    } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      float accX = event.values[0];
      float accY = event.values[1];
      float accZ = event.values[2];
      SensorSample sample = new SensorSample(event);
      recordSample(SensorType.ACCELEROMETER, sample);
    } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      SensorSample sample = new SensorSample(event);
      recordSample(SensorType.MAGNETOMETER, sample);
    } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
      // gravity events are ignored
    } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
      // New arrays are allocated for each event, so any reference held to the previous matrices
      // keeps its old values.
      rotationMatrix = new float[16];
      inverseRotationMatrix = new float[16];
      SensorManager.getRotationMatrixFromVector(rotationMatrix,
        event.values);

      Matrix.invertM(
        inverseRotationMatrix,
        0,
        rotationMatrix,
        0
      );
    } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {


      // Proximity readings bypass the throttle and carry no timestamp.
      sensorCallback.onProximity(event.values[0]);
    }

  }

  /**
   * Implemented by the owner to receive forwarded readings. The last argument of onGyroscope and
   * onMagnetometer receives the same wall-clock millisecond timestamp that onAccelerometer gets.
   */
  public interface SensorCallback {
    void onAccelerometer(float x, float y, float z, long timestampMillis);
    void onProximity(float value);
    void onGyroscope(float x, float y, float z, long interval);
    void onMagnetometer(float x, float y, float z, long interval);
  }

}
