/*
 * Full-screen activity where the user edits a custom virtual keyboard. start packs the keyboard
 * info, keys info and style into an intent. initViews hides the system bars, creates the
 * presenter, measures the display, sizes the root view and background to it and reads the extras,
 * then hands everything to VirtualKeyboardSupport. displayMetrics is shared by these steps, so it
 * must be filled before showCustomKeyboard runs. Whenever the system bars reappear, a runnable
 * hides them again 50 ms later.
 */
package com.lornelia.cloud.app.vkeyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.gamestream.core.utils.DLGameSDK;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.support.VirtualKeyboardSupport;

import java.io.Serializable;

/**
 * 自定义虚拟键盘编辑页面
 */

public class VKeyboardEditActivity extends BaseAcitivity implements VKeyboardContract.View2, View.OnSystemUiVisibilityChangeListener {

    /**
     * These extra keys link start and initViews; a change to one key must be made in both places.
     */
    private static final String EXTRA_KEYBOARD_CONFIG = "keyboard_config";
    private static final String EXTRA_KEYS_INFO = "keysInfoKey";
    private static final String EXTRA_KEYBOARD_STYLE = "keyboard_style";

    @BindView(R.id.vkeyboardEditAct_id_bg)
    ImageView mImgBg;

    @BindView(R.id.vkeyboardAct_id_keyboard)
    RelativeLayout mVkeyboardLayout;


    @BindView(R.id.vkeyboardAct_id_root_view)
    FrameLayout mRootView;

    /**
     * Set through setPresenter, which the VKeyboardPresenter constructor calls.
     */
    private VKeyboardContract.Presenter presenter ;
    /**
     * Filled once in initViews; until then its width and height are zero.
     */
    private final DisplayMetrics displayMetrics = new DisplayMetrics();

    private KeyboardInfo keyboardInfo;
    private KeysInfo keysInfo;
    private int keyboardStyle;

    /**
     * Sets fullscreen and keep-screen-on flags and registers the visibility listener, which keeps
     * the bars hidden from then on.
     */
    private void setupFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
    }


    /**
     * Sets the stream token from the current user's token, then shows the keyboard in
     * mVkeyboardLayout at the measured screen size. Keyboard or keys info is passed as null if its
     * extra was absent, and the stored UserPhoneNum defaults to an empty string.
     */
    private void showCustomKeyboard() {
        DLGameSDK.initWssToken(DLUserManager.getInstance().getUserToken());
        new VirtualKeyboardSupport().showCustomGameboard(VKeyboardEditActivity.this, mVkeyboardLayout, getSupportFragmentManager(),
                keyboardInfo, keysInfo, keyboardStyle, AppPrefs.getPrefFrom(VKeyboardEditActivity.this, "UserPhoneNum", ""),
                displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void initViews(@Nullable Bundle savedInstanceState) {
        setupFullScreen();
        // The presenter's constructor calls setPresenter, so the presenter field is set once this
        // line returns.
        new VKeyboardPresenter(this).start();

        // Real metrics, which include the system bar areas, are used only on a device with no
        // notch that is not all-screen and runs above API 16. Otherwise getMetrics gives the app's
        // usable display size.
        int notch = VirtualKeyboardSupport.getInstance().getNotchInScreenSize(this);
        //无刘海且非全面屏时使用真实屏幕尺寸
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                && notch == 0 && !VirtualKeyboardSupport.getInstance().isAllScreenDevice(this)){
            WindowManager windowManager = this.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
        }else{
            WindowManager windowManager = this.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }
        // The root is forced to exactly the measured screen size and centered, so the keyboard and
        // background share one frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
        lp.gravity = Gravity.CENTER;
        mRootView.setLayoutParams(lp);
        mRootView.requestLayout();

        Intent intent = getIntent();
        Serializable serializableKeyboard= intent.getSerializableExtra(EXTRA_KEYBOARD_CONFIG);
        // A missing extra leaves the field null, and an extra of another class throws
        // ClassCastException here.
        if(serializableKeyboard!=null)keyboardInfo = (KeyboardInfo) serializableKeyboard;
        Serializable serializableKey= intent.getSerializableExtra(EXTRA_KEYS_INFO);
        if(serializableKey!=null)keysInfo = (KeysInfo) serializableKey;
        // The style defaults to 0 when the intent has none.
        keyboardStyle = intent.getIntExtra(EXTRA_KEYBOARD_STYLE,0);

        // Unless the full-screen pref is set (default false), the background is boxed to the
        // largest 16:9 area that fits.
        if(!AppPrefs.getPrefFrom(this, "key_diy_vkeyboard_full_screen",false)){//设置背景图
            ViewGroup.LayoutParams layoutParams = mImgBg.getLayoutParams();
            // Example at 2400x1080: 1080*16/9 = 1920 is under 2400, so the size is 1920x1080. At
            // 1920x1200: 2133 exceeds 1920, so the width is 1920 and the height 1920/(16/9) =
            // 1080.
            if(displayMetrics.widthPixels>displayMetrics.heightPixels*(16.0f / 9.0f)){
                layoutParams.height = displayMetrics.heightPixels;
                layoutParams.width = (int) (displayMetrics.heightPixels*(16.0f / 9.0f));
            }else{
                layoutParams.width = displayMetrics.widthPixels;
                layoutParams.height = (int) (displayMetrics.widthPixels/(16.0f / 9.0f));
            }

            mImgBg.setLayoutParams(layoutParams);
        }
        VkeyboardBgBean vkeyboardBgBean = AppCache.getVkeyboardBg();
        // The background is shown only if a cached bean has a non-empty image URL; otherwise the
        // view is removed from layout.
        if(vkeyboardBgBean!=null && !TextUtils.isEmpty(vkeyboardBgBean.getImg_url())){
            mImgBg.setVisibility(View.VISIBLE);
            GlideUtils.loadIntoTarget((Context) this,mImgBg,vkeyboardBgBean.getImg_url());
        }else{
            mImgBg.setVisibility(View.GONE);
        }

        //显示自定义键位视图
        showCustomKeyboard();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vkeyboard_edit;
    }

    /**
     * Network changes need no handling on this screen.
     */
    @Override
    public void onNetChangeListener(int networkState) {
    }

    @Override
    public void setPresenter(VKeyboardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        if(presenter!=null)presenter.onDestroy();
    }


    /**
     * On KitKat and later it sets immersive sticky mode with hidden navigation and status bars; on
     * older versions it uses low profile and fullscreen.
     */
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar;
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    };


    /**
     * The decor view's handler is null while the view is not attached, and then nothing is
     * scheduled. Removing the earlier post first keeps at most one hide pending.
     */
    private void scheduleHideSystemUi(int millis) {
        Handler handler = getWindow().getDecorView().getHandler();
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, millis);
    }


    /**
     * The checks run in order, and the first missing flag schedules a re-hide; on KitKat and later
     * only fullscreen and hide-navigation are checked.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Any time we get a UI visibility change, make sure our UI is hidden
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // We're coming out of fullscreen, schedule a fullscreen return
            scheduleHideSystemUi(50);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            // We're coming out of hide_navigation, schedule a hide navigation return
            scheduleHideSystemUi(50);
        } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
            // We're coming out of low_profile, schedule a low profile return
            scheduleHideSystemUi(50);
        }
    }

    /**
     * Android requires requestWindowFeature before the content view is added, so this hook must
     * run before that.
     */
    @Override
    protected void setWindowTheme() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Opaque black behind everything, visible wherever the 16:9 background does not cover the
        // screen.
        getWindow().getDecorView().setBackgroundColor(0xff000000);
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading indicators from the base class are placed over the keyboard layout.
        return mVkeyboardLayout;
    }


    /**
     * The only documented way to open this screen; both info objects must be Serializable to go in
     * the intent.
     */
    public static void start(Context context, KeyboardInfo keyboardInfo, KeysInfo keysInfo, int keyboardStyle) {
        Intent starter = new Intent(context, VKeyboardEditActivity.class);
        starter.putExtra(EXTRA_KEYBOARD_CONFIG,keyboardInfo);
        starter.putExtra(EXTRA_KEYS_INFO,keysInfo);
        starter.putExtra(EXTRA_KEYBOARD_STYLE,keyboardStyle);
        context.startActivity(starter);
    }
}
