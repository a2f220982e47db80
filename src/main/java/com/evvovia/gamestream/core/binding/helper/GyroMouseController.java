/*
 * Turns device motion-sensor readings into pointer moves or tilt callbacks for the streamed
 * screen, through one process-wide instance. Activities call register to attach it to the
 * orientation, accelerometer, gyroscope and gravity sensors, and unregister to detach it once the
 * last activity is gone. setMode decides which sensor type onSensorChanged reacts to: gravity in
 * mode 4, gyroscope in modes 2 and 3, orientation in modes 5 and 6, and nothing in mode 1. Results
 * go to the MoveListener as dx/dy, or to the TiltListener with a level taken from
 * sensitivityTable. Intermediate values sit in fields shared between events.
 */
package com.evvovia.gamestream.core.binding.helper;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.utils.GSLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GyroMouseController implements SensorEventListener {
    private static final String TAG = "BY000";
    private MoveListener moveListener;
    /**
     * Starts at 1, so every sensor event is ignored until setMode chooses another mode.
     */
    private int mode = 1;
    /**
     * Scales move steps in modes 2–4. In modes 5 and 6 it is a 1-based index into
     * sensitivityTable, so the default 6 gives level 8.
     */
    private int sensitivity = 6;
    private List<Activity> activities = new ArrayList<>();
    private SensorManager sensorManager;
    public static final int MODE_NONE = 1;
    public static final int MODE_ACCEL_RELATIVE = 2;
    public static final int MODE_ACCEL_ALT = 3;
    public static final int MODE_GYRO_ABSOLUTE = 4;
    public static final int MODE_TILT_ANGLE = 5;
    public static final int MODE_TILT_DIRECTION = 6;
    private int angleOffset = 0;
    private GyroMouseController.DirectionListener directionListener;
    private GyroMouseController.DirectionMode directionMode;
    private GyroMouseController.Direction currentDirection;
    private GyroMouseController.Direction lastDirection;
    private GyroMouseController.TiltListener tiltListener;
    /**
     * Higher sensitivity maps to a lower level, from 11 at sensitivity 1 down to 6 at sensitivity
     * 11.
     */
    private int[] sensitivityTable;
    private static GyroMouseController instance;
    private DecimalFormat formatter;
    private float accelX;
    private float accelY;
    private float accelZ;
    private double angleDegrees;
    private float gravityMagnitude;
    private int stepX;
    private int stepY;
    private float tiltX;
    private float tiltY;
    /**
     * Calibration offsets subtracted from gravity X/Y in mode 4. They are recomputed only while
     * the device lies almost flat.
     */
    private float offsetY;
    private float offsetX;
    /**
     * When set, mode 4 divides all three gravity components by the gravity magnitude before
     * computing the direction.
     */
    private boolean normalize;
    private int frameCounter;

    /**
     * Long side over short side of the content size, so it is at least 1; for example, 1920×1080
     * gives about 1.78. It widens horizontal gyro steps in modes 2 and 3.
     */
    private float aspectRatio;

    private int levelX;
    private int levelY;

    /**
     * Creates the instance on first use. The null check is repeated inside the class lock so that
     * two threads racing on first use still create only one.
     */
    public static GyroMouseController getInstance() {
        if (instance == null) {
            synchronized(GyroMouseController.class) {
                if (instance == null) {
                    instance = new GyroMouseController();
                }
            }
        }
        return instance;
    }

    private GyroMouseController() {
        this.directionMode = GyroMouseController.DirectionMode.DIRECTION_4;
        this.currentDirection = GyroMouseController.Direction.DIRECTION_CENTER;
        this.lastDirection = this.currentDirection;
        this.sensitivityTable = new int[]{11, 10, 10, 9, 9, 8, 8, 7, 7, 6, 6};
        this.formatter = new DecimalFormat("###.####");
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.normalize = false;
        this.frameCounter = 0;
        this.aspectRatio = (float) ConstantData.DL_CONTENT_WIDTH / (float)ConstantData.DL_CONTENT_HEIGHT;
        if (this.aspectRatio < 1.0F) {
            this.aspectRatio = (float)ConstantData.DL_CONTENT_HEIGHT / (float)ConstantData.DL_CONTENT_WIDTH;
        }
    }

    /**
     * List.remove drops one occurrence, so an activity registered twice must unregister twice. The
     * manager is cleared so the next register fetches a fresh one from that activity.
     */
    public void unregister(Activity activity) {
        this.activities.remove(activity);
        if (this.activities.isEmpty() && this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
            this.sensorManager = null;
        }
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * All four sensors are registered again on every call, at the game-rate delay, even when the
     * listener is already attached.
     */
    public void register(Activity activity) {
        this.activities.add(activity);
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        }

        if (this.sensorManager != null) {
            Sensor orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            this.sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
            Sensor accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            Sensor gyroscope = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            this.sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            Sensor gravitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            this.sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
        }

    }

    /**
     * Centre, in degrees, of the ±5 degree band of the gravity elevation angle that mode 4 treats
     * as a dead zone.
     */
    public void setAngleOffset(int angleOffset) {
        this.angleOffset = angleOffset;
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    /** Clears the listener only while it is still the given one, so a newer screen keeps its own. */
    public void removeMoveListener(MoveListener listener) {
        if (this.moveListener == listener) {
            this.moveListener = null;
        }
    }

    public void configureDirections(GyroMouseController.DirectionMode directionMode, GyroMouseController.DirectionListener listener) {
        this.directionMode = directionMode;
        this.directionListener = listener;
    }

    public void setTiltListener(GyroMouseController.TiltListener listener) {
        this.tiltListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (this.mode == 1) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY && this.mode == 4) {
            // Elevation of the gravity vector above the device's x-y plane: about 90 when lying
            // flat face up (all of g on z) and about 0 when upright.
            this.gravityMagnitude = (float)Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
            this.angleDegrees = Math.toDegrees(Math.atan2(event.values[2], Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1])));
            GSLog.info("BY000 absolutea = " + this.formatter.format(event.values[0]) + " , " + this.formatter.format(event.values[1]) + " , " + this.formatter.format(event.values[2]) + " , " + this.gravityMagnitude + " , " + this.angleDegrees);
            this.accelX = event.values[0];
            this.accelY = event.values[1];
            this.accelZ = event.values[2];
            // Recalibrates only when z carries nearly all of gravity (within 0.003), meaning the
            // device is almost flat.
            if (Math.abs(Math.abs(this.accelZ) - Math.abs(this.gravityMagnitude)) < 0.003) {
                this.levelX = this.countDecimals(Math.abs(this.accelX));
                this.levelY = this.countDecimals(Math.abs(this.accelY));
                // countDecimals returns 1 when the fractional part is at least 0.1, so
                // normalisation turns on if either axis has such a value.
                if (this.levelX == 1 || this.levelY == 1) {
                    this.normalize = true;
                } else {
                    this.normalize = false;
                }

                // Offsets are taken only when both axes have their first non-zero decimal at the
                // same place. For example, x = 0.012 and y = −0.034 both give level 2, so the
                // offsets become 0.012 and −0.034. Any other combination resets them to zero.
                if (this.levelX == this.levelY && this.levelX != 0) {
                    this.offsetX = Math.abs(this.accelX);
                    this.offsetY = Math.abs(this.accelY);
                    if (this.accelX < 0.0F) {
                        this.offsetX = -this.offsetX;
                    }

                    if (this.accelY < 0.0F) {
                        this.offsetY = -this.offsetY;
                    }
                } else {
                    this.offsetX = 0.0F;
                    this.offsetY = 0.0F;
                }
            }

            this.accelX -= this.offsetX;
            this.accelY -= this.offsetY;
            if (this.normalize) {
                this.accelX /= this.gravityMagnitude;
                this.accelY /= this.gravityMagnitude;
                this.accelZ /= this.gravityMagnitude;
            }
            GSLog.info("BY000" + "absolute0" + " : " + this.formatter.format(this.accelX) + " , " + this.formatter.format(this.accelY) + " , " + this.formatter.format(this.accelZ) + " , " + this.angleDegrees + " , " + this.gravityMagnitude);
            // Dead zone: an elevation strictly within angleOffset ±5 together with |y| < 0.02
            // produces no move.
            if (this.angleDegrees > this.angleOffset - 5 && this.angleDegrees < this.angleOffset + 5 && Math.abs(this.accelY) < 0.02) {
                return;
            }
            // tiltY = |y|/√(x²+y²) and tiltX = |x|/√(x²+y²), with the signs restored below, giving
            // a unit direction. For example, x = 0.3 and y = 0.4 give (0.6, 0.8).
            this.tiltY = (float)Math.sqrt(this.accelY * this.accelY / (this.accelX * this.accelX + this.accelY * this.accelY));
            this.tiltX = Math.abs(this.tiltY * this.accelX / this.accelY);
            if (this.accelX < 0.0F) {
                this.tiltX = -this.tiltX;
            }

            if (this.accelY < 0.0F) {
                this.tiltY = -this.tiltY;
            }

            // Doubling and truncating makes each component 0 below 0.5 in magnitude, ±1 up to just
            // under 1, and ±2 only at exactly 1. The example (0.6, 0.8) gives steps (1, 1), which
            // with sensitivity 6 becomes onMove(3, 3).
            this.stepX = (int)(this.tiltX * 2.0F);
            this.stepY = (int)(this.tiltY * 2.0F);
            if (this.stepX != 0 || this.stepY != 0) {
                // 横纵分量交换后回调
                this.moveListener.onMove((this.stepY * this.sensitivity) * 0.5F, (this.stepX * this.sensitivity) * 0.5F);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && this.mode == 2) {
            // Gyroscope rates around x and y drive relative moves in mode 2.
            this.accelX = event.values[0];
            this.accelY = event.values[1];
            this.accelZ = event.values[2];
            // Readings with both rates at or below 0.015 are ignored. Otherwise, for example, x =
            // 0.5, sensitivity 6 and aspect 1.78 give (int)10.68 = 10, and y = 0.2 gives (int)2.4
            // = 2, so onMove(10, −2) is sent.
            if (this.moveListener != null && (Math.abs(this.accelX) > 0.015D || Math.abs(this.accelY) > 0.015D)) {
                this.stepX = (int)(event.values[0] * this.sensitivity * 2.0F * this.aspectRatio);
                this.stepY = (int)(event.values[1] * this.sensitivity * 2.0F);
                if (this.stepX != 0 || this.stepY != 0) {
                    this.moveListener.onMove(this.stepX, -this.stepY);
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && this.mode == 3) {
            this.accelX = event.values[0];
            this.accelY = event.values[1];
            if (this.moveListener != null && (Math.abs(this.accelX) > 0.015D || Math.abs(this.accelY) > 0.015D)) {
                this.stepX = (int)(event.values[0] * this.sensitivity * 2.0F * this.aspectRatio);
                this.stepY = (int)(event.values[1] * this.sensitivity * 2.0F);
                if (this.stepX != 0 || this.stepY != 0) {
                    // Mode 3 negates the x step instead of the y step that mode 2 negates.
                    this.moveListener.onMove(-this.stepX, this.stepY);
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && (this.mode == 5 || this.mode == 6)) {
            int roundedAngle = Math.round(event.values[0]);
            // The second orientation value is passed on as the angle, and its sign becomes the
            // positive flag.
            double value = event.values[1];
            if (this.tiltListener != null && (roundedAngle >= 10 || roundedAngle <= 170)) {
                // A sensitivity outside 1..11 falls back to table entry 5 (level 8), the same
                // level as the default sensitivity 6.
                if (this.sensitivity >= 1 && this.sensitivity <= 11) {
                    this.tiltListener.onAngleChanged(value, value > 0.0D, this.sensitivityTable[this.sensitivity - 1], this.mode);
                } else {
                    this.tiltListener.onAngleChanged(value, value > 0.0D, this.sensitivityTable[5], this.mode);
                }
            }
        }

    }

    /**
     * Returns the 1-based position of the first non-zero digit after the decimal point, checking
     * up to five digits. It returns 0 for non-positive input or when those five digits are all
     * zero. For example, 2.034 gives 2 and 0.25 gives 1.
     */
    private int countDecimals(float value) {
        int count = 0;
        if (value <= 0.0F) {
            return count;
        } else {
            value -= (int)value;
            int index = 0;

            while(index < 5) {
                ++count;
                ++index;
                value *= 10.0F;
                if ((int)value != 0) {
                    return count;
                }
            }

            count = 0;
            return count;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface TiltListener {
        /**
         * Receives the orientation angle, whether it is positive, the level from sensitivityTable,
         * and the current mode (5 or 6).
         */
        void onAngleChanged(double angle, boolean positive, int level, int mode);
    }

    public interface DirectionListener {
        void onDirectionChanged(GyroMouseController.Direction current, GyroMouseController.Direction previous);
    }

    public interface MoveListener {
        void onMove(float dx, float dy);
    }

    public static enum Direction {
        DIRECTION_LEFT,
        DIRECTION_RIGHT,
        DIRECTION_UP,
        DIRECTION_DOWN,
        DIRECTION_UP_LEFT,
        DIRECTION_UP_RIGHT,
        DIRECTION_DOWN_LEFT,
        DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    public static enum DirectionMode {
        DIRECTION_2_HORIZONTAL,
        DIRECTION_2_VERTICAL,
        DIRECTION_4,
        DIRECTION_8
    }
}
