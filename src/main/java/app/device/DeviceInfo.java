/*
 * Static helpers: one returns Build.MODEL with its spaces removed, the other wraps a games
 * listener in a new GamesListenerHandle.
 */
package app.device;

import android.os.Build;

import com.lornelia.gamestream.core.base.IGamesListener;

import app.device.handle.GamesListenerHandle;

public class DeviceInfo {
    
    /**
     * 获取设备型号（去除空格）
     * <p>从Build.MODEL获取设备型号并去除空格字符
     * </p>
     *
     * @return 去除空格后的设备型号
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        // Only the space character is removed, so a model of "Model A 1" becomes "ModelA1" while
        // tabs would stay.
        return model.replace(" ", "");
    }
    
    public static GamesListenerHandle createGamesHandler(final IGamesListener gamesListener) {
        return new GamesListenerHandle(gamesListener);
    }
    
}
