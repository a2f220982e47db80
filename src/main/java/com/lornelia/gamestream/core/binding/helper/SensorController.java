/*
 * Process-wide singleton that turns device motion sensor events into pointer offsets or tilt
 * callbacks for a streaming screen, depending on the selected mode. Screens call registerActivity,
 * which subscribes this listener to the gyroscope, orientation, accelerometer and gravity sensors
 * at game rate. They call unregisterActivity when done, and the last removal unsubscribes
 * everything. Each event is filtered by sensor type and mode. Gravity events in accelerometer mode
 * go through flat-position calibration and a dead zone to produce OffsetListener moves. Gyroscope
 * events are scaled by sensitivity and aspect ratio. Orientation events in the direction-pad modes
 * go to AngleListener with a speed taken from a table. Mode, sensitivity, target angle and
 * listeners are set from outside and read on every event.
 */
package com.lornelia.gamestream.core.binding.helper;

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


public class SensorController implements SensorEventListener {

    /**
     * 关闭
     */
    public static final int MODE_OFF = 1;
    /**
     * 陀螺仪模式 - 鼠标（正面）
     */
    public static final int MODE_GYRO_MOUSE = 2;
    /**
     * 陀螺仪模式 - 鼠标（反面）
     */
    public static final int MODE_GYRO_MOUSE_INVERTED = 3;
    /**
     * 加速度计模式 - 鼠标（正面）
     */
    public static final int MODE_ACCELEROMETER_MOUSE = 4;

    /**
     * 方向盘 - 陀螺仪模式（正面）
     */
    public static final int MODE_DIRECTION_PAD = 5;
    /**
     * 方向盘 - 陀螺仪模式（反面）
     */
    public static final int MODE_DIRECTION_PAD_INVERTED = 6;


    /**
     * Events are ignored until setMode picks another mode.
     */
    private int mode = MODE_OFF;
    /**
     * Used as a multiplier in the mouse modes. In the pad modes a value from 1 to 11 indexes
     * speedTable.
     */
    private int sensitivity = 6;

    /**
     * Tracks registrations, so the sensors stay subscribed until every added activity has been
     * removed. remove takes out only one occurrence of a duplicate.
     */
    private List<Activity> activities = new ArrayList<>();

    private static final String LOG_TAG = "BY000";
    private static SensorController instance = null;
    private SensorManager sensorManager;//传感器管理者

    /**
     * Center of the ±5 degree dead zone that the accelerometer mode checks against tiltAngle.
     */
    private int targetAngle = 0;// 起步的角度
    private DirectionMode directionMode = DirectionMode.DIRECTION_4; //模拟方向键的模式
    private OffsetListener offsetListener;
    private DirectionListener directionListener;
    private AngleListener angleListener;

    private Direction direction = Direction.DIRECTION_CENTER;
    private Direction lastDirection = direction;

    /**
     * Angle of the gravity vector above the device's X-Y plane; it is 90 when the device lies flat
     * face up.
     */
    private double tiltAngle;// 地面角度
    private float sensorX, sensorY, sensorZ, gravityMagnitude; // 传感器三轴数值，重力加速度大小
    private float scaledX, scaledY;//x,y缩放倍数
    private int mouseDeltaX, mouseDeltaY;

    /**
     * Indexed by sensitivity - 1: sensitivity 1 gives 11, 11 gives 6, and any value outside 1 to
     * 11 falls back to index 5, which is 8.
     */
    private int[] speedTable = new int[]{11, 10, 10, 9, 9, 8, 8, 7, 7, 6, 6};

    /**
     * 是否需要归一化处理
     */
    private boolean normalize;
    /**
     * Position of the first nonzero decimal digit of |x| and |y|, as computed by countPrecision.
     */
    private int precisionX, precisionY;
    /**
     * These offsets persist across events and are subtracted on every gravity event, but they are
     * updated only when the device is nearly flat.
     */
    private float offsetX = 0, offsetY = 0;//x,y轴偏移值
    /**
     * Always at least 1, and only the gyroscope X movement is scaled by it.
     */
    private float aspectRatio;////屏幕宽高比

    private int sampleCount = 0;
    private DecimalFormat formatter = new DecimalFormat("###.####");////精确度

    /**
     * Double-checked creation, so only one instance is ever handed out.
     */
    public static SensorController getInstance() {
        if (instance == null) {
            synchronized (SensorController.class) {
                if (instance == null) {
                    instance = new SensorController();
                }
            }
        }
        return instance;
    }

    /**
     * Removing the last registered activity unregisters this listener from all sensors and drops
     * the manager. The next registerActivity fetches the manager again.
     */
    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
        if (activities.isEmpty() && sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }


    /**
     * 校准xy的坐标，一直去0附近
     * 模拟鼠标的转动
     * 限制xy的偏移量
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mode == MODE_OFF) {
            return;
        }

        // The accelerometer is registered, but only gravity events are handled in this mode.
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY &&
                mode == MODE_ACCELEROMETER_MOUSE) {
            gravityMagnitude = (float) Math.sqrt(event.values[0] * event.values[0]
                    + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
            tiltAngle = Math.toDegrees(Math.atan2(event.values[2],
                    Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1])));

            GSLog.info(LOG_TAG + " absolutea = " + formatter.format(event.values[0]) + " , "
                    + formatter.format(event.values[1]) + " , " + formatter.format(event.values[2]) + " , " + gravityMagnitude + " , " + tiltAngle);

            sensorX = event.values[0];
            sensorY = event.values[1];
            sensorZ = event.values[2];

            // Calibration runs only when |z| is within 0.003 of the vector length, meaning almost
            // all of gravity lies on the z axis.
            if (Math.abs(Math.abs(sensorZ) - Math.abs(gravityMagnitude)) < 0.003) {
                precisionX = countPrecision(Math.abs(sensorX));
                precisionY = countPrecision(Math.abs(sensorY));

                // Normalization is used when either axis has a nonzero first decimal digit, as in
                // 0.3 rather than 0.03.
                if (precisionX == 1 || precisionY == 1) {
                    normalize = true;
                } else {
                    normalize = false;
                }

                // Example: x = 0.05 and y = -0.03 both have precision 2, so the offsets become
                // 0.05 and -0.03, and the subtraction below zeroes both axes at this rest
                // position.
                if (precisionX == precisionY && precisionX != 0) {
                    offsetX = Math.abs(sensorX);
                    offsetY = Math.abs(sensorY);

                    if (sensorX < 0) {
                        offsetX = -offsetX;
                    }

                    if (sensorY < 0) {
                        offsetY = -offsetY;
                    }
                } else {
                    offsetX = 0;
                    offsetY = 0;
                }
            }

            sensorX = sensorX - offsetX;
            sensorY = sensorY - offsetY;

            if (normalize) {
                sensorX = sensorX / gravityMagnitude;
                sensorY = sensorY / gravityMagnitude;
                sensorZ = sensorZ / gravityMagnitude;
            }

            GSLog.info(LOG_TAG + "absolute0 : " + formatter.format(sensorX) + " , "
                    + formatter.format(sensorY) + " , " + formatter.format(sensorZ) + " , " + tiltAngle + " , " + gravityMagnitude);

            // No movement is sent while the tilt is within 5 degrees of targetAngle and |y| is
            // under 0.02.
            if (tiltAngle > targetAngle - 5 && tiltAngle < targetAngle + 5
                    && Math.abs(sensorY) < 0.02) {
                return;
            }

            // k equals |y| / sqrt(x² + y²), so (scaledX, scaledY) is a unit vector with the signs
            // of x and y restored. For example, x = 3 and y = 4 give 0.6 and 0.8.
            float k = (float) Math.sqrt((sensorY * sensorY) / ((sensorX * sensorX) + (sensorY * sensorY)));

            scaledX = k * Math.abs(sensorX) / Math.abs(sensorY);
            scaledY = k;

            if (sensorX < 0) {
                scaledX = -scaledX;
            }
            if (sensorY < 0) {
                scaledY = -scaledY;
            }

            // Doubled and truncated toward zero, so 0.6 and 0.8 become 1 and 1; each delta lies
            // between -2 and 2.
            mouseDeltaX = (int) (scaledX * 2);
            mouseDeltaY = (int) (scaledY * 2);

            if (offsetListener != null && (mouseDeltaX != 0 || mouseDeltaY != 0)) {
                ////x y轴的平移距离
                offsetListener.onOffset(mouseDeltaY * sensitivity * 0.5f, mouseDeltaX * sensitivity * 0.5f);
            }
            ///陀螺仪模式 - 鼠标（正面）
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE &&
                mode == MODE_GYRO_MOUSE) {
            sensorX = event.values[0];
            sensorY = event.values[1];
            sensorZ = event.values[2];
            // Rotations of 0.015 rad/s or less on both axes are ignored. Example: values[0] = 0.5,
            // sensitivity 6 and aspect 1.78 give 0.5·6·2·1.78 ≈ 10.7, truncated to 10.
            if (offsetListener != null && (Math.abs(sensorX) > 0.015 || Math.abs(sensorY) > 0.015)) {
                mouseDeltaX = (int) (event.values[0] * sensitivity * 2.0f * aspectRatio);
                mouseDeltaY = (int) (event.values[1] * sensitivity * 2.0f);
                if (mouseDeltaX != 0 || mouseDeltaY != 0) {
                    offsetListener.onOffset(mouseDeltaX, -mouseDeltaY);
                }
            }
            //陀螺仪模式 - 鼠标（反面）
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && mode == MODE_GYRO_MOUSE_INVERTED) {
            sensorX = event.values[0];
            sensorY = event.values[1];
            if (offsetListener != null && (Math.abs(sensorX) > 0.015 || Math.abs(sensorY) > 0.015)) {
                mouseDeltaX = (int) (event.values[0] * sensitivity * 2.0f * aspectRatio);
                mouseDeltaY = (int) (event.values[1] * sensitivity * 2.0f);

                if (mouseDeltaX != 0 || mouseDeltaY != 0) {
                    // The inverted mode negates X instead of Y.
                    offsetListener.onOffset(-mouseDeltaX, mouseDeltaY);
                }
            }

            //方向模拟
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION &&
                (mode == MODE_DIRECTION_PAD || mode == MODE_DIRECTION_PAD_INVERTED)) {

            // values[0] is rounded into curr, and values[1] is the tilt passed to the listener.
            int curr = Math.round(event.values[0]);
            double angle = event.values[1];
            if (angleListener == null || !(curr >= 10 || curr <= 170))
                return;
            // The inverted flag sent is simply angle > 0; the mode is passed along so the listener
            // can tell the two pad modes apart.
            if (sensitivity >= 1 && sensitivity <= 11)
                angleListener.onTilt(angle, angle > 0, speedTable[sensitivity - 1], mode);
            else
                angleListener.onTilt(angle, angle > 0, speedTable[5], mode);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Private so that getInstance is the only way to obtain an instance. Example: 1080 by 1920
     * content gives 0.5625, which is flipped to 1.778.
     */
    private SensorController() {
        aspectRatio = (float) ConstantData.DL_CONTENT_WIDTH / (float) ConstantData.DL_CONTENT_HEIGHT;///宽高比 与屏幕
        if (aspectRatio < 1) {///竖屏 横屏切换
            aspectRatio = (float) ConstantData.DL_CONTENT_HEIGHT / (float) ConstantData.DL_CONTENT_WIDTH;
        }

    }


    public void setSensitivity(int value) {
        this.sensitivity = value;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * 获取传感器
     */
    public void registerActivity(Activity activity) {
        // The activity is added before the manager check. The manager comes from the first
        // activity registered after the list last emptied, and each call registers this listener
        // for the four sensors again.
        activities.add(activity);
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);////陀螺仪类型

            sensorManager.registerListener(this, gyroscope,
                    SensorManager.SENSOR_DELAY_GAME);////对陀螺仪进行监听

            Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            sensorManager.registerListener(this, orientation,
                    SensorManager.SENSOR_DELAY_GAME);////方向传感器监听

            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);////加速度感应器类型。

            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);

            Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);////重力感应器类型

            sensorManager.registerListener(this, gravity,
                    SensorManager.SENSOR_DELAY_GAME);////重力感应器监听
        }
    }

    /**
     * Read only by the accelerometer-mode dead zone.
     */
    public void setTargetAngle(int targetAngle) {
        this.targetAngle = targetAngle;
    }

    public void setOffsetListener(OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    /** Clears the listener only while it is still the given one, so a newer screen keeps its own. */
    public void removeOffsetListener(OffsetListener offsetListener) {
        if (this.offsetListener == offsetListener) {
            this.offsetListener = null;
        }
    }

    public void setDirectionConfig(DirectionMode directionMode, DirectionListener directionListener) {
        this.directionMode = directionMode;
        this.directionListener = directionListener;
    }

    public void setAngleListener(AngleListener angleListener) {
        this.angleListener = angleListener;
    }

    /**
     * Looks only at the fractional part and returns the 1-based position of its first nonzero
     * digit among the first five, or 0. Example: 0.05 becomes 0.5 (digit 0), then 5, so it returns
     * 2. Zero or negative input returns 0.
     */
    private int countPrecision(float value) {
        if (value <= 0) {
            return 0;
        }

        float k = value - (int) value;
        int precision = 0;

        for (precision = 0; precision < 5; precision++) {
            k = k * 10;
            int l = (int) k;

            if (l != 0) {
                return precision + 1;
            }
        }

        return 0;
    }

    public enum DirectionMode {
        /**
         * 2方向
         */
        DIRECTION_2_HORIZONTAL,
        /**
         * 2方向（竖向）
         */
        DIRECTION_2_VERTICAL,
        /**
         * 4方向
         */
        DIRECTION_4,
        /**
         * 8方向
         */
        DIRECTION_8,
    }

    public enum Direction {
        /**
         * 左
         */
        DIRECTION_LEFT,
        /**
         * 右
         */
        DIRECTION_RIGHT,
        /**
         * 上
         */
        DIRECTION_UP,
        /**
         * 下
         */
        DIRECTION_DOWN,
        /**
         * 左上
         */
        DIRECTION_UP_LEFT,
        /**
         * 右上
         */
        DIRECTION_UP_RIGHT,
        /**
         * 左下
         */
        DIRECTION_DOWN_LEFT,
        /**
         * 右下
         */
        DIRECTION_DOWN_RIGHT,
        /**
         * 中心
         */
        DIRECTION_CENTER,
    }

    /**
     * Receives one movement per handled event, already scaled by sensitivity.
     */
    public interface OffsetListener {
        void onOffset(float xOffset, float yOffset);
    }

    public interface DirectionListener {
        void onDirectionChanged(Direction lastDirection, Direction curDirection);
    }

    /**
     * Receives the raw tilt angle, the sign flag, a speed from speedTable and the active pad mode.
     */
    public interface AngleListener {
        void onTilt(double angle, boolean inverted, int speed, int mode);
    }


}
