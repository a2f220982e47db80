package com.lornelia.base.io.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.ResourceUtil;
import com.lornelia.games.preferences.PreferenceConfiguration;

/**
 * 串流设置存储 (cloud stream): typed key/value access to the stream settings store plus the
 * derived stream settings (quality grade and bitrate, resolution and frame rate, video format,
 * mouse speed, gyroscope sensitivity). {@link #config} holds the settings loaded by
 * {@link #loadGameConfig()}. com.lornelia.base.db.SPController is the app's subclass.
 */
public class SPController {
    private static final String KEY_IS_AUTO_QUALITY = "key_is_auto_quality";
    private static final String KEY_MOUSE_SPEED_INDEX = "key_mouse_speed_index";
    private static final String KEY_GYROSCOPE_SENSITIVITY = "key_gyroscope_sensitivity";

    private static final int AUTO_GRADE = 4;
    /** Video format values in list order: automatic, H.265 off, H.265 on. */
    private static final int[] VIDEO_FORMATS = {0, 1, -1};
    private static final int DEFAULT_MOUSE_SPEED_INDEX = 5;
    private static final int DEFAULT_GYROSCOPE_SENSITIVITY = 5;
    private static final String[] GRADE_TIP_NAMES = {"dl_quality_grade_low", "dl_quality_grade_normal",
            "dl_quality_grade_high", "dl_quality_grade_ultra_clear"};

    private Context context;
    private SharedPreferences sp;
    public PreferenceConfiguration config = new PreferenceConfiguration();

    protected SPController() {
    }

    public static SPController getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.sp = this.context.getSharedPreferences(PreferenceConfiguration.PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Makes sure the store is open: a controller not yet initialised opens it on the application context. */
    public void validInit() {
        if (sp == null) {
            if (AppInfo.getContext() == null) {
                throw new IllegalStateException("SPController used before init(Context)");
            }
            init(AppInfo.getContext());
        }
    }

    /** Reads the stored stream settings into {@link #config}. */
    public void loadGameConfig() {
        validInit();
        config = PreferenceConfiguration.readPreferences(context);
    }

    public int getResolutionAndFpsPosition() {
        validInit();
        return PreferenceConfiguration.resolutionPosition(sp);
    }

    /** Applies the stored resolution/frame-rate choice to {@link #config}. */
    public void getResolutionAndFps() {
        int[] choice = PreferenceConfiguration.RESOLUTION_FPS[getResolutionAndFpsPosition()];
        config.width = choice[0];
        config.height = choice[1];
        config.fps = choice[2];
    }

    public int getVideoFormatPosition() {
        int format = getVideoFormat();
        for (int i = 0; i < VIDEO_FORMATS.length; i++) {
            if (VIDEO_FORMATS[i] == format) {
                return i;
            }
        }
        return 0;
    }

    /** 0 automatic, 1 H.265 forced off, -1 H.265 forced on. */
    public int getVideoFormat() {
        return getIntValue(PreferenceConfiguration.KEY_VIDEO_FORMAT, 0);
    }

    public void setQuality(int quality) {
        setIntValue(PreferenceConfiguration.KEY_QUALITY, quality);
        config.bitrate = getBitrate();
    }

    /** Bitrate in kbps of the stored grade; the automatic grade uses the default bitrate. */
    public int getBitrate() {
        validInit();
        return PreferenceConfiguration.gradeBitrate(sp);
    }

    /** Small mode for screens under 600dp on their short side (phones). */
    public boolean getDefaultSmallMode(@NonNull Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp < 600;
    }

    public int getDefaultBitrate() {
        return PreferenceConfiguration.GRADE_BITRATES[PreferenceConfiguration.DEFAULT_GRADE];
    }

    /** The stored quality grade (0..3, 4 automatic). */
    public int getBitrateGrade() {
        return getIntValue(PreferenceConfiguration.KEY_QUALITY, PreferenceConfiguration.DEFAULT_GRADE);
    }

    public boolean isAutoBitrate() {
        return getBooleanValue(KEY_IS_AUTO_QUALITY, false) || getBitrateGrade() == AUTO_GRADE;
    }

    /** The name of the grade a bitrate (kbps) falls in, for tips. */
    public String getBitrateGradeStrTip(@NonNull Context context, int mBitrateProgersss) {
        int[] bitrates = PreferenceConfiguration.GRADE_BITRATES;
        int grade = bitrates.length - 1;
        for (int i = 0; i < bitrates.length; i++) {
            if (mBitrateProgersss <= bitrates[i]) {
                grade = i;
                break;
            }
        }
        return context.getString(ResourceUtil.getStringId(context, GRADE_TIP_NAMES[grade]));
    }

    public void setMouseSpeed(int speedGear) {
        setIntValue(KEY_MOUSE_SPEED_INDEX, speedGear);
    }

    /** Pointer speed factor of the stored gear: gear 5 (the default) is 1.0, each gear 0.1 more or less. */
    public float getMouseSpeed() {
        return 0.5f + getIntValue(KEY_MOUSE_SPEED_INDEX, DEFAULT_MOUSE_SPEED_INDEX) * 0.1f;
    }

    public int getGyroscopeSensitivity() {
        return getIntValue(KEY_GYROSCOPE_SENSITIVITY, DEFAULT_GYROSCOPE_SENSITIVITY);
    }

    public void setGyroscopeSensitivity(int sensitivity) {
        setIntValue(KEY_GYROSCOPE_SENSITIVITY, sensitivity);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        validInit();
        return sp.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        validInit();
        sp.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        validInit();
        return sp.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        validInit();
        sp.edit().putInt(key, value).apply();
    }

    public long getLongValue(String key, long defValue) {
        validInit();
        return sp.getLong(key, defValue);
    }

    public void setLongValue(String key, long value) {
        validInit();
        sp.edit().putLong(key, value).apply();
    }

    public float getFloatValue(String key, float defValue) {
        validInit();
        return sp.getFloat(key, defValue);
    }

    public void setFloatVaule(String key, float value) {
        validInit();
        sp.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defValue) {
        validInit();
        return sp.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        validInit();
        sp.edit().putString(key, value).apply();
    }

    private static final class Holder {
        private static final SPController INSTANCE = new SPController();
    }

    /** SharePreference key names; the subclasses add theirs. */
    public static class id {
    }
}
