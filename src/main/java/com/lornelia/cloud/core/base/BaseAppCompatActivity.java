/*
 * Base activity that runs a fixed onCreate sequence for every subclass. The sequence sets
 * full-screen flags, checks an early-exit hook, inflates the layout from getLayoutId, binds views
 * and sets up the optional title bar and loading target. It then calls the subclass init hooks in
 * a set order and registers a connectivity receiver, which onDestroy unregisters. The loading,
 * empty, error and network-error toggles all go through one VaryViewHelper that exists only when a
 * loading target view is found, so they do nothing otherwise.
 */
package com.lornelia.cloud.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.helpers.MiscUtils;
import com.lornelia.cloud.helpers.support.varyview.helper.VaryViewHelper;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.receiver.NetworkChangeReceiver;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.dlbaselib.utils.NavigationBarUtils;
import com.lornelia.gamestream.core.utils.GSLog;

/**
 * 集中管理activity提供公共方法
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Assigned before intercept is checked, so it is set even for an activity that exits early.
     */
    protected Activity mContext;
    /**
     * 输入法管理
     */
    private InputMethodManager mInputMethodManager;
    /**
     * 类名
     **/
    private final String TAG = "Activty:" + this.getClass().getName();
    /**
     * Stays null unless the layout has a view with id title_bar that is a DLTitleBar.
     */
    protected DLTitleBar mTitleBar;

    /**
     * Null when neither the layout nor getLoadingTargetView supplies a target; every toggle method
     * checks for this and returns.
     */
    private VaryViewHelper mVaryViewHelperController = null;

    /**
     * 网络变化广播
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the window is already full-screen when the content is
        // attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        long onCreateTime = System.currentTimeMillis();
        mContext = this;
        // Returning true skips everything below: no layout, no receiver, mInputMethodManager stays
        // null, and the activity is not added to AppUtils2.
        if (intercept()) return;


        MiscUtils.logPushClick(getIntent());
        setWindowTheme();

        // Also fetches the input method manager that hideKeyBoard uses, and must run before
        // ButterKnife.bind and the findViewById lookups below, which need the inflated views.
        setContentView();


        ButterKnife.bind(this);
        findAndInitTitleBar();


        setNavigationBarHeight();

        // Runs before onViewCreated and initViews so subclasses can already call the toggle
        // methods while initialising.
        initLoadingTargetView();

        onViewCreated();

        initViews(savedInstanceState);

        initRequest();
        initEvent();
        initViewClick();

        initBroadCast();

        // The home page activity is the only one kept out of the AppUtils2 registry.
        if (!(this instanceof HomePageActivityNew)) {
            AppUtils2.addActivity(this);
        }
        // Elapsed milliseconds measured from just after super.onCreate; intercepted activities
        // never log this.
        Logger.logTagged("onCreateTime:  ", System.currentTimeMillis() - onCreateTime);
    }

    private void setNavigationBarHeight() {
        View view = findViewById(R.id.view_navigation_bar);
        if (view != null) {
            if (NavigationBarUtils.hasNavigationBar(this)) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Modifies the existing LayoutParams in place during onCreate, before the first
                // layout pass; without a navigation bar the view keeps its XML height.
                layoutParams.height = NavigationBarUtils.getNavigationBarHeight(this);
            }
        }
    }

    /**
     * Hook called once the layout, title bar and loading helper are ready but before initViews.
     */
    protected void onViewCreated() {

    }

    private void initBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        // Each live activity instance registers its own receiver for connectivity broadcasts.
        registerReceiver(mNetworkChangeReceiver, intentFilter);

    }

    /**
     * 是否拦截，如拦截则直接返回
     */
    protected boolean intercept() {
        return false;
    }

    /**
     * activity主题
     */

    protected void setWindowTheme() {

    }

    /**
     * activity必须在intercept为false中返回主页面布局id
     */
    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers intercepted activities, where initBroadCast never ran.
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
    }

    /**
     * 隐藏键盘
     */

    public void hideKeyBoard() {
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 去 设置contentview
     */
    private void setContentView() {

        mInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A zero layout id is rejected before any inflation; getLayoutId is called again for the
        // actual inflation.
        if (getLayoutId() == 0) {
            throw new IllegalArgumentException(
                    "You must return a right contentView layout resource Id");
        }

        long currentTimeMillis = System.currentTimeMillis();
        setContentView(getLayoutId());
        // Logs how long the layout inflation took, in milliseconds.
        GSLog.info(TAG + "---setContentView--> " + (System.currentTimeMillis() - currentTimeMillis));
    }

    private void findAndInitTitleBar() {
        View view = findViewById(R.id.title_bar);
        // instanceof is also false for null, so a layout without title_bar leaves mTitleBar null
        // and initTitleBar is never called.
        if (!(view instanceof DLTitleBar)) {
            return;
        }

        mTitleBar = (DLTitleBar) view;
        initTitleBar();

    }

    /**
     * 初始化toolbar
     */
    protected void initTitleBar() {
        // Overriding initTitleBar replaces this listener; actions 1 and 2 both hide the keyboard
        // before finishing, and every other action is ignored.
        mTitleBar.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case 1:
                    case 2:
                        hideKeyBoard();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * 显示错误页面
     */
    protected void toggleShowError(boolean isShowError, String message,
                                   View.OnClickListener onRetryClickListener) {
        // Each toggle shows its state when the flag is true; false restores the original content
        // view.
        if (mVaryViewHelperController == null) return;
        if (isShowError) {
            mVaryViewHelperController.showError(message, onRetryClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * 显示空数据页面
     */
    protected void toggleShowEmpty(boolean isShow, String message,
                                   View.OnClickListener onRetryClickListener) {
        if (mVaryViewHelperController == null) return;
        if (isShow) {
            mVaryViewHelperController.showEmpty(message, onRetryClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * 显示正在请求网络页
     */
    protected void toggleShowLoading(boolean isShow, String message) {
        if (mVaryViewHelperController == null) return;
        if (isShow) {
            mVaryViewHelperController.showLoading(message);
        } else {
            mVaryViewHelperController.restore();
        }
    }


    /**
     * 显示内容
     */
    protected void showContent() {
        if (mVaryViewHelperController == null) return;
        mVaryViewHelperController.restore();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Logs push clicks for intents delivered to an already running instance too, matching what
        // onCreate does.
        MiscUtils.logPushClick(intent);
    }

    /**
     * 显示网络无连接页
     */
    protected void toggleShowNetworkError(boolean shouldShow, String message,
                                          View.OnClickListener onClickListener) {


        if (mVaryViewHelperController == null) return;
        if (shouldShow) {
            mVaryViewHelperController.showNetworkError(message, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * 如果有titlebar一定要在layout中标注id为 title_bar
     * 如果loading_target不为null 加载页会停留在loading_target上
     * 该方法针对特殊情况 其余情况均在上面xml中标识一个id为loading_target的view
     * 如果loading_target为null，以后还需要切换状态的地方直接调用getLoadingTargetView 获取对象
     */
    protected View getLoadingTargetView() {
        // Consulted only when the layout has no view with id loading_target.
        return null;
    }

    private void initLoadingTargetView() {
        // A loading_target view in the layout takes priority over the subclass override.
        View loadView = findViewById(R.id.loading_target);
        if (loadView == null) {
            loadView = getLoadingTargetView();
        }
        if (loadView == null) return;
        mVaryViewHelperController = new VaryViewHelper(loadView);
    }

    /**
     * 获取当前状态
     */

    public int getShowState() {
        // Returns 0 when there is no loading helper.
        return mVaryViewHelperController == null ? 0 : mVaryViewHelperController.getState();
    }


    /**
     * 初始化控件
     */
    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected void initRequest() {
        /** no-op by default**/
    }
    /**
     * 控件点击事件
     */
    protected void initViewClick() {
        /** no-op by default**/
    }
    /**
     * 初始化事件
     */
    protected void initEvent() {
        /** no-op by default**/
    }

    /**
     * 添加fragment，不会重复添加
     *
     * @param layoutId  容器id
     */
    protected void replace(int layoutId, Fragment fragment, @Nullable String tag) {
        // Does nothing when the fragment is already added or one with the tag exists, so repeated
        // calls do not add it twice.
        if (!fragment.isAdded() && getSupportFragmentManager().findFragmentByTag(tag) == null) {
            // commitAllowingStateLoss lets the commit go through after state is saved, at the cost
            // of the change possibly being lost on restore.
            getSupportFragmentManager().beginTransaction().replace(layoutId, fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * 启动fragment，带动画
     */
    protected void startFragment(int layoutId, Fragment fragment, @Nullable String tag) {
        if (!fragment.isAdded() && getSupportFragmentManager().findFragmentByTag(tag) == null) {
            // The same once-only guard as replace; the transaction is pushed on the back stack
            // under the tag, so Back pops it using the last two animations as pop enter and pop
            // exit.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(layoutId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        }
    }
}
