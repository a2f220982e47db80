/*
 * Hosts one streaming session in either a remote or a local mode, picked by the static isLocalMode
 * flag that launch or launchLocal sets just before starting the activity with the parameters as a
 * parcelable extra. getLayoutId, findViews and onCreate read that flag to inflate and size either
 * a GameView or a GameViewLocal, and key, permission, focus and message callbacks are then
 * forwarded to that one view. In remote mode onStop releases the view and finishes at once; in
 * local mode onStop arms a 30 second timer that exits the desktop, releases resources and
 * finishes, and onResume disarms it. Because the flags are static, every instance shares them and
 * they outlive the activity.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.base.activity.BaseActivity;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnLogoutServiceListener;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.io.ResponseBean;
import com.lornelia.gamestream.core.io.connection.LogoutServiceRes;
import com.lornelia.gamestream.core.task.DLInteractiveApp;
import com.lornelia.gamestream.core.ui.gameview.GameView;
import com.lornelia.gamestream.core.ui.gameview.OnGameViewListener;
import com.lornelia.gamestream.core.ui.gameviewlocal.GameViewLocal;
import com.lornelia.gamestream.core.ui.gameviewlocal.OnGameViewLocalListener;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class GameStreamActivity extends BaseActivity {

    /**
     * Only one of gameView and localGameView is assigned in findViews, matching isLocalMode; the
     * other stays null, and the forwarding methods below choose between them by the same flag.
     */
    private GameView gameView;
    private GameViewLocal localGameView;
    public static boolean isConnected = false;
    public static boolean isFullScreen = false;
    /**
     * Must be set before the activity is created, since getLayoutId, findViews and onCreate branch
     * on it; an activity started without launch or launchLocal gets whatever value the previous
     * launch left.
     */
    public static boolean isLocalMode = false;
    /** Menu flags read when the float menu builds its views: live-stream mode, live "恒幅" banner, hidden game keyboard. */
    public static boolean isLiveMode = false;
    public static boolean isLiveHfEnabled = false;
    public static boolean isGameKeyboardHidden = false;
    public static final String PRODUCT_TAG = "example_android_zhuboban" ;

    /*本地模式下切到后台 30 秒后退出桌面并释放资源，回到前台时取消*/
    Handler handler;
    /**
     * Both are created in findViews only in local mode and set back to null by removePendingExit,
     * after which onStop and onResume skip the timer.
     */
    Runnable exitRunnable;
    /**
     * Delay in milliseconds (30000 = 30 s) that onStop uses when posting exitRunnable.
     */
    private final long stopDelayMillis = 30000;
    /**
     * Refuses to start, showing a missing-parameters toast, when any of the audio, video, control
     * or delay-test ports is 0 or any of cid, cType, session key, host, user name or tourists is
     * empty; a video port of 0, for example, stops here. Otherwise it switches the static flags to
     * remote mode and writes the fixed desktop background and keyboard values into the passed
     * object, so they travel in the parcel and the caller's object is changed too.
     */
    public static void launch(@NonNull Context context, @NonNull GStreamApp gStreamApp) {
        GSLog.info("--launchForGameStreamActivity-> " + gStreamApp.toString());
        if (gStreamApp.getAudioPort() == 0 || gStreamApp.getVideoPort() == 0
                || gStreamApp.getControlPort() == 0 || gStreamApp.getTestNetDelayPort() == 0
                || TextUtils.isEmpty(gStreamApp.getCid()) || TextUtils.isEmpty(gStreamApp.getcType())
                || TextUtils.isEmpty(gStreamApp.getSessionKey())
                || TextUtils.isEmpty(gStreamApp.getHost()) || TextUtils.isEmpty(gStreamApp.getUserName()) || TextUtils.isEmpty(gStreamApp.getTourists())) {
            ToastUtil.getInstance().show(context.getResources().getString(R.string.dl_exception_missing_parameters));
            return;
        }
        isLocalMode = false;
        isFullScreen = false;
        if(gStreamApp.isFirstLogin()){
            // On a first login the stored audio-record preference is turned off before the session
            // starts.
            SPController.getInstance().setBooleanValue("key_enable_audio_record",false);
        }
        gStreamApp.setDesktopBg("TV端流桌面默认壁纸1.bmp");
        if (gStreamApp.getGameAccountInfo() != null) {
            gStreamApp.getGameAccountInfo().setKeyboard("4858880");
        }
        final String startMode = "" + gStreamApp.getStartMode();
        final Intent next = new Intent(context, GameStreamActivity.class);
        next.putExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY", gStreamApp);
        context.startActivity(next);

    }

    /**
     * Marks local mode and stamps a fixed product code onto the parameters before parceling them
     * under the local extra key; unlike launch, it checks none of the fields.
     */
    public static void launchLocal(@NonNull Context context, @NonNull GStreamAppLocal gStreamApp) {
        GSLog.info("--launchForGameStreamActivity-> " + gStreamApp.toString());
        if (gStreamApp == null) return;
        isLocalMode = true;
        isFullScreen = false;
        gStreamApp.setProductCode("PRODUCTLOCALGAME");
        final String startMode = "" + gStreamApp.getStartMode();

        final Intent next = new Intent(context, GameStreamActivity.class);
        next.putExtra("com.lornelia.gamestream.KEY_GSTREAM_LOCAL_KEY", gStreamApp);
        context.startActivity(next);

    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // The layout follows isLocalMode, so the flag decides which view class R.id.gameView turns
        // out to be in findViews.
        return isLocalMode ? R.layout.dl_activity_gamestream_local: R.layout.dl_activity_gamestream;
    }

    @Override
    protected void findViews() {
        if (isLocalMode) {

            // The handler uses the main looper, so exitRunnable and the finish it leads to run on
            // the UI thread.
            handler = new Handler(Looper.getMainLooper());
            exitRunnable = new Runnable() {
                @Override
                public void run() {
                    // The listener ignores isSuccess and the response: whether or not the server
                    // accepts the exit, the local view is released and the activity closes.
                    SiteApi.getInstance().exitDesktop(new OnLogoutServiceListener() {
                        @Override
                        public void onLogoutRes(boolean isSuccess, ResponseBean<LogoutServiceRes> responseBean, String message) {
                                if(localGameView!=null){
                                    localGameView.releaseResourse();
                                }
                                closeStream();
                        }
                    });
                }
            };

            // Reads the extra written by launchLocal; the remote branch below reads the key
            // written by launch.
            final GStreamAppLocal app = getIntent().getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_LOCAL_KEY");
            localGameView = findViewById(R.id.gameView);
            localGameView.initGameView(this, app, getSupportFragmentManager(), findViewById(android.R.id.content));
            localGameView.setOnGameViewListener(new OnGameViewLocalListener() {
                @Override
                public void reconnectCancelClicked() {
                    closeStream();
                }

                @Override
                public void forceDisconnect() {

                }

                @Override
                public void leaveDesktop() {
                    closeStream();
                }

                // Cancels and discards the pending exit; once handler and exitRunnable are null,
                // later onStop calls no longer arm the timer.
                @Override
                public void clearLocalData() {
                    removePendingExit();
                }
            });
        } else {
            final GStreamApp app = getIntent().getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
            gameView = findViewById(R.id.gameView);
            gameView.initGameView(this, app, getSupportFragmentManager(), findViewById(android.R.id.content));
            gameView.setOnGameViewListener(new OnGameViewListener() {
                @Override
                public void reconnectCancelClicked() {
                    closeStream();
                }

                @Override
                public void forceDisconnect() {

                }

                @Override
                public void leaveDesktop() {
                    closeStream();
                }
            });
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * In local mode the local connection is stopped before finishing; the isFinishing check stops
     * a second call, such as the timer firing after leaveDesktop, from calling finish again.
     */
    private void closeStream() {
        if(isLocalMode){
            if(localGameView!=null){
                localGameView.stopLocalConnection();
            }
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Before super.onCreate runs, DLInteractiveApp is told to finish its web view, the shared
        // screen constants are reset, and the display size is handed to the view class for the
        // current mode.
        DLInteractiveApp.getInstance().finishWebView();
        // The remote and local constants are one ConstantData class; it is reset whichever mode
        // is starting.
        ConstantData.DL_IS_SMALL_SCREEN = false;
        ConstantData.DL_USER_TYPE = 0;

        com.lornelia.gamestream.core.constant.ConstantData.DL_IS_SMALL_SCREEN = false;
        com.lornelia.gamestream.core.constant.ConstantData.DL_USER_TYPE = 0;
        DisplayMetrics dm = new DisplayMetrics();
        // On Android 9 and later the real metrics are used, which include the areas taken by
        // system bars; earlier versions use getMetrics, which can report a smaller app area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        if(isLocalMode){
            GameViewLocal.setSize(dm.widthPixels,dm.heightPixels,false);

        }else {
            GameView.setSize(dm.widthPixels,dm.heightPixels,false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only local mode tears down here, cancelling the timer and releasing and stopping the
        // local view; remote mode does its cleanup in onStop.
        super.onDestroy();
        if(isLocalMode){
            removePendingExit();
            if(localGameView!=null){
                localGameView.releaseResourse();
                localGameView.stopLocalConnection();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu dialog belongs to the cloud view; in local mode the key goes to the local view.
        if (keyCode == KeyEvent.KEYCODE_MENU && !isLocalMode) {
            // The menu key is consumed here, so the remote view's onKeyDown never receives it.
            gameView.showMenu();
            return true;
        }
        if(isLocalMode){
            return localGameView.onKeyDown(keyCode, event);
        }
        return gameView.onKeyDown(keyCode, event);

    }
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if(isLocalMode){
            return localGameView.onKeyMultiple(keyCode,repeatCount,event);
        }
        return gameView.onKeyMultiple(keyCode,repeatCount,event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(isLocalMode){
            return localGameView.onKeyUp(keyCode,event);
        }
        return gameView.onKeyUp(keyCode,event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(isLocalMode){
            // Results go to the active view first, then to the base implementation.
            localGameView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else{
            gameView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isLocalMode){
            if(handler!=null && exitRunnable!=null){
                // Coming back before the 30 seconds pass cancels the exit, so the local session
                // survives a short trip to the background.
                handler.removeCallbacks(exitRunnable);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(isLocalMode){
            if(handler!=null && exitRunnable!=null){
                // Each onStop posts the runnable again; removeCallbacks in onResume removes every
                // pending post of it, so repeated stops do not leave extra exits queued after a
                // return.
                handler.postDelayed(exitRunnable, stopDelayMillis);
            }
        }else {
            // In remote mode, leaving the foreground ends the session: the view releases its
            // resources and the activity finishes.
            if(gameView!=null){
                gameView.releaseResourse();
            }
            closeStream();
        }

    }

    /**
     * Called from clearLocalData and onDestroy; nulling handler and runnable turns the timer off
     * for good in this instance, and any exception during removal is swallowed.
     */
    public void removePendingExit(){
        try {
            if(handler!=null && exitRunnable!=null){
                handler.removeCallbacks(exitRunnable);
            }
            exitRunnable=null;
            handler = null;
        }catch (Exception e){}
    }

    public void notifyMessage(final int what, final String message){
        // Callers may be on any thread; the message reaches the view for the current mode on the
        // UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(isLocalMode){
                    localGameView.notifyMessage(what,message);
                }else {
                    gameView.notifyMessage(what,message);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(isLocalMode){
            // Focus changes are forwarded only once the view for the current mode has been
            // assigned.
            if(localGameView!=null){
                localGameView.onCallerWindowFocusChanged(hasFocus);
            }
        }else {
            if(gameView!=null){
                gameView.onCallerWindowFocusChanged(hasFocus);
            }
        }
    }
}
