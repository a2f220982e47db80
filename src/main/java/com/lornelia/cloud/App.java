package com.lornelia.cloud;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.components.InteractiveGame.DLInteractiveAppImp;
import com.lornelia.cloud.core.bridge.DlSocialBridgeImpl;
import com.lornelia.cloud.components.ScreenShotMonitor;
import com.lornelia.cloud.device.OaidHelper;
import com.lornelia.cloud.net.client.ApiEnvironment;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppDownloader;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.UserSessionHelper;
import com.lornelia.cloud.util.XCrashHelper;
import com.lornelia.cloud.util.time.NonmemberDialogTimer;
import com.lornelia.gamestream.core.init.GameStreamInit;
import com.lornelia.standin.share.ShareSdkStandIn;

import com.tencent.mmkv.MMKV;

import java.io.File;

/**
 * The application class: DalongApplication sets up the base libraries, then (once the user has
 * agreed to use the app) runs initSdks, initServices and initComponents in that order.
 */
public class App extends DalongApplication {

    /**
     * True while a queue is being polled by QueueFloatingManager.
     */
    public static boolean initialized;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The server environment the base URLs are chosen by: "dev", "test", "pre", "rc", or
     * "release" for the production hosts.
     */
    public static String getDebugEnvironment() {
        return ApiEnvironment.ENV_RELEASE_NAME;
    }

    /**
     * Whether the user has agreed to use the app: the pref and default that
     * DalongApplication.getProcessName reads (device ids and the SDKs stay untouched without it).
     */
    public static boolean isSocialEnabled() {
        return AppPrefs.getPref("already_agree_use_app", true);
    }

    /**
     * The fixed server host sent as "trunk" at login; empty when none is fixed.
     */
    public static String getDefaultHost() {
        return "";
    }

    /**
     * The channel code of this build ("1" recharges through the web page, "2" through a tip dialog).
     */
    public static String getChannelCode() {
        return PartnerHelper.getChannelId();
    }

    /**
     * Folder for downloaded apks, ending with a separator.
     */
    public static String getDownloadDir() {
        Context context = getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * A request came back 401: the stored user is cleared and the login screen opens.
     */
    public static void onTokenExpired(Activity activity) {
        Context context = activity != null ? activity : getInstance();
        UserSessionHelper.clearUserData(context, true);
        QuickLoginActivity.start5(context, 1);
    }

    /**
     * Runs the task later on the main thread, never on the calling stack.
     */
    public static void post(Runnable task) {
        MAIN_HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * MMKV must be ready before anything touches AppPrefs' token and os stores (the stand-in, like
     * MMKV, throws otherwise), so it is initialised ahead of DalongApplication.onCreate.
     */
    @Override
    public void onCreate() {
        MMKV.initialize(this);
        super.onCreate();
    }

    @Override
    protected void initSdks() {
        XCrashHelper.init();
        OaidHelper.getInstance().init(this, null);
        AppDownloader.initDownloader(this);
    }

    @Override
    protected void initServices() {
        ApiHolder.preload();
        NonmemberDialogTimer.getInstance().start();
    }

    @Override
    protected void initComponents() {
        ScreenShotMonitor.INSTANCE.registerObservers(this);
        GameStreamInit.init(this, new ShareSdkStandIn(), new DlSocialBridgeImpl(), new DLInteractiveAppImp());
    }
}
