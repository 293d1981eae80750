/*
 * Turns gyroscope and accelerometer readings into driving events reported through
 * RecordingHandler: fiddling START and END from the gyroscope, and ACCELERATING, BRAKING and
 * CORNERING alerts at level 1 or 2 from the accelerometer. Each sensor path accepts at most one
 * sample per 20 ms and low-pass filters it. The gyroscope path decides when the device is being
 * handled and schedules a re-capture of the mounting angles. The accelerometer path estimates
 * those angles, projects filtered gravity onto a forward and a side axis, and alerts when a
 * sustained one-signed swing passes its peak. Delayed tasks go through Handlers built with no
 * Looper argument, so construction needs a thread with a Looper.
 */
package eu.aldedor.mobility.android.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import eu.aldedor.mobility.android.services.handler.RecordingHandler;

public class MotionDetector implements SensorEventListener {

    /**
     * Typed as the empty MotionListener, but every report casts it to RecordingHandler, so a
     * listener of any other type throws ClassCastException on its first event.
     */
    private MotionListener listener;

    /**
     * Holds the System.nanoTime of the last accepted sample for each sensor; starting at 0 lets
     * the first event through.
     */
    private long lastAccelTime = 0;
    private long lastGyroTime = 0;
    /**
     * Fast low-pass of the accelerometer in units of g, weighted by filterAlphaAccel; both
     * projections read these values.
     */
    private float gravityX, gravityY, gravityZ;
    /**
     * Slow low-pass estimate of the resting orientation. It is frozen while tilted is true and
     * snapped to gravity when settling ends.
     */
    private float tiltX, tiltY, tiltZ;
    /**
     * Moving average that weights each new sample by 0.04; a steady 1 rad/s needs 17 samples (1 −
     * 0.96^17 ≈ 0.50), at least about 340 ms, to pass the 0.5 threshold.
     */
    private float smoothedGyroX, smoothedGyroY, smoothedGyroZ;

    /**
     * Radians taken from atan2 of the tilt components. rollAngle picks the forward projection, and
     * together with pitchAngle or yawAngle it also picks the side projection.
     */
    private float pitchAngle, rollAngle, yawAngle;
    /**
     * Static, so every MotionDetector instance shares these two filter weights and overwrites
     * them.
     */
    private static float filterAlphaTilt = 0.005f;
    private static float filterAlphaAccel = 0.200f;

    /**
     * Stays true while angleSettleTask is pending, so further tilt samples do not restart the 3.5
     * s wait.
     */
    private boolean tiltSettling = false;
    private Runnable angleSettleTask;
    private Handler settleHandler;

    private Runnable endEventTask;
    private Handler eventHandler;
    /**
     * Stays true between a fiddling START and its END, so START is sent only once per episode.
     */
    private boolean startSent = false;
    /**
     * Set by large gyroscope rates; while true, the accelerometer path stops after updating
     * gravity, so no alert can fire.
     */
    private boolean tilted = false;

    private Handler cooldownHandler;
    /**
     * Cleared for 3 s by beginCooldown after any alert, which blocks alerts of every kind during
     * that time.
     */
    private boolean eventsEnabled = true;

    private Handler calibrationHandler;
    private Runnable calibrationTimeout;
    /**
     * Stays false for 5 s after construction or after a re-capture; during that time each sample
     * recomputes the angles from the tilt filter.
     */
    private boolean calibrated = false;

    /**
     * Remember a recent swing in the opposite direction, so the rebound after braking is not
     * reported as acceleration, and the reverse. brakingSeen is also set by strong cornering. Both
     * clear after two sign changes or after a strong opposite peak.
     */
    private boolean brakingSeen = false;
    private boolean accelSeen = false;

    private float cosRoll;
    private float cosPitch;

    private float longitudinalAccel = 0;
    /**
     * Each axis keeps its previous sample, and an alert reports that previous value as the peak
     * once the current one is smaller in magnitude.
     */
    private float prevLongitudinalAccel = 0;
    private float maxAccelPeak = 0;
    private float minAccelPeak = 0;

    private float lateralAccel = 0;
    private float absLateralAccel = 0;
    private float prevAbsLateralAccel = 0;
    private float prevLateralAccel = 0;
    private float maxAbsLateralPeak = 0;

    /**
     * Signed run lengths of consecutive same-sign samples, reset on each sign change; at 20 ms per
     * sample, 41 forward samples take about 0.8 s.
     */
    private int forwardStreak = 0;
    private int lateralStreak = 0;
    /**
     * Counts consecutive calibrated samples whose roll or yaw is off the stored angles by more
     * than 0.08 rad.
     */
    private int stableCount = 0;
    /**
     * Counts sign changes of the forward signal while either seen flag is set.
     */
    private int suppressCount = 0;

    public MotionDetector(MotionListener motionListener) {
        this.listener = motionListener;
        cooldownHandler = new Handler();
        calibrationHandler = new Handler();
        calibrationTimeout = new Runnable() {
            @Override
            public void run() {
                calibrationHandler.removeCallbacksAndMessages(null);
                calibrated = true;
            }
        };
        // Starts the first 5 s calibration window; until it runs, the stored angles just follow
        // the tilt filter.
        calibrationHandler.postDelayed(calibrationTimeout, 5000);
        settleHandler = new Handler();
        angleSettleTask = new Runnable() {
            @Override
            public void run() {
                // Runs 3.5 s after the tilt is scheduled to settle. It takes the fast gravity
                // estimate as the new resting orientation and clears tilted, which turns the tilt
                // filter and the alerts back on.
                settleHandler.removeCallbacksAndMessages(null);
                tiltSettling = false;
                tiltX = gravityX;
                tiltY = gravityY;
                tiltZ = gravityZ;
                pitchAngle = (float) Math.atan2(tiltX, tiltZ);
                rollAngle = (float) Math.atan2(tiltY, tiltZ);
                yawAngle = (float) Math.atan2(tiltZ, tiltY);
                tilted = false;
            }
        };
        eventHandler = new Handler();
        endEventTask = new Runnable() {
            @Override
            public void run() {
                eventHandler.removeCallbacksAndMessages(null);
                // Clearing startSent lets the next handling episode record START again.
                startSent = false;
                ((RecordingHandler) listener).recordFiddling("END");
            }
        };
    }

    public interface MotionListener {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Gyroscope and accelerometer events are handled
        if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            final long now = System.nanoTime();
            long min = 20; // ms
            // 20 ms is 20,000,000 ns; samples that arrive sooner are dropped, which caps each path
            // at about 50 Hz.
            if (now - lastGyroTime > (min * 1000000)) {
                lastGyroTime = now;
                smoothedGyroX = 0.960f * smoothedGyroX + sensorEvent.values[0] * 0.04f;
                smoothedGyroY = 0.960f * smoothedGyroY + sensorEvent.values[1] * 0.04f;
                smoothedGyroZ = 0.960f * smoothedGyroZ + sensorEvent.values[2] * 0.04f;
                long timestamp = System.currentTimeMillis();
                // Gyroscope tilt event and calibration
                float orientationThreshold = 0.5f;
                // A smoothed x or y rate beyond 0.5 rad/s counts as the device being handled; the
                // z rate is never tested.
                if (smoothedGyroX > orientationThreshold || smoothedGyroX < -orientationThreshold
                        || smoothedGyroY > orientationThreshold || smoothedGyroY < -orientationThreshold) {
                    long timestamp2 = System.currentTimeMillis();
                    tilted = true;
                    // Wait before subsequent calibration and turn off basic accelerometer calibration
                    if (!tiltSettling) {
                        settleHandler.removeCallbacksAndMessages(null);
                        tiltSettling = true;
                        settleHandler.postDelayed(angleSettleTask, 3500);
                    }
                } else {
                    float gyroThreshold = 0.2f;
                    // Between 0.2 and 0.5 rad/s, the tilt filter weight triples to 0.015, so the
                    // resting orientation follows slow movement faster.
                    if (smoothedGyroX > gyroThreshold
                            || smoothedGyroX < -gyroThreshold || smoothedGyroY > gyroThreshold
                            || smoothedGyroY < -gyroThreshold) {
                        // Turn up basic accelerometer calibration
                        filterAlphaTilt = 0.015f;
                    } else {
                        // Turn down basic accelerometer calibration
                        filterAlphaTilt = 0.005f;
                    }
                    // A tilt that has not yet scheduled settling does so once the rates drop below
                    // 0.5, so the angles are re-captured 3.5 s after the motion calms.
                    if (tilted && !tiltSettling) {
                        // Subsequent calibration after some time
                        settleHandler.removeCallbacksAndMessages(null);
                        tiltSettling = true;
                        settleHandler.postDelayed(angleSettleTask, 3500);
                    }
                }
                // Fiddling (gyroscope) events
                if (smoothedGyroX > orientationThreshold || smoothedGyroX < -orientationThreshold || smoothedGyroY > orientationThreshold || smoothedGyroY < -orientationThreshold) {
                    // Repeats the 0.5 rad/s test for fiddling; START is recorded only at the first
                    // over-threshold sample of an episode.
                    if (!startSent) {
                        ((RecordingHandler) listener).recordFiddling("START");
                    }
                    // Each over-threshold sample cancels the END task and posts it again, so END
                    // is recorded 3.5 s after the last such sample.
                    eventHandler.removeCallbacksAndMessages(null);
                    startSent = true;
                    int fiddlingLag = 3500;
                    eventHandler.postDelayed(endEventTask, fiddlingLag);
                }
            }
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            final long now = System.nanoTime();
            long min = 20; // ms
            if (now - lastAccelTime > (min * 1000000)) {
                lastAccelTime = now;
                final float strength = 1f;
                final float gConv = 9.80665f;
                // Example: a reading of 9.80665 becomes 1.0, and with weight 0.2 the filtered
                // value closes 20 % of the gap on each sample.
                gravityX = filterAlphaAccel * strength * sensorEvent.values[0] / gConv + (1 - filterAlphaAccel) * gravityX;
                gravityY = filterAlphaAccel * strength * sensorEvent.values[1] / gConv + (1 - filterAlphaAccel) * gravityY;
                gravityZ = filterAlphaAccel * strength * sensorEvent.values[2] / gConv + (1 - filterAlphaAccel) * gravityZ;
                // Basic calibration and event detection while the device is not being tilted
                if (!tilted) {
                    // With weight 0.005, the estimate needs about 200 samples (roughly 4 s) to
                    // cover 63 % of a step, because 1 − 0.995^200 ≈ 0.63.
                    tiltY = filterAlphaTilt * strength * sensorEvent.values[1] / gConv + (1 - filterAlphaTilt) * tiltY;
                    tiltZ = filterAlphaTilt * strength * sensorEvent.values[2] / gConv + (1 - filterAlphaTilt) * tiltZ;
                    tiltX = filterAlphaTilt * strength * sensorEvent.values[0] / gConv + (1 - filterAlphaTilt) * tiltX;
                    if (!calibrated) {
                        pitchAngle = (float) Math.atan2(tiltX, tiltZ);
                        rollAngle = (float) Math.atan2(tiltY, tiltZ);
                        yawAngle = (float) Math.atan2(tiltZ, tiltY);
                    } else {
                        // Sensor movement detected (car movement is not detectable)
                        if (Math.atan2(tiltY, tiltZ) - rollAngle > 0.08f || Math.atan2(tiltY, tiltZ) - rollAngle < -0.08f || Math.atan2(tiltZ, tiltY) - yawAngle > 0.08f || Math.atan2(tiltZ, tiltY) - yawAngle < -0.08f) {
                            // Any sample back within 0.08 rad restarts this count.
                            stableCount++;
                        } else {
                            stableCount = 0;
                        }
                        // After more than 200 such samples in a row, at least about 4 s, the
                        // angles are taken from gravity and a new 5 s calibration window starts.
                        if (stableCount > 200) {
                            tiltX = gravityX;
                            tiltY = gravityY;
                            tiltZ = gravityZ;
                            pitchAngle = (float) Math.atan2(tiltX, tiltZ);
                            rollAngle = (float) Math.atan2(tiltY, tiltZ);
                            yawAngle = (float) Math.atan2(tiltZ, tiltY);
                            stableCount = 0;
                            calibrated = false;
                            calibrationHandler.removeCallbacksAndMessages(null);
                            calibrationHandler.postDelayed(calibrationTimeout, 5000);
                        }
                    }
                    // Project accelerometer onto y (front) axis (front axis)
                    cosRoll = (float) Math.cos(rollAngle);
                    // Example: lying flat (tilt 0,0,1) gives roll 0, cosRoll 1 and a second weight
                    // cos(π/2) ≈ 0, so forward is gravityY. Upright with Y up (0,1,0) gives roll
                    // π/2, cosRoll ≈ 0 and weight 1, so forward is −gravityZ.
                    cosPitch = (float) Math.cos((float) Math.PI / 2 - Math.abs(rollAngle));
                    if (rollAngle > 0) {
                        longitudinalAccel = (cosRoll * gravityY) - (cosPitch * gravityZ);
                    } else {
                        longitudinalAccel = (cosRoll * gravityY) + (cosPitch * gravityZ);
                    }
                    double accelerationThreshold = 0.18f;
                    // A sign change restarts the run; the second sign change while a seen flag is
                    // set clears both flags.
                    if ((longitudinalAccel > 0 && prevLongitudinalAccel < 0) || (longitudinalAccel < 0 && prevLongitudinalAccel > 0)) {
                        forwardStreak = 0;
                        if (brakingSeen || accelSeen) {
                            suppressCount++;
                            if (suppressCount > 1) {
                                brakingSeen = false;
                                accelSeen = false;
                                suppressCount = 0;
                            }
                        }
                    }
                    // A zero sample neither extends the run nor resets it.
                    if (longitudinalAccel > 0 && prevLongitudinalAccel > 0) {
                        forwardStreak++;
                    } else if (longitudinalAccel < 0 && prevLongitudinalAccel < 0) {
                        forwardStreak--;
                    }
                    // Vehicle accelerates and yet there's a force and percentage of force driver is applying to pedal in comparison to maximum
                    if (longitudinalAccel > 0 && longitudinalAccel < prevLongitudinalAccel) {
                        // Fires on the first falling sample after more than 40 forward samples,
                        // taking the previous sample as the peak: above 0.18 g it is level 2,
                        // above 0.15 g level 1. If braking was seen, a peak above 0.18 g only
                        // clears the flags.
                        if (forwardStreak > 40 && eventsEnabled) {
                            if (prevLongitudinalAccel > accelerationThreshold && !brakingSeen) {
                                if (listener != null) {
                                    ((RecordingHandler) listener).recordAccelerometerAlert("ACCELERATING", 2, prevLongitudinalAccel);
                                }
                                beginCooldown();
                            } else if (prevLongitudinalAccel > 0.15f && !brakingSeen) {
                                if (listener != null) {
                                    ((RecordingHandler) listener).recordAccelerometerAlert("ACCELERATING", 1, prevLongitudinalAccel);
                                }
                                beginCooldown();
                            } else if (prevLongitudinalAccel > accelerationThreshold && brakingSeen) {
                                brakingSeen = false;
                                accelSeen = false;
                                suppressCount = 0;
                            }
                        }
                        // A peak over 0.15 g marks acceleration as seen even when no alert fired.
                        if (prevLongitudinalAccel > 0.15f) {
                            accelSeen = true;
                        }
                        if (prevLongitudinalAccel > maxAccelPeak) {
                            maxAccelPeak = prevLongitudinalAccel;
                        }
                        // Vehicle decelerates and yet there's a force and percentage of force driver is applying to brake pedal in comparison to maximum
                    } else if (longitudinalAccel <= 0 && longitudinalAccel > prevLongitudinalAccel) {
                        // Mirrors the forward case with the sign flipped; braking needs a shorter
                        // run of more than 25 samples, about 0.5 s.
                        if (forwardStreak < -25 && eventsEnabled) {
                            if (prevLongitudinalAccel < -accelerationThreshold && !accelSeen) {
                                if (listener != null) {
                                    ((RecordingHandler) listener).recordAccelerometerAlert("BRAKING", 2, prevLongitudinalAccel);
                                }
                                beginCooldown();
                            } else if (prevLongitudinalAccel < -0.15f && !accelSeen) {
                                if (listener != null) {
                                    ((RecordingHandler) listener).recordAccelerometerAlert("BRAKING", 1, prevLongitudinalAccel);
                                }
                                beginCooldown();
                            } else if (prevLongitudinalAccel < -accelerationThreshold && accelSeen) {
                                brakingSeen = false;
                                accelSeen = false;
                                suppressCount = 0;
                            }
                        }
                        if (prevLongitudinalAccel < -0.15f) {
                            brakingSeen = true;
                        }
                        if (prevLongitudinalAccel < minAccelPeak) {
                            minAccelPeak = prevLongitudinalAccel;
                        }
                    }
                    // Stored after both branches, so each branch compares against the previous
                    // sample.
                    prevLongitudinalAccel = longitudinalAccel;
                    // Project accelerometer onto x (side) axis (turning on corners axis)
                    if (rollAngle > 1.2 && rollAngle < (1.8) || rollAngle < -1.2 && rollAngle > -(1.8)) {
                        // A roll between 1.2 and 1.8 rad of either sign means the device stands
                        // roughly upright. The side axis then comes from yaw, and the gravity
                        // filter weight rises to 0.25.
                        filterAlphaAccel = 0.250f;
                        if (!calibrated) {
                            yawAngle = (float) Math.atan2(tiltX, tiltY);
                        }
                        // Setting cosRoll to 0 drops the gravityY term, so both branches reduce to
                        // cos(yaw) × gravityX.
                        cosRoll = 0;
                        cosPitch = (float) Math.cos(yawAngle);
                        if (yawAngle > 0) {
                            lateralAccel = (cosPitch * gravityX) - (cosRoll * gravityY);
                        } else {
                            lateralAccel = (cosPitch * gravityX) + (cosRoll * gravityY);
                        }
                    } else {
                        filterAlphaAccel = 0.200f;
                        // Otherwise, side force blends gravityX and gravityZ by pitchAngle, just
                        // as the forward projection blends them by roll.
                        cosPitch = (float) Math.cos((Math.PI / 2) - Math.abs(pitchAngle));
                        cosRoll = (float) Math.cos(pitchAngle);
                        if (pitchAngle > 0) {
                            lateralAccel = (cosRoll * gravityX) - (cosPitch * gravityZ);
                        } else {
                            lateralAccel = (cosRoll * gravityX) + (cosPitch * gravityZ);
                        }
                    }
                    absLateralAccel = Math.abs(lateralAccel);
                    if ((lateralAccel > 0 && prevLateralAccel < 0) || (lateralAccel < 0 && prevLateralAccel > 0)) {
                        lateralStreak = 0;
                    }
                    if (lateralAccel > 0 && prevLateralAccel > 0) {
                        lateralStreak++;
                    } else if (lateralAccel < 0 && prevLateralAccel < 0) {
                        lateralStreak--;
                    }
                    // A cornering alert fires when the side magnitude starts to fall after a
                    // same-sign run of at least 20 samples. It uses the same 0.18 and 0.15 g
                    // levels but ignores the seen flags.
                    double accelerationfnThreshold = 0.18f;
                    // Vehicle accelerates on corner and yet there's a force and percentage of force driver is applying to pedal in comparison to maximum
                    if (eventsEnabled && absLateralAccel < prevAbsLateralAccel && Math.abs(lateralStreak) > 19) {
                        if (prevAbsLateralAccel > accelerationfnThreshold) {
                            if (listener != null) {
                                ((RecordingHandler) listener).recordAccelerometerAlert("CORNERING", 2, prevAbsLateralAccel);
                            }
                            beginCooldown();
                        } else if (prevAbsLateralAccel > 0.15f) {
                            if (listener != null) {
                                ((RecordingHandler) listener).recordAccelerometerAlert("CORNERING", 1, prevAbsLateralAccel);
                            }
                            beginCooldown();
                        }
                    }
                    prevAbsLateralAccel = absLateralAccel;
                    prevLateralAccel = lateralAccel;
                    // Side force over 0.15 g sets brakingSeen, which blocks ACCELERATING alerts
                    // until the flags clear.
                    if (absLateralAccel > 0.15f) {
                        brakingSeen = true;
                    }
                    if (absLateralAccel > maxAbsLateralPeak) {
                        maxAbsLateralPeak = absLateralAccel;
                    }
                }
            }
        }
    }

    private void beginCooldown() {
        // Removing the pending task first makes each alert restart the full 3 s window rather than
        // stack tasks.
        cooldownHandler.removeCallbacksAndMessages(null);
        eventsEnabled = false;
        int cooldownMs = 3000; // ms
        cooldownHandler.postDelayed(cooldownTask, cooldownMs);
    }

    private Runnable cooldownTask = new Runnable() {
        @Override
        public void run() {
            cooldownHandler.removeCallbacksAndMessages(null);
            eventsEnabled = true;
        }
    };

    public void cancelPendingEnd() {
        if (eventHandler != null) {
            // Drops a pending fiddling END; startSent is left unchanged.
            eventHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drops every pending task, so no event reaches the listener after recording stopped.
     */
    public void stop() {
        cancelPendingEnd();
        cooldownHandler.removeCallbacksAndMessages(null);
        calibrationHandler.removeCallbacksAndMessages(null);
        settleHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

}
