/*
 * Shows the user's online remote computers in a swipeable pager with a dot indicator, and drives
 * the steps that lead from a chosen computer to a streaming session. Startup checks the network,
 * loads the qualification info, logs the device in when phone-state permission is held and fetches
 * the speed-test server list. The presenter answers through the ConnectContract.ConnectView
 * callbacks, which continue the chain: device login leads to the device list, a speed result can
 * be committed, the commit leads to connectComputer, and a session key leads to
 * GameStreamActivity. Fields such as deviceId, selectedComputer, qualificationInfo and
 * connectRetryCode are written by earlier callbacks and read by later ones, so those callbacks
 * depend on that order. A shared loading dialog is closed on result and error paths, and the
 * fragment also fills banner items and reacts to a restart-countdown event and a computer-refresh
 * event.
 */
package com.lornelia.cloud.app.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.cloud.R;
import com.lornelia.cloud.CloudSpeedTestHelper;
import com.lornelia.cloud.app.imwebsocket.WebSocketBootstrap;
import com.lornelia.cloud.app.testserver.widget.CloudComputerTestServerDialog;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerBean;
import com.lornelia.cloud.bean.ComputerConnectBean;
import com.lornelia.cloud.bean.ComputerDeviceBean;
import com.lornelia.cloud.bean.ComputerDeviceList;
import com.lornelia.cloud.bean.ConnectComputerBean;
import com.lornelia.cloud.bean.LoginDeviceInfo;
import com.lornelia.cloud.bean.QualificationInfo;
import com.lornelia.cloud.bean.TransferSpeedList;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.core.base.BaseListFragment;
import com.lornelia.cloud.data.io.connection.SpeedListRes;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.dialog.AlertDialog;
import com.lornelia.cloud.event.ComputerRefreshEvent;
import com.lornelia.cloud.home.adapter.ComputerPagerAdapter;
import com.lornelia.cloud.home.contract.ConnectContract;
import com.lornelia.cloud.module.computer.event.StartCountDownEvent;
import com.lornelia.cloud.desktop.connect.DesktopConnectPresenter;
import com.lornelia.cloud.frame.common.callback.PermissionCallback;
import com.lornelia.cloud.util.ParseUtils2;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.VoiceLog;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.ServerUrls2;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.util.BannerNavigator;
import com.lornelia.cloud.callback.ViewListener;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.cloud.wiget.view.RoundAngleFrameLayout;
import com.lornelia.cloud.wiget.view.banner.BGABanner;
import com.lornelia.dlbaselib.util.PermissionRequest;
import com.lornelia.dlbaselib.util.ToastUtil2;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.GsonUtil;
import com.lornelia.gamestream.core.bean.ConfigInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.LDNetDiagnoService.LDNetUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RemoteComputerFragment extends BaseListFragment<DesktopConnectPresenter>
        implements ConnectContract.ConnectView, BGABanner.Adapter<View, BannerBean> {

    private static final String TAG = "RemoteComputerFragment";

    /**
     * The connect and refresh frames swap their background drawable on focus change, as set up in
     * initEvent.
     */
    @BindView(R.id.tv_connect_computer)
    FrameLayout flConnectComputer;
    @BindView(R.id.ll_have_computer)
    LinearLayout llHaveComputer;
    @BindView(R.id.ll_no_computer)
    LinearLayout llNoComputer;
    @BindView(R.id.ll_indicator)
    LinearLayout mLlIndicator;
    @BindView(R.id.vp_computer)
    ViewPager mViewPager;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_no_computer_des)
    TextView tvNoComputerDes;
    @BindView(R.id.tv_refuse_connect)
    TextView tvRefuseConnect;
    @BindView(R.id.remote_computer_search_my_device)
    FrameLayout flRefreshComputer;
    @BindView(R.id.tv_status)
    TextView tvStatus;


    /**
     * Pages one ComputerDeviceBean per online computer; its count also bounds the indicator loop
     * in updateSelectedComputer.
     */
    private ComputerPagerAdapter pagerAdapter;

    /**
     * Mirror of the computers given to the pager, indexed by page position; updateSelectedComputer
     * reads it, so it must hold the same items in the same order as the adapter.
     */
    private List<ComputerDeviceBean> computerList;

    /**
     * Computer on the current page; null until the first non-empty device list, and the connect
     * calls read its unique id or IP list.
     */
    private ComputerDeviceBean selectedComputer;

    /**
     * Device id from onDeviceLogin, sent with the device-list, connect-info, speed and connect
     * requests; null before a login succeeds.
     */
    private String deviceId;

    /**
     * Last answer from getQualificationInfo; a non-null expire time is what lets
     * handleConnectStatus query connect info instead of showing the payment dialog.
     */
    private QualificationInfo qualificationInfo;
    /**
     * One loading dialog shared by the search and connect flows; result and error callbacks
     * dismiss it only if it is showing and the activity is not finishing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Servers from showSpeedList; the speed test runs only when this holds at least one entry.
     */
    private ArrayList<TransferSpeedList.Bean> speedList;
    /**
     * Set by the speed-test callback in runSpeedTest, together with speedTestResult and idcIndex.
     */
    private CloudComputerTestServerDialog testServerDialog;
    private String speedTestResult;
    private boolean initialized = false;
    /**
     * Set only by searchDevices; once true, empty device lists and page resets show a toast,
     * before that they only switch to the empty view.
     */
    private boolean searchStarted = false; // 是否有过搜索动作
    /**
     * Dialog whose message startCountdown rewrites on each tick; built by
     * showRestartCountdownDialog and dismissed at the end of the countdown and in onPause.
     */
    private AlertDialog connectErrorDialog;
    private ScheduledExecutorService countdownExecutor;
    /**
     * Starting value of countdownSeconds, restored after the last tick and in onPause.
     */
    private static final int DEFAULT_COUNTDOWN_SECONDS = 7;
    /**
     * At most five banners from the last showBanners call; cleared and refilled on each call.
     */
    private final List<BannerBean> banners = new ArrayList<>();
    /**
     * 从充值页返回后是否需要重新获取套餐信息
     */
    private boolean reopenOnResume = false;

    @Override
    public int getLayoutById() {
        return R.layout.fragment_remote_computer_new;
    }

    /**
     * Ticks once a second, with the first tick at once because the initial delay is 0. Example:
     * from 7 the ticks write 6, 5, 4, 3, 2, 1 and 0 into the dialog; the seventh tick, about six
     * seconds after start, finds 0 < 1, shuts the executor down, dismisses the dialog if the
     * activity is alive and restores 7.
     */
    private void startCountdown() {
        // A new executor is made on each start and replaces the field, after the previous one is
        // shut down. onPause and the final tick shut down only the one held here.
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
        }
        // Only one task is scheduled, and scheduleWithFixedDelay never overlaps runs of the same
        // task, so ticks run one after another.
        countdownExecutor = new ScheduledThreadPoolExecutor(6);
        countdownExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                if (connectErrorDialog != null) {
                    VoiceLog.log("倒计时的时间：" + countdownSeconds);
                    connectErrorDialog.setMessage(mActivity.getResources().getString(R.string.service_restart, String.valueOf(countdownSeconds)));
                }
                if (countdownSeconds < 1) {
                    countingDown = false;
                    // Shutting down from inside the task stops all further ticks once this run
                    // ends.
                    countdownExecutor.shutdown();
                    if (connectErrorDialog != null
                            && !mActivity.isFinishing()
                            && !mActivity.isDestroyed()) {
                        connectErrorDialog.dismiss();
                    }
                    // Restored so the next countdown starts from the default again.
                    countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
                    VoiceLog.log("倒计时的时间：" + countdownSeconds);
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Returns the page to its empty state after a failure: closes a showing loading dialog, hides
     * the pager and, only after a user-started search, reports that no device was found.
     */
    private void resetLoadingState() {
        if (loadingDialog != null
                && loadingDialog.isShowing()
                && !mActivity.isFinishing()) {
            loadingDialog.dismiss();
        }
        showComputerList(false);
        if (searchStarted) {
            showNoDeviceToast();
        }
    }

    /**
     * Fetch chain started from initViewAndData; without a network nothing is requested and the
     * page stays on the empty view shown just before this call.
     */
    private void loadInitialData() {
        if (!LDNetUtil.isNetworkConnected(mContext)) {
            return;
        }
        mPresenter.getQualificationInfo();
        // Device login needs the phone-state permission; without it no device list is fetched
        // here, and searchDevices is the path that asks for it.
        if (PermissionRequest.hasPermission(mActivity, PermissionRequest.Permission.PERMISSION_READ_PHONE_TYPE)) {
            mPresenter.deviceLogin(mContext);
        }
        // Mode 0 makes showSpeedList run the interactive speed test instead of passing the
        // converted server list straight on.
        speedTestMode = 0;
        mPresenter.getSpeedList();
    }

    /**
     * Information dialog with a single confirm button; the statistic is reported even when the
     * activity is finishing and the dialog is not shown.
     */
    private void showAssetDescDialog() {
        AlertDialog dialog = new AlertDialog(mActivity);
        dialog.setTitleText(getString(R.string.remote_computer_dialog_asset_des_title));
        dialog.setMessage(getString(R.string.remote_computer_dialog_asset_des_content));
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setCancelVisible(false);
        dialog.setConfirmText(getString(R.string.remote_computer_dialog_connect_know));
        dialog.setOnConfirmListener(dialog::dismiss);
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
        StatisticsReporter.reportTabButton("2");

    }


    @Override
    public void showConnecting() {
        // Starts the IP probe with the selected computer's first address; selectedComputer must
        // already be set by updateSelectedComputer.
        mPresenter.checkConnectStatus(selectedComputer.getIp().get(0));
    }

    /**
     * The retry code is kept for connectComputer. Code 1 skips further probing and queries
     * connect info at once. Any other code walks the selected computer's IP list one probe per
     * callback. Example: with ipIndex at its starting value of 1 and three IPs, the next callbacks
     * probe index 1, then index 2, and the third finds ipIndex == 3 == size, resets it to 0 and
     * moves on to the query.
     */
    @Override
    public void handleConnectStatus(int retryCode) {
        connectRetryCode = retryCode;
        if (retryCode == 1) {
            ipIndex = 0;
            mPresenter.queryConnectInfo(deviceId, selectedComputer.getUnique_id());
            return;
        }
        List<String> ipList = selectedComputer.getIp();
        // A single-IP computer goes straight to the decision, since showConnecting already probed
        // its only address.
        if (ipIndex == ipList.size() || ipList.size() == 1) {
            ipIndex = 0;
            // A qualification with an expire time permits the connect query; without one, the
            // loading dialog is closed and the payment dialog says the package cannot be used.
            if (qualificationInfo != null && qualificationInfo.getExpire_time() != null) {
                mPresenter.queryConnectInfo(deviceId, selectedComputer.getUnique_id());
            } else {
                if (loadingDialog != null
                        && loadingDialog.isShowing()
                        && !mActivity.isFinishing()) {
                    loadingDialog.dismiss();
                }
                showPaymentDialog("", getString(R.string.remote_computer_unable_to_enjoy_the_package));
            }
        } else {
            // Probes the next address and advances the index; the answer comes back into this
            // method.
            if (ipList.size() > 1 && ipIndex < ipList.size()) {
                mPresenter.checkConnectStatus(ipList.get(ipIndex));
                ipIndex++;
            } else {
                // Reached with an empty IP list or an index past its end; it makes the same
                // qualification decision as above.
                if (qualificationInfo != null && qualificationInfo.getExpire_time() != null) {
                    mPresenter.queryConnectInfo(deviceId, selectedComputer.getUnique_id());
                } else {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()
                            && !mActivity.isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    showPaymentDialog("", getString(R.string.remote_computer_unable_to_enjoy_the_package));
                }
            }
        }
    }

    @Override
    public void showConnectFailed() {
        showToast("断开连接成功");
    }

    @Override
    protected void initEvent() {
        // Creates the empty list and adapter that showDeviceList later fills.
        computerList = new ArrayList<>();
        pagerAdapter = new ComputerPagerAdapter(mContext);
        // Uses the adapter's count at creation, before any computers are set.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps selectedComputer, the labels and the indicator dots in step with
                // the visible page.
                updateSelectedComputer(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A StartCountDownEvent on the presenter's bus restarts the countdown, replacing any
        // running executor.
        mPresenter.addRxBusSubscribe(StartCountDownEvent.class, eventCountTimer -> {
            countingDown = true;
            startCountdown();
        });
        // A focused frame gets the focus background and gets the unfocused one back when focus
        // leaves.
        flConnectComputer.setOnFocusChangeListener((view, b) -> {
            if (b) {
                flConnectComputer.setBackgroundResource(R.drawable.bg_px_20_fouce);
            } else {
                flConnectComputer.setBackgroundResource(R.drawable.bg_px_20_un_fouce);
            }
        });
        flRefreshComputer.setOnFocusChangeListener((view, b) -> {
            if (b) {
                flRefreshComputer.setBackgroundResource(R.drawable.bg_px_20_fouce);
            } else {
                flRefreshComputer.setBackgroundResource(R.drawable.bg_px_20_un_fouce);
            }
        });
    }

    @Override
    protected void initViewAndData() {

        // Pairs with the unregister in onDestroy; it lets onComputerRefresh receive
        // ComputerRefreshEvent.
        EventBus.getDefault().register(this);
        // The page starts on the empty view until a device list with online computers arrives.
        showComputerList(false);
        loadInitialData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set when the payment dialog opens the recharge page; cleared here so the qualification
        // is reloaded only on the first resume after that.
        if (reopenOnResume) {
            reopenOnResume = false;
            mPresenter.getQualificationInfo();
        }
    }

    @OnClick({R.id.tv_connect_computer,
            R.id.remote_computer_search_my_device})
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Both targets only report their tab code and show the same toast.
        switch (v.getId()) {
            case R.id.remote_computer_search_my_device:
                StatisticsReporter.reportTabButton("5");
                showToast("功能暂未开放");
                break;
            case R.id.tv_connect_computer:
                StatisticsReporter.reportTabButton("7");
                showToast("功能暂未开放");
                break;
            default:
                break;
        }
    }

    @Override
    public void showBanners(@Nullable List<BannerBean> newBanners) {
        // Keeps at most five banners: from eight, subList(0, 5) keeps indexes 0 to 4, and the kept
        // items are copied into banners after it is cleared.
        int count = newBanners.size();
        if (count > 5) {
            newBanners = newBanners.subList(0, 5);
        }
        isSameBannerList(newBanners, banners);
        banners.clear();
        banners.addAll(newBanners);
    }

    /**
     * Binds one banner page with rounded corners from the px16 dimension and a stretched image; a
     * click type of 5 also shows the game-guide overlay with its icon, name and description.
     */
    @Override
    public void fillBannerItem(BGABanner banner, View itemView, @Nullable BannerBean bean, int position) {
        ((RoundAngleFrameLayout) itemView.findViewById(R.id.raf_layout))
                .setRadius((int) mContext.getResources().getDimension(R.dimen.px16));
        ImageView bannerImage = (ImageView) itemView.findViewById(R.id.iv_banner);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideUtils.loadAutoPlaceholder(mContext, bean.getBanner_image(), bannerImage);
        // 游戏引导类型的banner
        if (bean.getClick_type() == 5) {
            itemView.findViewById(R.id.baner_head_fr_game_guide).setVisibility(View.VISIBLE);
            GlideUtils.loadAutoPlaceholder(this, bean.getGame_icon(), (ImageView) itemView.findViewById(R.id.banner_head_iv_game_img));
            ((TextView) itemView.findViewById(R.id.banner_head_tv_game_name)).setText(bean.getGame_name());
            ((TextView) itemView.findViewById(R.id.banner_head_tv_game_describe)).setText(bean.getGame_desc());
            // The enter icon and the whole overlay both navigate to the same jump link but pass
            // different type codes, 13 and 12.
            itemView.findViewById(R.id.banner_head_iv_run_into)
                    .setOnClickListener(v -> BannerNavigator.navigate(mActivity, 13, bean.getJump_link(), null,
                            "", 0, "", "", ""));
            itemView.findViewById(R.id.baner_head_fr_game_guide)
                    .setOnClickListener(v -> BannerNavigator.navigate(mActivity, 12, bean.getJump_link(), null,
                            "", 0, "", "", ""));
        } else {
            // Any other click type hides the overlay.
            itemView.findViewById(R.id.baner_head_fr_game_guide).setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts lists as the same when their sizes match, a contains every element of b by equals,
     * and their toString forms have equal length. Example: [x, y] and [y, x] pass all three
     * checks; [x, x] and [x, y] have equal sizes but fail containsAll because y is missing from
     * the first.
     */
    private boolean isSameBannerList(List<BannerBean> a, List<BannerBean> b) {
        if (a == null && b != null) {
            return false;
        }
        if (a != null && b == null) {
            return false;
        }
        if (a.size() != b.size()) {
            return false;
        }
        if (!a.containsAll(b)) {
            return false;
        }
        return a.toString().length() == b.toString().length();
    }

    /**
     * Data-center index chosen in the speed-test callback; starts at 1.
     */
    private int idcIndex = 1;

    /**
     * Delivered on the main thread, so showConnectErrorDialog runs its dialog code at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComputerRefresh(ComputerRefreshEvent event) {
        showConnectErrorDialog();
    }

    /**
     * 0 runs the interactive speed test in showSpeedList; any other value converts the server list
     * and hands it to handleSpeedResult. loadInitialData resets it to 0.
     */
    private int speedTestMode = 0;

    /**
     * Shows at most one connect-error dialog at a time: connectErrorShowing is set when one is
     * shown and cleared only by its confirm button, so calls in between build a dialog but never
     * show it. On the main thread runOnUiThread runs the block at once, so an exception inside it
     * reaches the catch and a network toast appears instead.
     */
    public void showConnectErrorDialog() {
        if (mActivity != null) {
            try {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog dialog = new AlertDialog(mActivity);
                        dialog.setTitleText(mActivity.getResources().getString(R.string.remote_computer_dialog_connect_title));
                        dialog.setMessage(getString(R.string.remote_computer_dialog_connect_error));
                        dialog.setCancelVisible(false);
                        dialog.setConfirmText(mActivity.getResources().getString(R.string.remote_computer_dialog_connect_know));
                        dialog.setOnConfirmListener(() -> {
                            connectErrorShowing = false;
                            dialog.dismiss();
                        });
                        if (!mActivity.isFinishing()
                                && !mActivity.isDestroyed()
                                && !connectErrorShowing) {
                            connectErrorShowing = true;
                            dialog.show();
                        }
                    }
                });
            } catch (Exception ex) {
                ToastUtil2.show("请检查您的网络是否正常连接");
            }
        }

    }


    /**
     * Guard for showConnectErrorDialog, true from show until the confirm click.
     */
    private boolean connectErrorShowing = false;
    /**
     * Seconds left, shown in connectErrorDialog; counts down from the default and is restored when
     * a countdown ends or the fragment pauses.
     */
    private int countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;


    /**
     * Stops the countdown and restores its start values so the next StartCountDownEvent starts
     * fresh; the field keeps the stopped executor, and a later startCountdown shuts it down again,
     * which has no effect on an executor already shut down.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
            countingDown = false;
        }
        // The restart dialog is dismissed on pause even when no countdown was running.
        if (connectErrorDialog != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            connectErrorDialog.dismiss();
        }
    }


    /**
     * Next IP to probe in handleConnectStatus; showConnecting probes index 0 itself, and this is
     * reset to 0 when the walk ends.
     */
    private int ipIndex = 1;

    /**
     * True while a countdown runs: set by the event, cleared by the last tick and by onPause.
     */
    private boolean countingDown = false;

    /**
     * 更新被选中电脑
     */
    private void updateSelectedComputer(int position) {

        selectedComputer = computerList.get(position);
        tvName.setText(!TextUtils.isEmpty(selectedComputer.getDevice_name()) ?
                selectedComputer.getDevice_name() : "");
        // Online status 1 selects the status label and shows the online text; any other value
        // shows offline.
        tvStatus.setSelected(selectedComputer.getOnline_status() == 1);
        tvStatus.setText(selectedComputer.getOnline_status() == 1 ?
                getString(R.string.remote_computer_on_line) : getString(R.string.remote_computer_off_line));
        // The description hides once check_status is 1; the refusal notice shows for any
        // open_status other than 1.
        tvDes.setVisibility(selectedComputer.getCheck_status() == 1 ? View.GONE : View.VISIBLE);
        tvRefuseConnect.setVisibility(selectedComputer.getOpen_status() != 1 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView imageView = (ImageView) mLlIndicator.getChildAt(i);
            // Clears the background so only the selected or unselected dot image shows.
            imageView.setBackground(null);
            if (i == position) {
                imageView.setImageResource(R.mipmap.ic_indicator_select);
            } else {
                imageView.setImageResource(R.mipmap.ic_indicator_un_select);
            }
        }
    }


    /**
     * Runs the speed test only with a non-empty server list, and does nothing when it is null or
     * empty; the callback keeps the dialog, the result JSON and the chosen data-center index.
     */
    private void runSpeedTest() {
        if (null != speedList && speedList.size() > 0) {
            CloudSpeedTestHelper.startSpeedTest(mActivity, speedList, (dialog, jsonStr, selectIdc) -> {
                testServerDialog = dialog;
                speedTestResult = jsonStr;
                idcIndex = selectIdc;
                return null;
            });
        }
    }

    /**
     * Sent with connectComputer. Stays 2 until handleConnectStatus reports a code.
     */
    private int connectRetryCode = 2;

    /**
     * Shows a fresh loading dialog, then parses the JSON as a list of SpeedListRes.ListResponse
     * and commits only the first entry's data-center list. Example: a JSON array with two
     * responses commits the idc_list of the first and ignores the second.
     */
    private void handleSpeedResult(String result) {
        loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.showWithMessage(getString(R.string.remote_computer_connect_computer_loading));

        // An empty or null result skips the commit, closes the dialog just opened and reports
        // result code 2; a non-empty one reports code 1.
        if (!TextUtils.isEmpty(result)) {
            speedTestResult = result;
            StatisticsReporter.reportTestResult("1");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<SpeedListRes.ListResponse>>() {
            }.getType();
            ArrayList<SpeedListRes.ListResponse> speedResponseBeans = gson.fromJson(result, type);
            if (speedResponseBeans != null && speedResponseBeans.size() > 0) {
                SpeedListRes.ListResponse ping = speedResponseBeans.get(0);
                mPresenter.commitSpeed(deviceId, GsonUtil.getGson().toJson(ping.getIdc_list()));
            }
        } else {
            //测速结果为空
            if (loadingDialog != null && loadingDialog.isShowing() && !mActivity.isFinishing()) {
                loadingDialog.dismiss();
            }
            StatisticsReporter.reportTestResult("2");
        }
    }


    /**
     * Switches between the computer pager and the empty-state views; the two empty-state views
     * always share one visibility, opposite to the pager's.
     */
    private void showComputerList(boolean show) {
        llHaveComputer.setVisibility(show ? View.VISIBLE : View.GONE);
        tvNoComputerDes.setVisibility(show ? View.GONE : View.VISIBLE);
        llNoComputer.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    /**
     * Closes the loading dialog first, then maps errType: 1 resets the page to its empty state, 2
     * shows title in an error dialog, 3 shows a fixed failure dialog, and any other value shows
     * title as a toast.
     */
    @Override
    public void onRequestError(int errType, @NonNull String title) {
        if (loadingDialog != null && loadingDialog.isShowing() && !mActivity.isFinishing()) {
            loadingDialog.dismiss();
        }
        if (errType == 1) {
            // 重置页面状态
            resetLoadingState();
        } else if (errType == 2) {
            showErrorDialog(title);
        } else if (errType == 3) {
            showErrorDialog("连接失败");
        } else {
            showToast(title);
        }

    }

    /**
     * One-button dialog with the given text as message under the fixed connect title; it is not
     * shown if the activity is finishing or destroyed.
     */
    private void showErrorDialog(String title) {
        AlertDialog dialog = new AlertDialog(mActivity);
        dialog.setTitleText(getString(R.string.remote_computer_dialog_connect_title));
        dialog.setMessage(title);
        dialog.setCancelVisible(false);
        dialog.setConfirmText(getString(R.string.remote_computer_dialog_connect_know));
        dialog.setOnConfirmListener(() -> dialog.dismiss());

        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
    }


    @Override
    public void showQualificationInfo(@NonNull QualificationInfo bean) {
        // Kept for the connect decision in handleConnectStatus and for the user type that
        // launchGameStream passes to the stream.
        qualificationInfo = bean;
    }

    /**
     * 显示可用电脑列表
     */
    @Override
    public void showDeviceList(@Nullable ComputerDeviceList deviceList1) {
        if (loadingDialog != null && loadingDialog.isShowing() && !mActivity.isFinishing()) {
            loadingDialog.dismiss();
        }
        List<ComputerDeviceBean> availableList = deviceList1.getList();
        if (availableList.size() > 0) {
            List<ComputerDeviceBean> deviceList = new ArrayList<>();
            deviceList.addAll(availableList);
            // Walks a copy and removes from the original so removals don't shift the indexes being
            // walked. Example: for [A online, B offline, C online] the copy visits all three and
            // the original becomes [A, C].
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).getOnline_status() == 0) {
                    availableList.remove(deviceList.get(i));
                }
            }
            // When every computer was offline, the page falls back to the empty view, as for an
            // empty list.
            if (availableList.size() > 0) {
                computerList.clear();
                computerList.addAll(availableList);
                // 绑定vp
                pagerAdapter.setComputers(availableList);
                // 绑定指示器
                mLlIndicator.removeAllViews();
                // One dot per computer with 10-unit side margins, the first one selected; the old
                // dots were removed first so the count matches the new list.
                for (int i = 0; i < availableList.size(); i++) {
                    ImageView indicatorImage = new ImageView(mContext);
                    indicatorImage.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                    if (i == 0) {
                        indicatorImage.setImageResource(R.mipmap.ic_indicator_select);
                    } else {
                        indicatorImage.setImageResource(R.mipmap.ic_indicator_un_select);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 10;
                    params.rightMargin = 10;
                    mLlIndicator.addView(indicatorImage, params);
                }
                // 切回第一页
                if (computerList.size() > 0) {
                    mViewPager.setCurrentItem(0, true);
                }
                // 默认选择第0个
                showComputerList(true);
                // Selects page 0 directly so selectedComputer and the labels are set even without
                // a page-change callback.
                updateSelectedComputer(0);
            } else {
                showComputerList(false);
                if (searchStarted) {
                    showNoDeviceToast();
                }
            }
        } else {
            showComputerList(false);
            if (searchStarted) {
                showNoDeviceToast();
            }
        }
    }

    /**
     * 登录成功后获取电脑列表
     */
    @Override
    public void onDeviceLogin(@NonNull LoginDeviceInfo deviceInfo) {
        // A non-empty unique id becomes deviceId, is saved under the "deviceId" preference and
        // starts the websocket before the device list is requested; a null or empty id resets the
        // page as after an error.
        if (deviceInfo.getDevice_unique_id() != null && !TextUtils.isEmpty(deviceInfo.getDevice_unique_id())) {
            deviceId = deviceInfo.getDevice_unique_id();
            AppPrefs.putPrefApp("deviceId", deviceInfo.getDevice_unique_id());
            WebSocketBootstrap.init(DalongApplication.getInstance());
            mPresenter.getDeviceList(deviceInfo.getDevice_unique_id());
        } else {
            // 查询不到设备时也重置页面状态
            resetLoadingState();
        }
    }

    /**
     * 查询是否有使用权
     */
    @Override
    public void onQueryConnectInfo(@NonNull ComputerConnectBean connectBean) {
        if (loadingDialog != null && loadingDialog.isShowing() && !mActivity.isFinishing()) {
            loadingDialog.dismiss();
        }
        // A true status launches the stream with the returned data; a false status opens the
        // payment dialog only for code 10001, and any other code only leaves the loading dialog
        // closed.
        if (connectBean.isStatus()) {
            launchGameStream(connectBean.getData());
        } else {
            if (connectBean.getCode() == 10001) {
                showPaymentDialog(connectBean.getData().getTitle(), connectBean.getData().getMsg());
            }
        }
    }

    /**
     * The speed result was accepted: the connection to the chosen computer is requested (the
     * answer comes to onConnectComputer, which repeats it until the session key arrives).
     */
    @Override
    public void onCommitSpeedSuccess() {
        if (selectedComputer != null) {
            mPresenter.connectComputer(deviceId, selectedComputer.getUnique_id(), connectRetryCode + "");
        }
    }

    /**
     * The streaming-desktop session was cancelled on the server (ConnectContract). This screen
     * never asks for that cancel, so there is nothing to update.
     */
    @Override
    public void onCancelStreamingDesktop() {
    }

    /**
     * 连接电脑
     */
    @Override
    public void onConnectComputer(@NonNull ConnectComputerBean bean) {
        // Each repeat reads deviceId, the selected computer and connectRetryCode as they stand at
        // that moment, so a swipe in between changes the computer asked for.
        if (bean.getInfo().getSession_key()==null) {
            mPresenter.connectComputer(deviceId, selectedComputer.getUnique_id(), connectRetryCode + "");
        } else {
            if (loadingDialog != null
                    && loadingDialog.isShowing()
                    && !mActivity.isFinishing()) {
                loadingDialog.dismiss();
            }
            launchGameStream(bean.getInfo());
        }
    }

    /**
     * Without qualificationInfo the user type stays at its default. The websocket
     * is started before the stream activity launches. Without cached user info, the stored phone
     * number is used as user name and the nickname is empty.
     */
    private void launchGameStream(ComputerConnectBean.Des des) {
        WebSocketBootstrap.init(DalongApplication.getInstance());
        // Both the websocket token and the local token are the current user token.
        GStreamAppLocal mAppBean = new GStreamAppLocal();
        mAppBean.setWssToken(DLUserManager.getInstance().getUserToken());
        mAppBean.setFrom_uuid(des.getFrom_uuid());
        mAppBean.setTo_uuid(des.getTo_uuid());
        mAppBean.setTurn(des.getTurn());
        mAppBean.setUid(des.getUid());
        mAppBean.setSession_key(des.getSession_key());
        mAppBean.setLocal_token(DLUserManager.getInstance().getUserToken());
        if (qualificationInfo != null) {
            mAppBean.setUserType(qualificationInfo.getType());
        }
        UserInfo userInfo = AppCache.getUserInfo();
        if (userInfo != null) {
            mAppBean.setUserName(userInfo.getUname());
            mAppBean.setNickName(userInfo.getNickname());
            mAppBean.setVIPLevel(ParseUtils2.parseIntOrZero(userInfo.getVipGrade()));
            mAppBean.setIsVIP(userInfo.getPreSell());
        } else {
            mAppBean.setUserName(AppPrefs.getPrefFrom(getActivity(), "UserPhoneNum", ""));
        }
        // The config nickname is empty without cached user info; the VIP level here comes from
        // LoginManager, apart from the VIP grade set on mAppBean above.
        ConfigInfo info = new ConfigInfo(PartnerHelper.getPartnerId(),
                PartnerHelper.getAppKey(), PartnerHelper.getChannelId(),
                userInfo != null ? userInfo.getNickname() : "", "1.0", LoginManager.getVipLevel(), null, 0, "");
        mAppBean.setConfigInfo(info);
        GameStreamActivity.launchLocal(getActivity(), mAppBean);
    }

    @Override
    public void showSpeedList(@NonNull TransferSpeedList list) {
        // Stores the server list; mode 0 starts the interactive test, any other mode converts the
        // list to speed-result JSON and goes straight to handleSpeedResult, and an empty list in
        // that mode only shows a toast.
        speedList = list.getList();
        if (speedTestMode == 0) {
            runSpeedTest();
        } else {
            if (speedList != null && speedList.size() > 0) {
                handleSpeedResult(GsonUtil.ToJsonString(CloudSpeedTestHelper.toSpeedListRes(speedList).getList()));
            } else {
                Toast.makeText(mActivity, "没有可测速的服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showNoDeviceToast() {
        ToastUtil2.show("暂无可连接设备");
    }

    /**
     * Picks the statistic and message by comparing title with two string resources: the
     * remaining-time title reports 3 and shows a fixed message, the family title reports 4 and
     * shows content, and any other title, including the empty one handleConnectStatus passes,
     * shows content without a report. The title text is set empty in every case.
     */
    private void showPaymentDialog(String title, String content) {
        AlertDialog dialog = new AlertDialog(mActivity);
        if (getString(R.string.remote_computer_remaining_title).equals(title)) {
            // 套餐剩余时长为0
            StatisticsReporter.reportTriggerNumberC("3");
            dialog.setTitleText("");
            dialog.setMessage(getString(R.string.remote_computer_dialog_remaining_content));

        } else if (getString(R.string.remote_computer_family_title).equals(title)) {
            StatisticsReporter.reportTriggerNumberC("4");
            dialog.setTitleText("");
            dialog.setMessage(content);
        } else {
            dialog.setTitleText("");
            dialog.setMessage(content);
        }

        dialog.setDialogCancelable(false);
        dialog.setConfirmText(getString(R.string.remote_computer_dialog_recharge));
        dialog.setListener(new ViewListener() {
            @Override
            public void onPositiveClick(View val) {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    dialog.dismiss();
                    reopenOnResume = true;
                    StatisticsReporter.reportTriggerNumberC("1");
                    WebViewActivity.startActivity(mContext, "充值", ServerUrls2.getRechargeUrl(), false, "", "", "");
                }

            }

            @Override
            public void onNegativeClick(View val) {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    dialog.dismiss();
                    StatisticsReporter.reportTriggerNumberC("2");
                }
            }
        });

        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * With phone-state permission, marks a search as started, reuses or creates the loading dialog
     * and logs the device in, which leads to the device list; without it, a rationale dialog
     * offers to request the permissions.
     */
    private void searchDevices() {
        if (PermissionRequest.hasPermission(mActivity, PermissionRequest.Permission.PERMISSION_READ_PHONE_TYPE)) {
            searchStarted = true;
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(mActivity);
            }
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.showWithMessage(getString(R.string.remote_computer_search_device));
            mPresenter.deviceLogin(mContext);
        } else {
            AlertDialog permissionDialog = new AlertDialog(mActivity);
            permissionDialog.setTitleText(getString(R.string.requests_for_permissions));
            permissionDialog.setMessage(getString(R.string.remote_computer_permission_content));
            permissionDialog.setMessageGravity(Gravity.LEFT);
            permissionDialog.setConfirmText(getString(R.string.consent_and_authorization));
            permissionDialog.setCancelText(getString(R.string.refuse));
            permissionDialog.setListener(new ViewListener() {
                @Override
                public void onPositiveClick(View val) {
                    if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                        return;
                    }
                    permissionDialog.dismiss();
                    StatisticsReporter.reportTriggerNumberD("1");
                    // The callback ignores granted and calls searchDevices again, which checks the
                    // permission anew: a grant starts the search, a refusal brings the rationale
                    // dialog back.
                    mPresenter.requestPermission(new PermissionCallback() {
                                                     @Override
                                                     public void onResult(boolean granted) {
                                                         // 授权回调后重新搜索设备
                                                         searchDevices();
                                                     }
                                                 },
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }

                @Override
                public void onNegativeClick(View val) {
                    if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                        return;
                    }
                    permissionDialog.dismiss();
                    StatisticsReporter.reportTriggerNumberD("2");

                }
            });

            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * Builds the dialog that startCountdown rewrites each tick, with the current countdownSeconds
     * in its first message.
     */
    private void showRestartCountdownDialog() {
        connectErrorDialog = new AlertDialog(mActivity);
        connectErrorDialog.setMessage(mActivity.getResources().getString(R.string.service_restart, String.valueOf(countdownSeconds)));
        connectErrorDialog.setCancelVisible(false);
        connectErrorDialog.setConfirmText(mActivity.getResources().getString(R.string.remote_computer_dialog_connect_know));
        connectErrorDialog.setOnConfirmListener(() -> connectErrorDialog.dismiss());
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            connectErrorDialog.show();
        }
    }

}
