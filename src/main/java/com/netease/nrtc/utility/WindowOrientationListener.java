/*
 * Turns accelerometer samples into a screen rotation index from 0 to 3 and reports changes through
 * the abstract onOrientationChanged. The constructor looks up the default accelerometer and
 * creates an OrientationSensorListener only when one exists, and disable unregisters it under the
 * shared lock. For each sample the listener low-pass filters the vector and tracks pitch history
 * to spot long tilts and sudden flips. It then picks a candidate quadrant, rejecting boundary
 * angles when the outer rotation field holds a rotation. The candidate is promoted only after it
 * has been stable and no recent tilt, flip or acceleration event is pending. State changes happen
 * under the lock, and the callback runs after the lock is released.
 */
package com.netease.nrtc.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.netease.nrtc.base.Trace;

public abstract class WindowOrientationListener {

    /**
     * Guards the listener state and the enabled flag, and is shared by disable and
     * onSensorChanged.
     */
    public final Object lock = new Object();

    public Handler handler;
    public SensorManager sensorManager;
    public BaseSensorListener listener;
    public Sensor sensor;
    public boolean enabled;
    /**
     * The listener reads this outer rotation to reject angles near quadrant boundaries, and -1
     * turns that check off; it is separate from the listener's own rotation field.
     */
    int rotation = -1;
    public int sensorRate;

    public abstract void onOrientationChanged(int orientation);

    public WindowOrientationListener(Context context, Handler handler) {
        this(context, handler, SensorManager.SENSOR_DELAY_UI);
    }

    private WindowOrientationListener(Context context, Handler handler, int rate) {
        this.handler = handler;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorRate = rate;
        if (this.listener == null) {
            // Without an accelerometer, sensor and listener stay null and disable only logs an
            // error.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                listener = new OrientationSensorListener();
            }
        }
    }

    public final void disable() {
        synchronized (lock) {
            if (sensor == null) {
                Trace.e("WindowOrientationListener_J", "Cannot detect sensors. Invalid disable");
            } else if (enabled) {
                sensorManager.unregisterListener(listener);
                enabled = false;
            }
        }
    }

    /**
     * Adds reset to SensorEventListener so the orientation state machine can be cleared.
     */
    public abstract class BaseSensorListener implements SensorEventListener {

        BaseSensorListener() {
        }

        public abstract void reset();
    }

    final class OrientationSensorListener extends BaseSensorListener {

        /**
         * Allowed pitch range in degrees for each candidate quadrant 0 to 3, indexed by c; a pitch
         * outside its pair clears the candidate.
         */
        private final int[][] angleRanges = new int[][] {{-25, 70}, {-25, 65}, {-25, 60}, {-25, 65}};

        private float filteredX;
        private float filteredY;
        private float filteredZ;

        private long lastTimestamp;

        private int rotation;
        private int candidateRotation;
        private long candidateTimestamp;

        private boolean tiltFlag;
        private long tiltTimestamp;

        private boolean flipFlag;
        private long flipTimestamp;

        private boolean flatFlag;
        private long flatTimestamp;

        private boolean lockedFlag;

        /**
         * Ring buffers of 200 pitch samples and their timestamps. A Long.MIN_VALUE timestamp marks
         * the oldest end, and prevIndex stops there.
         */
        private float[] angleHistory = new float[200];
        private long[] timeHistory = new long[200];
        private int historyIndex;

        public OrientationSensorListener() {
        }

        @Override
        public final void onSensorChanged(SensorEvent event) {
            int previousRotation;
            int newRotation;

            // Every read and write of state happens under the outer lock so disable cannot
            // interleave, and the rotations are copied out for use after release.
            synchronized (lock) {
                // Initialize variables
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                long now = event.timestamp;
                long then = lastTimestamp;
                // Event timestamps are in nanoseconds, so this converts the gap to milliseconds
                // for the filter.
                float timeDeltaMS = (now - then) * 1.0E-6f;
                boolean skipSample;


                // Ignore the event if the timestamp has changed for some reason and we don't have a good deltatime
                if (now < then || now > then + 1000000000L || (x == 0.0f && y == 0.0f && z == 0.0f)) {
                    // This branch is also taken right after reset, because Long.MIN_VALUE plus
                    // 1000000000L stays far below any real timestamp, so the first sample only
                    // seeds the filter.
                    reset();
                    skipSample = true;
                } else {
                    // Low-Pass Filter
                    float alpha = timeDeltaMS / (timeDeltaMS + 200);
                    // alpha grows with the gap: a 20 ms gap gives 20/220 ≈ 0.09, so the filtered
                    // value moves about 9% toward the raw reading.
                    x = filteredX + alpha * (x - filteredX);
                    y = filteredY + alpha * (y - filteredY);
                    z = filteredZ + alpha * (z - filteredZ);
                    skipSample = false;
                }
                // On a skipped sample the raw values become the new filter seed.
                lastTimestamp = now;
                filteredX = x;
                filteredY = y;
                filteredZ = z;


                // Calculate the filtered magnitude
                boolean isOrientationLocked = false;
                boolean isTiltUpsideDown = false;
                boolean isFlat = false;
                if (!skipSample) {
                    float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
                    if (magnitude < 1.0f) {
                        // Too little acceleration to tell the orientation
                        clearCandidate();
                    } else {
                        // Determine whether we are in low-G or high-G.
                        boolean isLowG = magnitude < 5.80665f;
                        // The bounds are standard gravity 9.80665 plus or minus 4; outside that
                        // band flatTimestamp is refreshed, which holds back any rotation change
                        // for 500 ms.
                        boolean isHighG = magnitude > 13.80665f;
                        if (isLowG || isHighG) {
                            // Remember when the device was last accelerating
                            isFlat = true;
                            flatTimestamp = now;
                        }
                        // Pitch in degrees is the angle of the vector out of the screen plane,
                        // from asin(z/magnitude); 57.2957… is 180/π.
                        int iPitch = (int) Math.round(Math.asin(z / magnitude) * 57.295780181884766);
                        timeHistory[historyIndex] = now;
                        angleHistory[historyIndex] = iPitch;
                        historyIndex = (historyIndex + 1) % 200;
                        // Puts the end marker in the slot that will be written next, so backward
                        // scans stop before reaching stale samples.
                        timeHistory[historyIndex] = Long.MIN_VALUE;
                        int i = historyIndex;
                        boolean t = false;
                        // Walks back while the pitch stays at 80 degrees or more. If that run
                        // reaches a sample at least one second old, the device counts as held
                        // tilted and tiltTimestamp is refreshed.
                        for (; ; ) {
                            if ((i = prevIndex(i)) < 0 || angleHistory[i] < 80) break;
                            if (timeHistory[i] + 1000000000L <= now) {
                                t = true;
                                break;
                            }
                        }
                        if (t) {
                            tiltTimestamp = now;
                            isTiltUpsideDown = true;
                        }
                        i = historyIndex;
                        // Scans the last 300 ms. If any sample's pitch is at least 20 degrees
                        // below the current one, a flip is assumed and flipTimestamp holds back
                        // rotation for 300 ms.
                        for (; ; ) {
                            if ((i = prevIndex(i)) < 0 || timeHistory[i] + 300000000L < now) break;
                            if (angleHistory[i] + 20 <= iPitch) {
                                flipTimestamp = now;
                                isOrientationLocked = true;
                                break;
                            }
                        }
                        // Pitch hysteresis: the lock engages at -40 degrees or below and releases
                        // only at -15 or above, and in between the previous lockedFlag is kept.
                        if (iPitch <= -40) {
                            lockedFlag = true;
                        } else if (iPitch >= -15) {
                            lockedFlag = false;
                        }
                        if (!lockedFlag && Math.abs(iPitch) <= 80) {
                            // r is the in-plane angle of the vector, from 0 to 359, and c rounds
                            // it to the nearest quadrant: r = 100 gives 145/90 = 1, and r = 330
                            // gives 4, which wraps to 0.
                            int r = (int) Math.round(-Math.atan2(-x, y) * 57.295780181884766);
                            r = r < 0 ? r + 360 : r;
                            int c = (r + 45) / 90;
                            if (c == 4) {
                                c = 0;
                            }
                            // For example, in quadrant 0 a pitch of 75 exceeds 70 and clears the
                            // candidate.
                            if (iPitch < angleRanges[c][0] ||
                                    iPitch > angleRanges[c][1]) {
                                clearCandidate();
                            } else {
                                int oldRotation = WindowOrientationListener.this.rotation;
                                boolean allowed;
                                if (oldRotation < 0) {
                                    allowed = true;
                                } else {
                                    allowed = true;
                                    // Reject angles too close to the lower boundary of the current rotation
                                    if (c == oldRotation || c == (oldRotation + 1) % 4) {
                                        int lowerBound = c * 90 - 45 + 22;
                                        if (c == 0) {
                                            if (r >= 315 && r < lowerBound + 360) {
                                                allowed = false;
                                            }
                                        } else if (r < lowerBound) {
                                            allowed = false;
                                        }
                                    }
                                    // Reject angles too close to the upper boundary of the current rotation
                                    if (allowed && (c == oldRotation || c == (oldRotation + 3) % 4)) {
                                        int upperBound = c * 90 + 45 - 22;
                                        if (c == 0) {
                                            if (r <= 45 && r > upperBound) {
                                                allowed = false;
                                            }
                                        } else if (r > upperBound) {
                                            allowed = false;
                                        }
                                    }
                                }
                                if (allowed) {
                                    // The timestamp restarts only on a new quadrant, so a steady
                                    // candidate keeps aging toward the 40 ms settle time.
                                    if (candidateRotation != c) {
                                        candidateRotation = c;
                                        candidateTimestamp = now;
                                    }
                                } else {
                                    clearCandidate();
                                }
                            }
                        } else {
                            clearCandidate();
                        }
                    }
                }


                // Update the tilt state
                tiltFlag = isTiltUpsideDown;
                flipFlag = isOrientationLocked;
                flatFlag = isFlat;

                // Determine new rotation
                previousRotation = rotation;
                // Adopts the candidate once it has held for 40 ms and at least 500 ms have passed
                // since the last tilt, 300 ms since the last flip and 500 ms since the last
                // acceleration. A cleared candidate of -1 is adopted at once.
                if (candidateRotation < 0 || (now >= candidateTimestamp + 40000000L &&
                        now >= tiltTimestamp + 500000000L && now >= flipTimestamp + 300000000L &&
                        now >= flatTimestamp + 500000000L)) {
                    rotation = candidateRotation;
                }
                newRotation = rotation;
            }

            // Notify outside the lock
            if (newRotation != previousRotation && newRotation >= 0) {
                // A change to -1 is never reported, so callers only see concrete rotations from 0
                // to 3.
                onOrientationChanged(newRotation);
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public final void reset() {
            // Long.MIN_VALUE timestamps make the elapsed-time checks in onSensorChanged pass
            // immediately after a reset.
            lastTimestamp = Long.MIN_VALUE;
            rotation = -1;
            tiltTimestamp = Long.MIN_VALUE;
            tiltFlag = false;
            flipTimestamp = Long.MIN_VALUE;
            flipFlag = false;
            flatTimestamp = Long.MIN_VALUE;
            flatFlag = false;
            lockedFlag = false;

            clearCandidate();
            // Empties the history: slot 0 holds the end marker and writing resumes at slot 1, so
            // prevIndex from 1 returns -1.
            timeHistory[0] = Long.MIN_VALUE;
            historyIndex = 1;
        }

        private void clearCandidate() {
            // -1 together with Long.MIN_VALUE means there is no candidate; the rotation update
            // then adopts -1, which is not reported.
            candidateRotation = -1;
            candidateTimestamp = Long.MIN_VALUE;
        }

        private int prevIndex(int index) {
            // Steps back one slot, wrapping from 0 to 199, and returns -1 when that slot holds the
            // end marker.
            int i = (index == 0 ? 200 : index) - 1;
            return timeHistory[i] == Long.MIN_VALUE ? -1 : i;
        }
    }
}
