/*
 * Runs the app's main screen in one of two forms, chosen by the inflated layout. If the layout has
 * a ViewPager with id main_view_pager, a TabLayout-driven pager of three tabs is set up and
 * nothing else. Otherwise a five-entry side menu of TextViews swaps fragments in main_fl_container
 * as each entry gains focus, and D-pad key listeners and EventBus events (OffsetState, CountState,
 * NameState) steer that focus and the background image. switchFragment hides every created
 * fragment and shows or lazily adds the chosen one in one transaction, while the mIs*Focus flags
 * are shared state that decide whether a focus gain switches. onResume requests data each time,
 * refreshing the token first when the screen was opened from the splash page.
 */
package com.lornelia.cloud.app.home.newhomepage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lornelia.base.io.DLFailLog
import com.lornelia.cloud.R
import com.lornelia.cloud.app.home.fragment.GameLibFragment
import com.lornelia.cloud.app.home.fragment.HistoryFragment
import com.lornelia.cloud.app.home.fragment.HomeFragment
import com.lornelia.cloud.app.home.fragment.MineFragment
import com.lornelia.cloud.app.home.fragment.RechargeFragment
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity
import com.lornelia.cloud.app.testserver.speedtest2.SpeedTestManager
import com.lornelia.cloud.bean.MainMenuBean
import com.lornelia.cloud.bean.SimpleResult
import com.lornelia.cloud.core.base.BaseAcitivity
import com.lornelia.cloud.event.MessageReceivedEvent
import com.lornelia.cloud.event.NameState
import com.lornelia.cloud.event.CountState
import com.lornelia.cloud.event.OffsetState
import com.lornelia.cloud.global.tab.TabConfig
import com.lornelia.cloud.home.HomeTabItem
import com.lornelia.cloud.home.HomeTabPagerAdapter
import com.lornelia.cloud.log.Logger
import com.lornelia.cloud.log.api.DLLogApi
import com.lornelia.cloud.log.callback.LogCallback
import com.lornelia.cloud.mode.AccountLogin
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.DeviceUtil
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.RxBus
import com.lornelia.cloud.util.ScreenUtils
import com.lornelia.cloud.util.StringUtils
import com.lornelia.cloud.util.LoginManager
import com.lornelia.cloud.util.UserSessionHelper
import com.lornelia.cloud.wiget.dialog.LoadingDialog
import com.lornelia.cloud.wiget.dialog.OneButtonDialog
import com.lornelia.dlbaselib.immersion.ImmersionBar
import com.lornelia.dlbaselib.util.DensityUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class HomePageActivityNew : BaseAcitivity<HomePagePresenterNew>(), HomePageContractNew.View {

    companion object {
        @JvmField
        var mToTop = false

        /**
         * Number of 67dp columns that fit in the fragment container, minus one. It is computed
         * once the container is laid out in initViews and is 0 before that; being static, it holds
         * the value from whichever instance computed it last.
         */
        @JvmField
        var mW = 0

        @JvmOverloads
        @JvmStatic
        fun launch(context: Context, isFromSplash: Boolean = false, tabPosition: Int = TabConfig.DEFAULT_TAB_POSITION) {
            val intent = Intent(context, HomePageActivityNew::class.java)
            intent.putExtra("com.lornelia.cloud.activity.KEY_FROM_SPLASH_PAGE", isFromSplash)
            intent.putExtra("tab_position", tabPosition)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task has the activities above
         * it finished instead of a second copy stacking on top; the "path" extra rides along on
         * the intent.
         */
        @JvmStatic
        fun finishAndLaunch(context: Context, path: String?) {
            val intent = Intent(context, HomePageActivityNew::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }

        @JvmStatic
        fun finishAndLaunch(context: Context) {
            val intent = Intent(context, HomePageActivityNew::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * Side-menu fragments are created lazily by switchFragment the first time their entry is
     * chosen, then only hidden and shown; this class never removes them.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mGameLibFragment: GameLibFragment? = null
    private var mHistoryFragment: HistoryFragment? = null
    private var mRechargeFragment: RechargeFragment? = null
    private var mMineFragment: MineFragment? = null
    var mRootFrameLayout: ConstraintLayout? = null
    /**
     * These views are assigned only in the side-menu form, so reading them in the pager form
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mLL: LinearLayoutCompat
    lateinit var mTvHome: TextView
    lateinit var mTvGameLib: TextView
    lateinit var mTvHistory: TextView
    lateinit var mTvRecharge: TextView
    lateinit var mTvMine: TextView
    lateinit var mTvTime: TextView
    var mBg: ImageView? = null
    var mIvBg: ImageView? = null
    lateinit var mAlphaAnimation: AlphaAnimation

    private var mStartLoadingDialog: LoadingDialog? = null
    /**
     * Last background URL received through NameState; the "首页" branch of switchFragment reloads
     * it, and an empty value means the default image.
     */
    var mBgUrl = ""
    /**
     * Captured once, when the activity object is constructed.
     */
    private val mUserType = LoginManager.getUserType()
    /**
     * True while a token refresh is pending: set from the splash extra, cleared in
     * refreshTokenResult, and it holds back the speed test in msgReceiver.
     */
    var mIsNeedRefreshData = false

    private var mNetManager: ConnectivityManager? = null
    /**
     * A focus listener switches only while its entry's flag is true. switchFragment sets the other
     * entries' flags to true; the "首页" branch and onUpdateFocusFragmentEvent also clear the chosen
     * entry's flag, so focusing it again does not rebuild the transaction.
     */
    var mIsHomeFocus = true
    var mIsGameLibFocus = true
    var mIsHistoryFocus = true
    var mIsRechargeFocus = true
    var mIsMineFocus = true
    /**
     * Last name passed to switchFragment, including names that match no branch.
     */
    var mSelectTvStr = ""

    /**
     * Registered in initViews and unregistered in onDestroy; it handles both actions added in
     * registerMsgReceiver.
     */
    private val msgReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.logValue("onReceive")
            if ("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION" == intent.action) {
                RxBus.getInstance().post(MessageReceivedEvent::class.java)
            } else if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                (if (mNetManager == null) context.getSystemService(Context.CONNECTIVITY_SERVICE)
                        .also { mNetManager = it as ConnectivityManager? } else mNetManager!!)
                // The ConnectivityManager is fetched once and cached in mNetManager;
                // activeNetworkInfo is null when no network is active, which the next check
                // covers.
                val info = mNetManager!!.activeNetworkInfo
                if (info != null && info.isAvailable) {
                    // The speed test starts only when a network is available, no token refresh is
                    // pending and LoginManager.isAutoSelectIdc() is true.
                    if (!mIsNeedRefreshData && LoginManager.isAutoSelectIdc()) {
                        SpeedTestManager.getInstance().startSpeedTest()
                    }
                }
            }
        }
    }

    /**
     * Hides each fragment created so far and skips the null ones, so the branch of switchFragment
     * that follows leaves exactly one of them visible.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        mHomeFragment?.let {
            transaction.hide(it)
        }
        mGameLibFragment?.let {
            transaction.hide(it)
        }
        mHistoryFragment?.let {
            transaction.hide(it)
        }
        mRechargeFragment?.let {
            transaction.hide(it)
        }
        mMineFragment?.let {
            transaction.hide(it)
        }
    }

    /**
     * Transparent status bar with light icons; with fitsSystemWindows(false) the content is drawn
     * under it.
     */
    private fun initImmersionBar() {
        supportFragmentManager.findFragmentByTag("gamelib_menu")
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.transparent)
            .init()
    }

    /**
     * While mIsNeedRefreshData is set, every call asks the presenter again, because only
     * refreshTokenResult clears the flag; the result comes back through refreshTokenResult.
     */
    private fun refreshData() {
        if (mIsNeedRefreshData) {
            mPresenter.refreshToken()
            return
        }
        if (StringUtils.equals(mUserType, LoginManager.getUserType())) {
        }
    }

    /**
     * One receiver listens for both the message action and connectivity changes.
     */
    private fun registerMsgReceiver() {
        val intentFilter = IntentFilter("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION")
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(msgReceiver, intentFilter)
    }

    /**
     * 数据请求
     */
    private fun requestData() {
        // The token step runs only for a logged-in user; the recharge URL loads either way.
        if (AppUtils2.isLoggedIn()) {
            refreshData()
        }
        // 加载充值url
        mPresenter?.loadRechargeUrl()
    }

    /**
     * Returns early when the activity is finishing. The dialog is reused if one exists, and the
     * Handler, created on the main thread, hides it 2000 ms later.
     */
    private fun showStartLoading() {
        if (isFinishing) return
        if (mStartLoadingDialog == null) {
            mStartLoadingDialog = LoadingDialog(this)
        }
        mStartLoadingDialog!!.showWithMessage("")
        Handler().postDelayed(object : Runnable {
            override fun run() {
                hideStartLoading()
            }
        }, 2000)
    }

    /**
     * Dismisses only while the dialog is showing and the activity is still alive, then drops the
     * reference so the next showStartLoading builds a new dialog; a dialog that is not showing is
     * kept.
     */
    fun hideStartLoading() {
        if (mStartLoadingDialog != null) {
            if (mStartLoadingDialog!!.isShowing && !isFinishing && !isDestroyed) {
                mStartLoadingDialog!!.dismiss()
                mStartLoadingDialog = null
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Opened from the splash, a signed-in user's token is refreshed before anything else.
        mIsNeedRefreshData = intent.getBooleanExtra("com.lornelia.cloud.activity.KEY_FROM_SPLASH_PAGE", false)
        // The splash flag has to be read before anything triggers requestData, since refreshData
        // checks it.
        showStartLoading()
        initImmersionBar()
        // Fade from 20% to full opacity over 600 ms, played on the background image when a new URL
        // arrives in onMainEvent.
        mAlphaAnimation = AlphaAnimation(0.2f, 1.0f)
        mAlphaAnimation.setDuration(600)
        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", false)
        ImmersionBar.with(this).init()
        AppConstants.pendingCount = DeviceUtil.detect(this)
        registerMsgReceiver()

        // Both outcomes of the login log are ignored.
        DLLogApi.getInstance().logLogin("2", object : LogCallback {
            override fun onLogSuccess(res: SimpleResult) {

            }

            override fun onLogFailed(failLog: DLFailLog) {
            }

        })
        val fr = findViewById<FrameLayout>(R.id.main_fl_container)
        // Posted so it runs after the container is laid out and getWidth() is non-zero. For
        // example, 1920 px at density 1.5 gives 1920 / 100.5 = 19.1, which truncates to 19, so mW
        // = 18.
        fr.post(object : Runnable {
            override fun run() {
                ScreenUtils.getScreenWidth().toString()
                ScreenUtils.getScreenHeight().toString()
                fr.getWidth().toString()
                (70 * this@HomePageActivityNew.resources.displayMetrics.density).toString()
                DensityUtil.dpToPx(67f).toString()
                // 按 67dp 一格计算容器可容纳的列数
                mW =  (fr.getWidth().toFloat() / (67 * this@HomePageActivityNew.resources.displayMetrics.density)).toInt() - 1
            }
        })
        // Phone form (the layout of a phone-sized portrait screen holds a pager instead of the side
        // menu): the tabs of HomeTabPagerAdapter; the side-menu wiring below is the TV's only.
        val pager = findViewById<ViewPager?>(R.id.main_view_pager)
        // Returning here leaves every menu view unassigned and skips EventBus registration, so
        // none of the menu events below reach this form.
        if (pager != null) {
            initTabPager(pager)
            return
        }
        mLL = findViewById(R.id.main_tab_rec)
        mTvHome = findViewById(R.id.item_main_menu_tv_home)
        mTvGameLib = findViewById(R.id.item_main_menu_tv_gamelib)
        mTvHistory = findViewById(R.id.item_main_menu_tv_history)
        mTvRecharge = findViewById(R.id.item_main_menu_tv_recharge)
        mTvMine = findViewById(R.id.item_main_menu_tv_mine)

        mTvTime = findViewById(R.id.main_tv_time)
        mBg = findViewById(R.id.main_bg1)
        mIvBg = findViewById(R.id.main_iv_bg)
        // The subscribers below touch the menu TextViews, so registration comes after they are
        // found.
        EventBus.getDefault().register(this)
        // A listener switches only on gaining focus while its flag is true; losing focus does
        // nothing.
        mTvHome.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (mIsHomeFocus && hasFocus) {
                    switchFragment("首页")
                }
            }

        })
        mTvGameLib.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (mIsGameLibFocus && hasFocus) {
                    switchFragment("游戏库")
                }
            }

        })
        mTvHistory.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (mIsHistoryFocus && hasFocus) {
                    switchFragment("历史玩过")
                }
            }

        })
        mTvRecharge.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (mIsRechargeFocus && hasFocus) {
                    switchFragment("充值")
                }
            }

        })
        mTvMine.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (mIsMineFocus && hasFocus) {
                    switchFragment("个人中心")
                }
            }

        })


        // Focusing the home entry fires its listener, whose flag starts true, so
        // switchFragment("首页") adds HomeFragment as the first page.
        mTvHome.requestFocus()
        // D-pad right on key-down gives the entry its selected background and asks HomeFragment to
        // refresh its first page. Consuming the down event stops the default focus search, and
        // key-up passes through.
        mTvHome.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(
                v: View?,
                keyCode: Int,
                event: KeyEvent
            ): Boolean {
                val isKeyDown = event.action != KeyEvent.ACTION_UP
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (isKeyDown) {
                        mTvHome.setBackgroundResource(R.drawable.shape_main_menu_bg_f)
                        mHomeFragment?.refreshFirstPage()
                        return true
                    }
                    return false
                }
                return false
            }
        })

        // Right on key-down hands focus work to the game-library fragment's tabs. Down, down-right
        // or down-left while logged out shows the login hint and keeps focus here; this runs on
        // both key-down and key-up.
        mTvGameLib.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(
                v: View?,
                keyCode: Int,
                event: KeyEvent
            ): Boolean {
                val isKeyDown = event.action != KeyEvent.ACTION_UP
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (isKeyDown) {
                        mTvGameLib.setBackgroundResource(R.drawable.shape_main_menu_bg_f)
                        mGameLibFragment?.requestTabFocus()
                        return true
                    }
                    return false
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_LEFT) {
                    if (!AppUtils2.isLoggedIn()) {
                        AppUtils2.showLoginHint(this@HomePageActivityNew)
                        mTvGameLib.requestFocus()
                        return true
                    }
                }
                return false
            }
        })

        // Right on key-down only restyles the entry; returning false lets normal focus navigation
        // go on.
        mTvHistory.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(
                v: View?,
                keyCode: Int,
                event: KeyEvent
            ): Boolean {
                val isKeyUp = event.action == KeyEvent.ACTION_UP
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (!isKeyUp) {
                        mTvHistory.setBackgroundResource(R.drawable.shape_main_menu_bg_f)

                    }
                    return false
                }
                return false
            }
        })

        // Same as the history entry: restyles on key-down and lets the key pass.
        mTvMine.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(
                v: View?,
                keyCode: Int,
                event: KeyEvent
            ): Boolean {
                val isKeyUp = event.action == KeyEvent.ACTION_UP
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (!isKeyUp) {
                        mTvMine.setBackgroundResource(R.drawable.shape_main_menu_bg_f)

                    }
                    return false
                }
                return false
            }
        })
    }

    /**
     * The phone form's tabs: HomeTabPagerAdapter builds each page from its position (home, game,
     * cloud: the default tab indices), and "tab_position" (SplashActivity, launch) picks the page
     * shown first.
     */
    private fun initTabPager(pager: ViewPager) {
        val tabs = listOf(
            HomeTabItem(getString(R.string.main_tab_home), null, null, true),
            HomeTabItem(getString(R.string.main_tab_gamelib), null, null, false),
            HomeTabItem(getString(R.string.main_tab_my_game_lib), null, null, false)
        )
        pager.adapter = HomeTabPagerAdapter(supportFragmentManager, tabs)
        findViewById<TabLayout>(R.id.main_tab_layout).setupWithViewPager(pager)
        // ViewPager clamps an out-of-range index, so a tab_position of 5 with three tabs shows the
        // last tab and -1 shows the first.
        pager.currentItem = intent.getIntExtra("tab_position", TabConfig.DEFAULT_TAB_POSITION)
    }

    /**
     * The five side-menu labels carry indices 0 to 4 in the same order as the values handled by
     * onUpdateFocusFragmentEvent and onSwitchFragmentEvent.
     */
    fun loadTabItems(): ArrayList<MainMenuBean> {
        val mainMenuBeans: ArrayList<MainMenuBean> = ArrayList()
        mainMenuBeans.add(MainMenuBean("首页", 0,true))
        mainMenuBeans.add(MainMenuBean("游戏库", 1))
        mainMenuBeans.add(MainMenuBean("历史玩过", 2))
        mainMenuBeans.add(MainMenuBean("充值", 3))
        mainMenuBeans.add(MainMenuBean("个人中心", 4))
        return mainMenuBeans
    }



    override fun initEvent() {

    }

    /**
     * Returns true after opening QuickLoginActivity when the user type is "visitor", so the caller
     * can stop what it was doing; any other user type returns false and opens nothing.
     */
    fun loginIfVisitor(): Boolean {
        if (LoginManager.getUserType() == "visitor") {
            QuickLoginActivity.start5(this, 1)
            return true
        }
        return false
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; the
     * catch swallows it, but dismissLoginHint is then skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        EventBus.getDefault().unregister(this)
        try {
            unregisterReceiver(msgReceiver)
            AppUtils2.dismissLoginHint()
        } catch (e: Exception) {
        }
    }

    /**
     * Back is always consumed. While the game library is visible it returns focus to that
     * fragment's tab layout; otherwise two presses within 2000 ms finish the activity. With
     * mExitTime at 0, a press at 10000 ms shows the toast and stores 10000, and a press at 11500
     * ms (1500 ≤ 2000) finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mGameLibFragment?.isVisible == true) {
                mGameLibFragment?.apply {
                    postCurrentIndex()
                    tabLayout.requestFocus()
                }
            }  else {
                val mCurTime = System.currentTimeMillis()
                if (mCurTime - mExitTime > 2000) {
                    mExitTime = mCurTime
                    showToast("再按一次退出应用")
                } else {
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Time of the last back press that showed the exit toast, in ms.
     */
    private var mExitTime: Long = 0

    /**
     * Popups of the home page (ads and the like) wait here and show one at a time: the next one
     * shows when the one before calls exeNextAction.
     */
    private val actionQueue = java.util.LinkedList<() -> Unit>()
    /**
     * True from the moment an action is started until exeNextAction finds the queue empty.
     */
    private var actionRunning = false

    /**
     * Runs the action at once when nothing is running; otherwise it waits its turn. An action that
     * never calls exeNextAction keeps every later one waiting.
     */
    fun addActionQueue(action: () -> Unit) {
        actionQueue.add(action)
        if (!actionRunning) {
            exeNextAction()
        }
    }

    /**
     * poll returns null on an empty queue, which clears actionRunning so the next addActionQueue
     * starts right away.
     */
    fun exeNextAction() {
        val next = actionQueue.poll()
        actionRunning = next != null
        next?.invoke()
    }

    fun closeVerifiedDialog(msg: String?) {
    }

    /**
     * "HOME2ADAPTER" resets to the default image without touching mBgUrl, and a URL equal to
     * mBgUrl is ignored. A new URL starts the fade and loads 200 ms later, and a null or empty
     * name shows the default image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: NameState) {
        if (event.name.equals("HOME2ADAPTER", false)) {
            mIvBg?.setImageResource(R.mipmap.main_default_bg)
            return
        }
        if (mBgUrl == event.name) return
        mBgUrl = event.name ?: ""
        if (!mBgUrl.isNullOrEmpty()) {
            mIvBg?.startAnimation(mAlphaAnimation)
            mIvBg?.postDelayed(object : Runnable {
                override fun run() {
                    // Loads event.name as captured, not mBgUrl, which a later event may already
                    // have replaced.
                    GlideUtils.loadAutoPlaceholder(this@HomePageActivityNew, event.name, mIvBg)
                }
            }, 200)
        } else {
            mIvBg?.setImageResource(R.mipmap.main_default_bg)
        }
    }

    override fun onNetChangeListener(status: Int) {
        Logger.logValue(status)
    }

    /**
     * Runs on every resume, so the token step repeats until refreshTokenResult clears the flag.
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }

    fun refreshUnReadCount() {
    }

    /**
     * A null time string is shown as empty text.
     */
    override fun setDateTime(timeString: String?) {
        mTvTime.text = timeString ?: ""
    }

    /**
     * The flag is cleared first, whatever the outcome. On success the stored phone number and
     * password are reported; on failure the dialog's only button clears user data, opens quick
     * login and finishes this screen.
     */
    override fun refreshTokenResult(isSuccess: Boolean) {
        mIsNeedRefreshData = false
        if (isSuccess) {
            val username = AppPrefs.getPrefFrom(this, "UserPhoneNum", "") as String
            val passWord = AppPrefs.getPrefFrom(this, "UserPsw", "") as String
            AccountLogin.reportLoginBusiness(username, passWord, mContext)
        } else {
            OneButtonDialog.showWithListener((this@HomePageActivityNew), getString(R.string.autoLogin_failed), object : OneButtonDialog.OneButtonClickListener {
                override fun oneBtnClicked() {
                    UserSessionHelper.clearUserData(mContext, true)
                    QuickLoginActivity.start5(mContext, 1)
                    finish()
                }
            })
        }
    }

    /**
     * Values 0 to 4 select the entries in loadTabItems order: the chosen entry's flag goes false
     * and the rest true. Its focus gain then does not switch fragments, only restyles, focuses and
     * shakes it, and other values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFocusFragmentEvent(event: OffsetState) {

        when (event.value) {
            0 -> {
                mIsHomeFocus = false
                mIsMineFocus = true
                mIsGameLibFocus = true
                mIsHistoryFocus = true
                mIsRechargeFocus = true
                mTvHome.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mTvHome.requestFocus()
                AppUtils2.shakeView(mTvHome)
            }
            1 -> {
                mIsHomeFocus = true
                mIsMineFocus = true
                mIsGameLibFocus = false
                mIsHistoryFocus = true
                mIsRechargeFocus = true
                mTvGameLib.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mTvGameLib.requestFocus()
                AppUtils2.shakeView(mTvGameLib)
            }
            2 -> {
                mIsHomeFocus = true
                mIsMineFocus = true
                mIsGameLibFocus = true
                mIsHistoryFocus = false
                mIsRechargeFocus = true
                mTvHistory.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mTvHistory.requestFocus()
                AppUtils2.shakeView(mTvHistory)
            }
            3 -> {
                mIsHomeFocus = true
                mIsMineFocus = true
                mIsGameLibFocus = true
                mIsHistoryFocus = true
                mIsRechargeFocus = false
                mTvRecharge.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mTvRecharge.requestFocus()
                AppUtils2.shakeView(mTvRecharge)
            }
            4 -> {
                mIsHomeFocus = true
                mIsMineFocus = false
                mIsGameLibFocus = true
                mIsHistoryFocus = true
                mIsRechargeFocus = true
                mTvMine.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mTvMine.requestFocus()
                AppUtils2.shakeView(mTvMine)
            }
        }


    }

    /**
     * Sets the entry's flag true before focusing, so a focus gain runs switchFragment. If the
     * entry already has focus there is no focus change, and nothing switches; other values do
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchFragmentEvent(event: CountState) {

        when (event.value) {
            0 -> {
                mIsHomeFocus = true
                mTvHome.requestFocus()
            }
            1 -> {
                mIsGameLibFocus = true
                mTvGameLib.requestFocus()
            }
            2 -> {
                mIsHistoryFocus = true
                mTvHistory.requestFocus()
            }
            3 -> {
                mIsRechargeFocus = true
                mTvRecharge.requestFocus()
            }
            4 -> {
                mIsMineFocus = true
                mTvMine.requestFocus()
            }
        }

    }

    /**
     * Hides every created fragment, then the matching branch restyles the menu, resets flags and
     * shows or adds one fragment. A name that matches no branch, such as the default "", still
     * hides everything and commits, leaving the container empty. Only "首页" shows mBg and the saved
     * background; the others hide mBg and show the default image.
     */
    fun switchFragment(name: String = "") {
        mSelectTvStr = name
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        when (name) {
            "首页" -> {
                mIsHomeFocus = false
                mTvHome.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mIsRechargeFocus = true
                mIsHistoryFocus = true
                mIsMineFocus = true
                mIsGameLibFocus = true
                mTvGameLib.setBackgroundResource(0)
                mTvHistory.setBackgroundResource(0)
                mTvRecharge.setBackgroundResource(0)
                mTvMine.setBackgroundResource(0)
                mBg?.visibility = View.VISIBLE
                // An empty mBgUrl falls back to the default image.
                if (TextUtils.isEmpty(mBgUrl)) {
                    mIvBg?.setImageResource(R.mipmap.main_default_bg)
                } else {
                    GlideUtils.loadAutoPlaceholder(this, mBgUrl, mIvBg)
                }

                // The first choice of an entry adds its fragment with a tag; later choices show
                // the same instance, so its state survives switching.
                if (mHomeFragment != null) {
                    transaction.show(mHomeFragment!!)
                } else {
                    mHomeFragment = HomeFragment.newInstance()
                    transaction.add(R.id.main_fl_container, mHomeFragment!!, "home")
                }
            }
            "游戏库" -> {
                mTvGameLib.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mIsRechargeFocus = true
                mIsHistoryFocus = true
                mIsMineFocus = true
                mIsHomeFocus = true
                mTvHome.setBackgroundResource(0)
                mTvHistory.setBackgroundResource(0)
                mTvRecharge.setBackgroundResource(0)
                mTvMine.setBackgroundResource(0)
                mBg?.visibility = View.GONE
                mIvBg?.setImageResource(R.mipmap.main_default_bg)
                if (mGameLibFragment != null) {
                    transaction.show(mGameLibFragment!!)
                } else {
                    mGameLibFragment = GameLibFragment.newInstance()
                    transaction.add(R.id.main_fl_container, mGameLibFragment!!, "gamelib_menu")
                }
            }
            "充值" -> {
                mTvRecharge.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mIsGameLibFocus = true
                mIsHistoryFocus = true
                mIsMineFocus = true
                mIsHomeFocus = true
                mTvHome.setBackgroundResource(0)
                mTvGameLib.setBackgroundResource(0)
                mTvHistory.setBackgroundResource(0)
                mTvMine.setBackgroundResource(0)
                mBg?.visibility = View.GONE
                mIvBg?.setImageResource(R.mipmap.main_default_bg)
                if (mRechargeFragment != null) {
                    transaction.show(mRechargeFragment!!)
                } else {
                    mRechargeFragment = RechargeFragment.newInstance()
                    transaction.add(R.id.main_fl_container, mRechargeFragment!!, "recharge")
                }
            }
            "历史玩过" -> {
                mTvHistory.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mIsRechargeFocus = true
                mIsGameLibFocus = true
                mIsMineFocus = true
                mIsHomeFocus = true
                mTvHome.setBackgroundResource(0)
                mTvGameLib.setBackgroundResource(0)
                mTvRecharge.setBackgroundResource(0)
                mTvMine.setBackgroundResource(0)
                mBg?.visibility = View.GONE
                mIvBg?.setImageResource(R.mipmap.main_default_bg)
                if (mHistoryFragment != null) {
                    transaction.show(mHistoryFragment!!)
                } else {
                    mHistoryFragment = HistoryFragment.newInstance()
                    transaction.add(R.id.main_fl_container, mHistoryFragment!!, "history")
                }
            }
            "个人中心" -> {
                mTvMine.setBackgroundResource(R.drawable.shape_main_menu_bg)
                mIsRechargeFocus = true
                mIsHistoryFocus = true
                mIsGameLibFocus = true
                mIsHomeFocus = true
                mTvHome.setBackgroundResource(0)
                mTvGameLib.setBackgroundResource(0)
                mTvHistory.setBackgroundResource(0)
                mTvRecharge.setBackgroundResource(0)
                mBg?.visibility = View.GONE
                mIvBg?.setImageResource(R.mipmap.main_default_bg)
                if (mMineFragment != null) {
                    transaction.show(mMineFragment!!)
                } else {
                    mMineFragment = MineFragment.newInstance()
                    transaction.add(R.id.main_fl_container, mMineFragment!!, "mine")
                }
            }
        }
        // Hides and the show or add go out together in one commit, which runs asynchronously after
        // this call.
        transaction.commit()
    }


}
