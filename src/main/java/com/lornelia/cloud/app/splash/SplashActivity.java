/*
 * Runs the launch screen: it hides the system bars, records device identifiers, shows a starter
 * image with a skip countdown, and then opens the home page. A first three-second countdown starts
 * as soon as the views are bound and is replaced when the presenter delivers the image and its
 * display time. The home page opens once the countdown ends or the user skips. The presenter's
 * state check calls onStateLoaded, which also tries to jump home but does nothing while the
 * countdown is still running. Tapping the image opens the cached banner's link.
 */
package com.lornelia.cloud.app.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.components.image.FrescoLoader;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.home.HomeTabPagerAdapter;
import com.lornelia.cloud.helpers.rx.timer.IntervalListener;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.DeviceIdUtil;
import com.lornelia.cloud.util.DeviceInfoUtil;
import com.lornelia.cloud.util.DeviceUtil;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.PermissionDataHolder;
import com.lornelia.gamestream.core.computers.IdentityManager;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseAcitivity<SplashPresenter> implements SplashContract.SplashViewContract {

    private static final String FIRST_START_KEY = "KEY_FIRST_START";
    private ImageView starterImage;
    private TextView skipView;
    private boolean stateLoaded;
    /**
     * Set only by onSkip; it is the one condition jumpToHome checks before leaving.
     */
    private boolean countdownFinished;
    private BannerInfo.BannerInfoDetial banner;
    /**
     * The countdown currently driving the skip label; each startCountdown disposes the previous
     * one so only one ticks at a time.
     */
    private Disposable countdown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        reportDeviceInfo();
        initStarter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FrescoLoader.getInstance().init(getApplicationContext());
        hideSystemUi();
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onStateLoaded() {
        stateLoaded = true;
        jumpToHome();
    }

    private void openBannerClick() {
        if (null == banner)
            return;
        // Only click type "1" is handled, opening click_url in the in-app web view; other types
        // ignore the tap.
        if ("1".equals(banner.getClick_type())) {
            WebViewActivity.startActivity(this, null, banner.getClick_url());
            Map<String, String> eventMap = new HashMap<>(1);
            eventMap.put("banner_title", TextUtils.isEmpty(banner.getTitle()) ? "" : banner.getTitle());
        }
    }

    @Override
    public void showStarterImage(Object resId, int showSeconds) {
        GlideUtils.loadWithAnimation(mContext, resId, starterImage, false);
        // The launcher banner cached by loadBanner, whose show_time loadStarterImage read, answers
        // a tap.
        banner = AppCache.getSplashInfo();
        starterImage.setOnClickListener(view -> openBannerClick());
        // Replaces the running countdown with one of this duration.
        startCountdown(showSeconds);
    }

    /**
     * 隐藏系统导航栏和状态栏
     */
    private void hideSystemUi() {
        // KitKat and later use sticky immersive mode, in which swiped-in bars hide again by
        // themselves, and older releases fall back to low-profile mode.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY :
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(flag);
        // Reapplies the flags whenever the system changes visibility, so the bars are hidden again
        // after they are revealed.
        window.getDecorView().
                setOnSystemUiVisibilityChangeListener(visibility -> hideSystemUi());
        // From Android P, short-edges mode lets the window draw into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 初始化启动图
     */
    private void initStarter() {
        // Views must be bound first, because showStarterImage and the countdown write to
        // starterImage and skipView.
        bindStarterViews();
        mPresenter.loadStarterImage();
        // The launcher banner is fetched and cached for the next launch.
        mPresenter.loadBanner();
        // With no channel id the presenter calls onStateLoaded immediately, before this method
        // returns.
        mPresenter.checkSocialOpenState();
    }

    private void bindStarterViews() {
        starterImage = findViewById(R.id.iv_starter);
        skipView = findViewById(R.id.tv_starter);
        skipView.setOnClickListener(view -> {
            onSkip();
            if (countdown != null && !countdown.isDisposed()) {
                countdown.dispose();
            }
        });
        startCountdown(3);
    }

    private void jumpToHome() {
        // While the countdown is still running this returns without effect; onSkip calls again
        // once it ends.
        if (!countdownFinished)
            return;
        Intent intent = new Intent(mContext, HomePageActivityNew.class);
        intent.putExtra("com.lornelia.cloud.activity.KEY_FROM_SPLASH_PAGE", true);
        intent.putExtra("tab_position", HomeTabPagerAdapter.homeTabIndex);
        startActivity(intent);
        // Launch logging starts here, after the home page has been requested and before this
        // screen finishes.
        mPresenter.reportLaunch();
        finish();
    }

    private void reportDeviceInfo() {
        // Stores four device-derived identifiers in the shared PermissionDataHolder, under its
        // token, user id, account and session id slots.
        PermissionDataHolder.getInstance().setToken(IdentityManager.getDeviceId(mContext));
        PermissionDataHolder.getInstance().setUserId(DeviceUtil.getDeviceInfo());
        PermissionDataHolder.getInstance().setAccount(DeviceIdUtil.getImei(mContext));
        PermissionDataHolder.getInstance().setSessionId(DeviceInfoUtil.getDeviceIdentifier(mContext));
    }

    private void startCountdown(int showSeconds) {
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }
        // 1000 and showSeconds go to the presenter's interval helper; ticks are reported through
        // onTick and the end through onFinish.
        countdown = mPresenter.interval(1000, showSeconds, new IntervalListener() {
            @Override
            public void onTick(long value) {
                // Shows the remaining count as showSeconds minus the tick value, e.g. tick 2 of a
                // 5-second countdown shows 3.
                skipView.setText(getString(R.string.skip_tip, showSeconds - value));
            }

            @Override
            public void onFinish() {
                // The disposed check keeps a countdown already stopped by skip from calling onSkip
                // a second time.
                if (!countdown.isDisposed()) {
                    countdown.dispose();
                    onSkip();
                }
            }
        });
    }

    @Override
    public void onSkip() {
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }
        countdownFinished = true;
        jumpToHome();
    }
}
