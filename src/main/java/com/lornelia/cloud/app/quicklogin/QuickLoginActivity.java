/*
 * Runs the login screen: a looping background video plays behind a frame container whose content
 * is swapped between login fragments (verification-code login, forgot-password, password, one-key,
 * reset-password, send-code and bind-phone). Each fragment is built on first use, cached in a
 * field and given a listener that either opens the next fragment or pops the back stack and clears
 * that field, so the next visit builds a fresh instance. initViews constructs and starts a
 * QuickLoginPresenter, and the presenter field is filled through setPresenter. The presenter
 * carries out the network logins and reports back through the View2 callbacks such as
 * showLoginResult, showError2 and the QQ and WeChat user-info callbacks. The loading flag, set by
 * showloading and cleared by hideloading, makes onBackPressed ignore presses in between.
 */
package com.lornelia.cloud.app.quicklogin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.quicklogin.bindphonenumber.BindPhoneNumberFragment;
import com.lornelia.cloud.app.quicklogin.onekeylogin.OneKeyLoginFragment;
import com.lornelia.cloud.app.quicklogin.passwordlogin.PasswordLoginFragment;
import com.lornelia.cloud.app.quicklogin.resetpassword.ResetPasswordFragment;
import com.lornelia.cloud.app.quicklogin.sendtheverificationcode.SendTheVerificationCodeFragment;
import com.lornelia.cloud.app.quicklogin.verificationcodelogin.VerificationCodeLoginFragment;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.login.DlLoginReq;
import com.lornelia.cloud.data.io.login.QQUserInfoRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.cloud.helpers.MiscUtils;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.cloud.wiget.view.CustomVideoView;
import com.lornelia.cloud.wiget.view.QuickLoginView;
import com.lornelia.gamestream.core.utils.GSLog;

/**
 * Implements both the presenter's view contract and QuickLoginView's listener, so screen clicks
 * (privacy, terms, visitor, QQ and WeChat tips) and presenter results all arrive on this one
 * object.
 */
public class QuickLoginActivity extends BaseAcitivity implements QuickLoginContract.View2, QuickLoginView.QuickLoginListener {

    /**
     * Values for the EXTRA_QUICK_LOGIN_KEY extra; showInitialFragment treats any value other than
     * LOGIN_MODE_ONE_KEY as password mode.
     */
    public static final int LOGIN_MODE_ONE_KEY = 1;
    public static final int LOGIN_MODE_PASSWORD = 2;
    private static final String TAG = "QuickLoginActivity";
    private static final int REQUEST_CODE_1001 = 1001;
    private static final int REQUEST_CODE_1002 = 1002;
    private static final int REQUEST_CODE_1003 = 1003;
    private static final int REQUEST_CODE_1004 = 1004;
    private static final int REQUEST_CODE_1005 = 1005;
    private static final int REQUEST_CODE_1006 = 1006;
    private static final int REQUEST_CODE_2000 = 2000;
    private static final int REQUEST_CODE_1007 = 1007;
    private static final int REQUEST_CODE_1008 = 1008;
    private static final int REQUEST_CODE_1009 = 1009;
    private static final int REQUEST_CODE_1010 = 1010;
    private static final int REQUEST_CODE_1011 = 1011;
    private static final int REQUEST_CODE_1012 = 1012;

    /**
     * Written by start5 and read by showInitialFragment, which falls back to LOGIN_MODE_ONE_KEY
     * when the extra is absent.
     */
    private static final String EXTRA_QUICK_LOGIN_KEY = "QUICK_LOGIN_KEY";

    /**
     * Filled from resources by QuickLoginActivity_ViewBinding; showLoginResult uses it as a format
     * string with 1006 as its argument.
     */
    @BindString(R.string.one_key_login_failed)
    String mStrFaildOneKeyLogin;

    @BindString(R.string.qq_login_failed)
    String mStrQQLoginFailed;

    @BindView(R.id.quick_login_loading)
    FrameLayout mLoadingView;

    @BindView(R.id.fl_video_container)
    FrameLayout mFlVideoContainer;

    /**
     * Created lazily by ensureVideoView and set back to null in onDestroy.
     */
    CustomVideoView videoView;

    private OneKeyLoginFragment oneKeyLoginFragment;
    private BindPhoneNumberFragment bindPhoneFragment;
    private VerificationCodeLoginFragment verificationCodeFragment;
    private PasswordLoginFragment passwordLoginFragment;
    private ResetPasswordFragment resetPasswordFragment;
    private SendTheVerificationCodeFragment sendCodeFragment;
    /**
     * A second VerificationCodeLoginFragment, created with false for the forgot-password flow; it
     * is kept apart from verificationCodeFragment so each keeps its own listener and its own back
     * behaviour.
     */
    private VerificationCodeLoginFragment forgetPasswordFragment;

    /**
     * Stays null until setPresenter is called; navigateHome, onDestroy, the social user-info
     * callbacks and navigateToBindPhone all dereference it.
     */
    private QuickLoginContract.Presenter presenter;
    /**
     * Cached by onWechatUserInfo and onQqUserInfo, then read by navigateToBindPhone to fill the
     * token, open id and unique id of the login request.
     */
    private WechatUserInfoRes wechatUserInfo;
    private QQUserInfoRes qqUserInfo;
    /**
     * Seeded from the "UserPhone" preference in initViews and overwritten by the one-key listener;
     * fragments read it only when they are first created, so a later change does not reach a
     * cached fragment.
     */
    private String userPhone = "";

    /**
     * Set by onAccountExists; the send-code listener passes it on as the first argument of
     * navigateToBindPhone.
     */
    private String phoneNumber = "";
    /**
     * isActive returns the negation; it is set only after super.onDestroy has run.
     */
    private boolean destroyed = false;
    /**
     * True from showloading until hideloading; while it is true, onBackPressed returns without
     * doing anything.
     */
    private boolean loading = false;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The key defaults to LOGIN_MODE_ONE_KEY. For example, key 1 opens verification-code login,
     * not the one-key fragment, while key 2 or any other value opens password login.
     */
    private void showInitialFragment() {
        int key = getIntent().getIntExtra(EXTRA_QUICK_LOGIN_KEY, LOGIN_MODE_ONE_KEY);
        if (key == LOGIN_MODE_ONE_KEY) {
            showVerificationCodeFragment(true);
        } else {
            showPasswordLoginFragment();
        }
    }

    /**
     * Reuses the cached instance. The phone number is taken from userPhone only at first creation.
     */
    private void showPasswordLoginFragment() {
        if (passwordLoginFragment == null) {
            passwordLoginFragment = PasswordLoginFragment.newInstance(userPhone);
            // The forgot-password link opens the forgot-password variant of the verification
            // fragment.
            passwordLoginFragment.setOnForgetPasswordListener(new PasswordLoginFragment.OnForgetPasswordListener() {
                @Override
                public void onForgetPassword() {
                    showVerificationCodeFragment(false);
                }
            });
        }
        replace(R.id.frame_container, passwordLoginFragment, "PasswordLoginFragment");
    }

    /**
     * The most recent snackbar from showSnackbar, kept so that dismissSnackbar can hide it;
     * snackbars from showTipMsg are not stored here.
     */
    DLSnackbar snackbar;
    /**
     * Millisecond timestamp that controls when onWechatLoginTip records a new time.
     */
    long lastWechatTipTime;

    /**
     * Does nothing if no snackbar has been shown or it has already gone; navigateToBindPhone calls
     * it before showing the loading view.
     */
    private void dismissSnackbar() {
        if (snackbar == null || !snackbar.isShown()) {
            return;
        }
        snackbar.dismiss();
    }

    long lastQqTipTime;

    @Override
    public void onPrivacyClick() {
        openPrivacyStatement();
    }

    /**
     * Builds the view once, with the application context and a transparent background, and adds it
     * to fill the container; later calls, such as the one from onRestart, reuse the same view.
     */
    private void ensureVideoView() {
        if (videoView == null) {
            videoView = new CustomVideoView(DalongApplication.getInstance());
            videoView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            mFlVideoContainer.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void playBackgroundVideo() {
        ensureVideoView();
        try {
            // VideoView.setAudioFocusRequest exists only from API 26. A transient may-duck gain
            // asks other players only to lower their volume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
            // Builds an android.resource URI from the package name and the raw resource id of the
            // login video.
            Uri uri = Uri.parse("android.resource://" + DalongApplication.getInstance().getPackageName() + "/" + R.raw.login_video);
            videoView.setVideoURI(uri);
            // Returning true marks every playback error as handled, so VideoView shows no error
            // dialog and does not call the completion listener.
            videoView.setOnErrorListener((mp, what, extra) -> true);
            videoView.start();
            // Restarting on completion makes the video loop; onDestroy removes this listener
            // because it holds a reference to the activity.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.start();
                }
            });
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * The parameter shadows the phoneNumber field, so the submit listener below captures the
     * number given on first creation. A cached fragment keeps that number until onBindPhoneBack
     * clears it.
     */
    private void showBindPhoneFragment(String phoneNumber) {
        if (bindPhoneFragment == null) {
            bindPhoneFragment = BindPhoneNumberFragment.newInstance(phoneNumber);
            bindPhoneFragment.setOnBindPhoneListener(new BindPhoneNumberFragment.OnBindPhoneListener() {
                @Override
                public void onBindPhoneBack() {
                    // Pops only the top back-stack entry. The direct onDestroy call and the null
                    // assignment make the next showBindPhoneFragment build a new fragment with the
                    // current number.
                    popBackStack(null);

                    if (bindPhoneFragment != null) {
                        bindPhoneFragment.onDestroy();
                        bindPhoneFragment = null;
                    }
                }

                @Override
                public void onBindPhoneSubmit(String newPhoneNumber) {
                    // Opens the send-code fragment for the new number, with isLogin false and the
                    // original account as the third argument.
                    showSendCodeFragment(newPhoneNumber, false, phoneNumber);
                }
            });
        }
        startFragment(R.id.frame_container, bindPhoneFragment, "BindPhoneNumberFragment");
    }

    private void showOneKeyLoginFragment(String phoneNumber) {
        if (oneKeyLoginFragment == null) {
            oneKeyLoginFragment = OneKeyLoginFragment.newInstance(phoneNumber);
            oneKeyLoginFragment.setOnOneKeyLoginListener(new OneKeyLoginFragment.OnOneKeyLoginListener() {

                @Override
                public void onOneKeyPhone(String phoneNumber) {
                    // Stores the number in userPhone, which fragments created later will use. The
                    // loading view then blocks back presses until hideloading runs.
                    userPhone = phoneNumber;
                    hideKeyBoard();
                    showloading("");
                }

            });
        }
        replace(R.id.frame_container, oneKeyLoginFragment, "OneKeyLoginFragment");
    }

    /**
     * Shows the error with style 2 and duration -1, falls back to verification-code login, and
     * clears the loading state and the back-press block.
     */
    private void onOneKeyLoginFailed(String loginError) {
        showTipMsg(loginError, 2, -1);
        showVerificationCodeFragment(true);
        hideloading();
    }

    private void showResetPasswordFragment(String number) {
        if (resetPasswordFragment == null) {
            GSLog.info("--doResetPassword---> " + number);
            resetPasswordFragment = ResetPasswordFragment.newInstance(number);
            resetPasswordFragment.setOnResetPasswordListener(new ResetPasswordFragment.OnResetPasswordListener() {
                @Override
                public void onResetDone() {
                    // Pops the top entry and drops the cache, so the next reset builds a new
                    // fragment for the new number.
                    popBackStack(null);

                    if (resetPasswordFragment != null) {
                        resetPasswordFragment.onDestroy();
                        resetPasswordFragment = null;
                    }
                }
            });
        }
        startFragment(R.id.frame_container, resetPasswordFragment, "ResetPasswordFragment");
    }

    /**
     * With a null name, FragmentManager pops only the topmost back-stack state; flag 0 means no
     * inclusive pop.
     */
    private void popBackStack(String name) {
        getSupportFragmentManager().popBackStack(name, 0);
    }

    /**
     * showError2 uses this for error code 10006, with the server's message as the dialog body.
     */
    private void showBindPhoneDialog(String number) {
        OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setTitle(getString(R.string.bind_phone_number_title));
        dialog.setMessage(number);
        dialog.show();
    }

    /**
     * Uses duration -1 and keeps the snackbar in the field so that dismissSnackbar can hide it
     * later.
     */
    private void showSnackbar(String message) {
        snackbar = DLSnackbar.make(getWindow().getDecorView(), message, -1).setPreDefinedStyle(0);
        snackbar.show();
    }

    /**
     * Shows the tip on every call. The timestamp moves only when at least 2000 ms have passed:
     * with calls at T, T+1500 and T+2500, the time is recorded at T and T+2500 but not at T+1500.
     */
    @Override
    public void onWechatLoginTip() {
        if (System.currentTimeMillis() - lastWechatTipTime < 2000) {
            showSnackbar(getString(R.string.start_wechat_tip));
            return;
        }
        showSnackbar(getString(R.string.start_wechat_tip));
        lastWechatTipTime = System.currentTimeMillis();
    }

    /**
     * Shows the QQ tip in a snackbar; both branches show the same message.
     */
    @Override
    public void onQqLoginTip() {
        if (System.currentTimeMillis() - lastQqTipTime < 2000) {
            showSnackbar(getString(R.string.start_qq_tip));
            return;
        }
        showSnackbar(getString(R.string.start_qq_tip));
        lastWechatTipTime = System.currentTimeMillis();
    }

    @Override
    public void onVisitorLogin() {
        navigateHome();
    }

    @Override
    public void onTermsClick() {
        openTermsOfService();
    }

    /**
     * 显示验证码登录界面
     */
    @Override
    public void showVerificationCodeLogin() {
        showVerificationCodeFragment(true);
    }

    /**
     * Launches the home page first, marks the user type as "visitor", asks the presenter for a
     * tourist login and then finishes with the exit animation from finish().
     */
    protected void navigateHome() {
        HomePageActivityNew.finishAndLaunch(this);
        LoginManager.setUserType("visitor");
        if (LoginManager.getUserType().equals("visitor")) {
            presenter.touristLogin();
        }
        finish();
    }

    protected void openPrivacyStatement() {
        WebViewActivity.startActivity(this, getString(R.string.privacy_statement_title), AppConstants.privacyStatementUrl);
    }  //隐私

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context so that AUDIO_SERVICE lookups through this activity, including
        // the video view's, return the application-level AudioManager; every other service still
        // comes from the activity's own base context.
        super.attachBaseContext(new ContextWrapper(context) {

            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    protected void openTermsOfService() {
        WebViewActivity.startActivity(this, getString(R.string.terms_of_service_title), AppConstants.serviceClauseUrl);
    }

    /**
     * Every finish, including those from navigateHome and showLoginResult, plays the vertical exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_vertical_pop_enter, R.anim.anim_vertical_exit);
    }

    @Override
    public void showFailMessage(String errorMsg) {
        showTipMsg(errorMsg, 2, 0);
    }

    /**
     * The flag is cleared at once, but the view is hidden through post, which runs on the UI
     * thread; this lets the presenter call it from any thread.
     */
    @Override
    public void hideloading() {
        loading = false;
        mLoadingView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isActive() {
        return !destroyed;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_login;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Order matters here. userPhone is loaded before showInitialFragment because fragments read it
     * only at creation, and the presenter is started only after a fragment is on screen.
     */
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Resets the "key_has_read" flag to false each time the screen is built.
        SPController.getInstance().setBooleanValue("key_has_read", false);
        playBackgroundVideo();
        userPhone = AppPrefs.getPrefFrom(this, "UserPhone", "");
        MiscUtils.lacksPermission(new String[]{Manifest.permission.READ_PHONE_STATE});

        showInitialFragment();

        new QuickLoginPresenter(this).start();
        // When installing is allowed, this replaces whatever showInitialFragment chose, so even
        // password mode ends on verification-code login.
        if (ApkInstaller.isInstallAllowed()) {
            showVerificationCodeFragment(true);
        }
    }

    @Override
    public void onNetChangeListener(int networkType) {
    }

    /**
     * Back is ignored while loading. When the back stack has entries, only the first fragment in
     * the manager's list is examined. Verification, reset and bind-phone fragments are popped
     * here, and the matching cached field is dropped. For the send-code fragment only a callback
     * is installed, and that callback pops when the fragment confirms. With an empty back stack
     * the default handling runs, followed by System.gc().
     */
    @Override
    public void onBackPressed() {
        if (loading) {
            return;
        }
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        GSLog.info("-backStackEntryCount--> " + entryCount);
        if (entryCount >= 1) {
            // These locals shadow the fields with the same names, which is why the bind-phone
            // field is reached through this.
            VerificationCodeLoginFragment verificationCodeFragment = null;
            ResetPasswordFragment resetFragment = null;
            BindPhoneNumberFragment bindPhoneFragment = null;
            if (getSupportFragmentManager().getFragments() != null && !getSupportFragmentManager().getFragments().isEmpty()) {
                Fragment first = getSupportFragmentManager().getFragments().get(0);
                // Does not pop here; the send-code fragment decides when back is confirmed and
                // then calls onConfirm.
                if (first instanceof SendTheVerificationCodeFragment) {
                    SendTheVerificationCodeFragment sendTheVerificationCodeFragment = (SendTheVerificationCodeFragment) first;
                    sendTheVerificationCodeFragment.setBackCallback(new SendTheVerificationCodeFragment.BackCallback() {
                        @Override
                        public void onConfirm() {
                            popBackStack(null);

                            if (sendCodeFragment != null) {
                                sendCodeFragment.onDestroy();
                                sendCodeFragment = null;
                            }
                        }
                    });
                }
                if (first instanceof VerificationCodeLoginFragment) {
                    verificationCodeFragment = (VerificationCodeLoginFragment) first;
                    popBackStack(null);
                }
                if (first instanceof ResetPasswordFragment) {
                    resetFragment = (ResetPasswordFragment) first;
                    popBackStack(null);
                }
                if (first instanceof BindPhoneNumberFragment) {
                    bindPhoneFragment = (BindPhoneNumberFragment) first;
                    popBackStack(null);
                }
            }
            // Both the login and forgot variants are VerificationCodeLoginFragment, so a match on
            // either one clears forgetPasswordFragment; verificationCodeFragment stays cached.
            if (verificationCodeFragment != null && forgetPasswordFragment != null) {
                forgetPasswordFragment.onDestroy();
                forgetPasswordFragment = null;
            }
            if (resetFragment != null && resetPasswordFragment != null) {
                resetPasswordFragment.onDestroy();
                resetPasswordFragment = null;
            }
            if (bindPhoneFragment != null && this.bindPhoneFragment != null) {
                this.bindPhoneFragment.onDestroy();
                this.bindPhoneFragment = null;
            }
            return;
        }
        super.onBackPressed();
        System.gc();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter transition is set before super.onCreate so it applies to this launch.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops playback, detaches the view, removes both listeners and drops the reference before
        // the activity is torn down.
        if (videoView != null) {
            videoView.stopPlayback();
            ViewParent parent = videoView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoView);
            }
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
        super.onDestroy();
        // isActive turns false only after the base teardown; the presenter is told afterwards.
        destroyed = true;
        presenter.onDestroy();
    }

    @Override
    protected void onRestart() {
        // onStop stopped playback, so this sets the URI again and restarts the video on the
        // existing view.
        playBackgroundVideo();
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }

    /**
     * These snackbars are not stored, so dismissSnackbar does not affect them.
     */
    @Override
    public void showTipMsg(String msg, int preDefinedStyle, int duration) {
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(preDefinedStyle).show();
    }

    @Override
    public void showloading(String msg) {
        mLoadingView.setVisibility(View.VISIBLE);
        loading = true;
    }

    @Override
    public void onAccountExists(String account) {
        // Stores the account so that the send-code listener can pass it on later, then opens
        // bind-phone for it.
        phoneNumber = account;
        showBindPhoneFragment(account);
    }

    @Override
    public void showLoginResult(boolean hasAuth, String errorMsg) {
        // On success the home page is launched and this screen finishes. On failure the one-key
        // failure text is formatted with 1006 and the screen falls back to code login.
        if (hasAuth) {
            hideKeyBoard();
            HomePageActivityNew.finishAndLaunch(this);
            finish();
        } else {
            onOneKeyLoginFailed(String.format(mStrFaildOneKeyLogin, REQUEST_CODE_1006));
        }
    }

    @Override
    public void showError2(int errCode, String errorMsg) {
        // The loading view is hidden on both paths. Code 10006 opens a dialog with the message,
        // and any other code shows a snackbar.
        hideloading();
        if (errCode == 10006) {
            showBindPhoneDialog(errorMsg);
        } else {
            showTipMsg(errorMsg, 2, -1);
        }
    }

    /**
     * 显示账号或者验证码登录界面
     *
     * @param showCodeLogin true->账号或者验证码登录界面，false->忘记密码界面
     */
    private void showVerificationCodeFragment(boolean showCodeLogin) {
        // true gives the cached code-login fragment, shown with replace; false gives the separate
        // forgot-password fragment, shown with startFragment.
        if (showCodeLogin) {
            if (verificationCodeFragment == null) {
                verificationCodeFragment = VerificationCodeLoginFragment.newInstance(true, userPhone);
                verificationCodeFragment.setOnVerificationCodeListener(new VerificationCodeLoginFragment.OnVerificationCodeListener() {
                    @Override
                    public void onVerificationBack() {
                    }

                    @Override
                    public void onCodeSubmit(String inputPhone, boolean loginSuccess) {
                        if (loginSuccess) {
                            hideKeyBoard();
                            // A successful submit opens send-code with isLogin true and an empty
                            // original number.
                            showSendCodeFragment(inputPhone, true, "");
                        }
                    }
                });
            }
            replace(R.id.frame_container, verificationCodeFragment, "VerificationCodeLoginFragment");
        } else {
            if (forgetPasswordFragment == null) {
                forgetPasswordFragment = VerificationCodeLoginFragment.newInstance(false, userPhone);
                forgetPasswordFragment.setOnVerificationCodeListener(new VerificationCodeLoginFragment.OnVerificationCodeListener() {
                    @Override
                    public void onVerificationBack() {
                        // Pops the top entry and drops the cache, so the next forgot-password
                        // visit creates a new fragment.
                        popBackStack(null);

                        if (forgetPasswordFragment != null) {
                            forgetPasswordFragment.onDestroy();
                            forgetPasswordFragment = null;
                        }
                    }

                    @Override
                    public void onCodeSubmit(String number, boolean loginSuccess) {
                        // The reset screen opens only when loginSuccess is false; a true result
                        // does nothing here.
                        if (!loginSuccess) {
                            showResetPasswordFragment(number);
                        }
                    }
                });
            }
            startFragment(R.id.frame_container, forgetPasswordFragment, "InputForgetPasswordFragment");
        }
    }

    /**
     * 显示密码登录界面
     */
    @Override
    public void onPasswordLoginClick() {
        showPasswordLoginFragment();
    }

    /**
     * 显示发送验证码界面
     */
    private void showSendCodeFragment(String phoneNo, boolean isLogin, String number) {
        // The arguments are fixed when the fragment is first created. The listener captures the
        // phoneNo of that first call, and later calls reuse the fragment unchanged until
        // onBackConfirmed clears it.
        if (sendCodeFragment == null) {
            sendCodeFragment = SendTheVerificationCodeFragment.newInstance(phoneNo, isLogin, number);
            sendCodeFragment.setVerificationActionListener(new SendTheVerificationCodeFragment.VerificationActionListener() {
                @Override
                public void onBackConfirmed(boolean verification) {
                    popBackStack(null);
                    if (sendCodeFragment != null) {
                        sendCodeFragment.onDestroy();
                        sendCodeFragment = null;
                    }
                }

                @Override
                public void onSubmitCode(String oldPhone, String newPhone) {
                    // Passes the phoneNumber field as navigateToBindPhone's loginType, this
                    // fragment's first phoneNo as userName, and newPhone as the code.
                    // navigateToBindPhone takes the QQ branch only when that first argument equals
                    // "3".
                    navigateToBindPhone(phoneNumber, phoneNo, newPhone, null);
                }
            });
        }
        startFragment(R.id.frame_container, sendCodeFragment, "SendVerificationCodeFragment");
    }

    @Override
    public void onQqUserInfo(boolean succ, QQUserInfoRes user, String errMsg) {
        // On success it caches the QQ user and asks the presenter to bind a phone with type "3"
        // and the openid. On failure it shows the message and reports it with the login label.
        if (succ) {
            qqUserInfo = user;
            presenter.bindPhone("3", user.getOpenid());
        } else {
            showTipMsg(errMsg, 2, -1);
            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.login), "", errMsg);
        }
    }

    @Override
    public void onWechatUserInfo(boolean succ, WechatUserInfoRes user, String errMsg) {
        GSLog.info("--onGetWechatUserInfo---> " + succ + " data = " + GsonHelper.getGson().toJson(user) + " errorMsg " + errMsg);
        // A null user is treated as failure. A valid user is cached and bound with type "4" and
        // its unionid.
        if (succ && user != null) {
            wechatUserInfo = user;
            presenter.bindPhone("4", user.getUnionid());
        } else {
            showTipMsg(errMsg, 2, -1);
        }
    }

    /**
     * 使用手机号和验证码完成QQ或微信登录
     */
    @Override
    public void navigateToBindPhone(String loginType, String userName, String verificationCode, String password) {
        // The snackbar is dismissed and loading shown before the request is built. "3" builds a QQ
        // request from qqUserInfo, so onQqUserInfo must have succeeded first. Any other value
        // builds a WeChat request, and with no cached WeChat user it returns before calling the
        // presenter.
        dismissSnackbar();
        showloading("");
        DlLoginReq req = new DlLoginReq();
        if ("3".equals(loginType)) {
            req.setMobile(userName);
            req.setSms_code(verificationCode);
            req.setAccess_token(qqUserInfo.getAccess_token());
            req.setOpen_id(qqUserInfo.getOpenid());
            // QQ requests take their unique id from the stored "QQ_WX_UNIQUE_ID" preference, while
            // WeChat requests use the unionid.
            req.setUnique_id(AppPrefs.getPref("QQ_WX_UNIQUE_ID", ""));
            req.setLogin_type(QuickLoginPresenter.LoginType.QQ_LOGIN);

            presenter.dlLogin(req);
        } else {
            req.setMobile(userName);
            req.setSms_code(verificationCode);
            if (wechatUserInfo == null) {
                return;
            }
            req.setAccess_token(wechatUserInfo.getAccess_token());
            req.setOpen_id(wechatUserInfo.getOpenid());
            req.setUnique_id(wechatUserInfo.getUnionid());
            req.setLogin_type(QuickLoginPresenter.LoginType.WX_LOGIN);
            presenter.dlLogin(req);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(QuickLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Same as start5 (callers use both names): opens the login screen with the given key.
     */
    public static void start(Context context, int key) {
        start5(context, key);
    }

    public static void start5(Context context, int key) {
        // Finishes every stacked activity that is not null and not a HomePageActivityNew before
        // launching, so login opens over at most the home page.
        for (Activity activity : ActivityStack.getInstance().getActivities()) {
            if (activity != null && !(activity instanceof HomePageActivityNew)) {
                activity.finish();
            }
        }
        Intent intent;
        if (context == null) {
            intent = new Intent(DalongApplication.getInstance(), QuickLoginActivity.class);
            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, QuickLoginActivity.class);
        }
        intent.putExtra(EXTRA_QUICK_LOGIN_KEY, key);
        if (context == null) {
            DalongApplication.getInstance().startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }
}
