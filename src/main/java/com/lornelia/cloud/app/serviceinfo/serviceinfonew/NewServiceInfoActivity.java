/*
 * Runs the game detail screen. The overridden ServiceInfoContract.ServiceInfoView callbacks take
 * in the presenter's results, keep them in fields and redraw the start and cancel buttons, the
 * picture strip and the background. Connection data flows from showConnection into
 * showStartButtons. That calls checkAccountAssistant, which reconciles the account stored in
 * GameAccountStore with the game's start mode and the per-product rental flag. Start taps are
 * gated on tap throttling, loaded game info, presenter readiness and restart state before
 * launchGame sends the resolved launch mode to the presenter. Bus subscriptions made in initEvent
 * and initViews react to account changes, queue state and messages.
 */
package com.lornelia.cloud.app.serviceinfo.serviceinfonew;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.serviceinfo.newserviceinfo.model.ServiceInfoSummary;
import com.lornelia.cloud.bean.BannerBean;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.bean.DurationRankBean;
import com.lornelia.cloud.bean.ExpandOneKeyBean;
import com.lornelia.cloud.bean.ExpandStartListBean;
import com.lornelia.cloud.bean.GameVideo;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.bean.HotLive;
import com.lornelia.cloud.bean.Info;
import com.lornelia.cloud.bean.InformationBean;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.bean.NonMemberBeanNew;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.RentAccountInfo;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoNew;
import com.lornelia.cloud.bean.ServiceItemBean;
import com.lornelia.cloud.bean.ServicePicBean;
import com.lornelia.cloud.bean.ServiceRecommendedBean;
import com.lornelia.cloud.callback.SimpleCallback;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.connection.ServerConnectionRes;
import com.lornelia.cloud.dialog.AlertDialog;
import com.lornelia.cloud.event.AccountChangeEvent;
import com.lornelia.cloud.event.DetailBeanChangeEvent;
import com.lornelia.cloud.event.MessageEvent;
import com.lornelia.cloud.event.QueueStateEvent;
import com.lornelia.cloud.event.ServiceDetailEvent;
import com.lornelia.cloud.event.ServiceEvent;
import com.lornelia.cloud.event.TitleState;
import com.lornelia.cloud.core.common.callback.ActionCallback;
import com.lornelia.cloud.comment.adapter.ServicePicAdapter;
import com.lornelia.cloud.comment.adapter.TagAdapter;
import com.lornelia.cloud.module.home.event.ExposeEvent;
import com.lornelia.cloud.module.home.event.RefreshHomeEvent;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.cloud.util.ConnectEventReporter;
import com.lornelia.cloud.util.DialogUtil;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.IntentUtils;
import com.lornelia.cloud.util.ListUtils;
import com.lornelia.cloud.util.LoadingHelper;
import com.lornelia.cloud.util.NotificationPermissionUtils;
import com.lornelia.cloud.util.ParseUtils2;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.SteamUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.NonMemberGuideDialog;
import com.lornelia.cloud.wiget.dialog.NotificationGuideDialog;
import com.lornelia.cloud.wiget.dialog.PermissionDialog;
import com.lornelia.cloud.wiget.popup.AccountAssistantPopup;
import com.lornelia.cloud.wiget.popup.CooperationGamePopup;
import com.lornelia.cloud.wiget.popup.ServiceExpandPopup;
import com.lornelia.cloud.wiget.view.DiscountSpan;
import com.lornelia.cloud.wiget.view.RoundedImageView;
import com.lornelia.dlbaselib.immersion.ImmersionBar;
import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.dlbaselib.util.ToastUtil2;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.LoadingBean;
import com.lornelia.gamestream.core.utils.ParseUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版云游戏详情页
 */
public class NewServiceInfoActivity extends BaseAcitivity<ServiceInfoPresenter> implements ServiceInfoContract.ServiceInfoView {
    /**
     * Intent extra keys. start() writes all of them, and initViews, onNewIntent and
     * showServiceInfo read the product code, the detail bean and the expand flag back.
     */
    private static final String KEY_TITLE_COLOR = "KEY_TITILE_COLOR";
    public static final String KEY_PRODUCT_CODE = "product_code";
    private static final String KEY_IS_SHOW_GUIDE = "is_show_guide";
    private static final String KEY_IS_SHOW_QUEUE = "is_show_queue";
    private static final String KEY_IS_SHOW_SELECT_AREA = "is_show_select_area";
    private static final String KEY_TAB_POSITION = "tab_position";
    private static final String KEY_DETAIL_BEAN = "detailBean";
    private static final String KEY_IS_FROM_EXPAND = "is_from_expand";


    /**
     * Views injected by ButterKnife.bind(this) in onCreate, after super.onCreate returns. The two
     * RelativeLayouts are the frames behind tvStart and tvCancelServer, and the focus listeners in
     * initViews swap their backgrounds.
     */
    @BindView(R.id.iv_default_bg)
    ImageView ivDefaultBg;
    @BindView(R.id.newservice_ll_bg)
    ImageView mLLBg;
    @BindView(R.id.newservice_tv_time)
    TextView mTvTime;
    @BindView(R.id.fr_exitgame)
    RelativeLayout mRlExitGame;
    @BindView(R.id.fr_startgame)
    RelativeLayout mRlStartGame;
    @BindView(R.id.tv_cancel_server)
    TextView tvCancelServer;
    @BindView(R.id.tv_play_game)
    TextView tvStart;

    private boolean pendingRefresh;
    /**
     * Set only by checkAccountAssistant, which clears it first and sets it once a usable selection
     * is settled. launchGame passes it to requestEnterGame.
     */
    private boolean accountStarted;
    private String productCode;
    private String gamePostfix;
    /**
     * Account template built from the first game label in showServiceInfoOld. needsAccountSwitch
     * compares selections against its gcode, and type-2 account events copy its launch fields. It
     * stays null when the label list is empty.
     */
    private GameAccountInfo gameAccountInfo;
    /**
     * Set by showRentAccountInfo to a start-mode-12 entry for a rented account.
     * showGameConfigAccount merges config data into it.
     */
    private GameAccountInfo rentAccount;
    private Info gameInfo;
    private AccountAssistantPopup accountPopup;
    private RecyclerView pictureRecycler;
    private List<CommentsListBean> comments;
    private List<ServicePicBean> picList;
    private BannerBean bannerBean;
    private ExpandStartListBean expandStartList;
    private HomeGameBean homeGameBean;
    private ServiceExpandPopup expandPopup;
    private ServiceInfo serviceInfo;
    /**
     * Per-product preference loaded in initViews. While it is true, checkAccountAssistant
     * auto-selects the built Steam account for Steam products.
     */
    private boolean defaultSteam = true;
    /**
     * restarting and serverRunning hold the last values passed to showStartButtons.
     * showServiceInfoOld reuses them to redraw without new connection data. restarting also blocks
     * start taps with a toast.
     */
    private boolean restarting;
    private boolean serverRunning;
    private final List<ServiceItemBean> serviceItems = Collections.synchronizedList(new ArrayList<ServiceItemBean>());
    private int pendingStep;
    private String officeHelperStatus;
    /**
     * Set by hideLoading and cleared by the message, service and summary bus events. While it is
     * true, showStartButtons with op type 2 skips requestConnect, so a redraw does not fire
     * another connect request.
     */
    private boolean skipRequest;
    /**
     * Loaded from the per-product preference in initViews. It changes through setRentalNumber or
     * directly in showServiceInfoOld, and launchGame passes it to requestEnterGame.
     */
    private boolean isRental = false;
    private String isAccountHelper = "";
    private String isSteamDeck = "0";
    /**
     * Starts as an empty object so showStartButtons and the cancel click can read op type and time
     * slot before showConnection delivers data. showConnection replaces it only with a non-null
     * result.
     */
    private ServerConnectionRes serverConnection = new ServerConnectionRes();
    private boolean isRelay;
    /**
     * Defaults to 1, so onResume and refreshServiceInfo skip recommendations until showServiceInfo
     * copies is_order. Any value other than 1 requests them at once, and later refreshes repeat
     * the request only for 0.
     */
    private int orderStatus = 1;
    /**
     * Start mode of the first game label, read by applyAccountInfo, needsAccountSwitch and
     * checkAccountAssistant. It is 0 until a label sets it.
     */
    private int startMode;
    private int accountTotal;
    private int gMark;
    private final String defaultCode = "mrj";
    private int selectedPosition = -1;

    /**
     * Reports whether any expand start entry has goods_status 0; a null or empty list yields
     * false. expandStartList itself must be non-null, which the case-3 handler in
     * showExpandStartList checks before calling.
     */
    private boolean hasOfflineGoods() {
        if (expandStartList.getList() == null || expandStartList.getList().size() == 0) {
            return false;
        }
        for (ExpandStartListBean.ListBean listBean : expandStartList.getList()) {
            if (listBean.getGoods_status() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers a follow-up after a server repair. A timestamp under key_last_fixed_service_time
     * younger than 15 minutes shows a two-button hint, and button 2 leads to confirmResetServer
     * for the current connection id. showConnection calls this for op type 1.
     */
    private void showFixedServiceHint() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        String lastFixedServiceTime = SPController.getInstance().getString("key_last_fixed_service_time", "");
        if (TextUtils.isEmpty(lastFixedServiceTime)) return;
        long lastTime = ParseUtils2.parseLongOrZero(lastFixedServiceTime);
        // 15 * 60 * 1000 = 900000 ms. A stamp 10 minutes old (600000 ms) shows the hint; one 20
        // minutes old (1200000 ms) does not and stays stored.
        if (System.currentTimeMillis() - lastTime < 15 * 60 * 1000) {
            // The stamp is cleared before the dialog shows, so the hint appears once per stamp
            // even when the connection is delivered again.
            SPController.getInstance().setStringValue("key_last_fixed_service_time", "");
            HintDialog hintDialog = new HintDialog(mContext);
            hintDialog.setContentText(getString(R.string.prompt_to_ask_if_the_problem_is_solved));
            hintDialog.setButtonTexts(getResources().getString(R.string.tip_action_fixed_success), getResources().getString(R.string.tip_action_fixed_failed));
            hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                @Override
                public void onHintBtnClicked(int which) {
                    // Only which == 2 has an action here; other button values do nothing in this
                    // listener.
                    switch (which) {
                        case 2:
                            // serverConnection.getC_id() must be non-null here, since toString is
                            // called on it directly.
                            confirmResetServer(serverConnection.getC_id().toString());
                            Map<String, String> maps = new HashMap<>(3);
                            if (!TextUtils.isEmpty(productCode)) {
                                maps.put("product_code", productCode);
                                maps.put("serverIp", SPController.getInstance().getString(productCode, ""));
                                maps.put("idc", SPController.getInstance().getString("key_idc_id_" + productCode, ""));
                            }
                            break;
                    }
                }
            });
            hintDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_new_version;
    }

    /**
     * Registers presenter-held bus subscriptions for account changes, queue state and detail
     * refreshes. Each one lives as long as the presenter keeps it.
     */
    @Override
    protected void initEvent() {
        pendingStep = 0;
        mPresenter.addRxBusSubscribe(AccountChangeEvent.class, new Consumer<AccountChangeEvent>() {
            @Override
            public void accept(AccountChangeEvent accountChangeEvent) throws Exception {
                // Events with no product code, or with another product's code, are dropped, so
                // edits for one product never touch this product's selection.
                if (TextUtils.isEmpty(accountChangeEvent.getProductCode()) || !accountChangeEvent.getProductCode().equals(productCode)) {
                    return;
                }
                // Type 1 drops the stored selection and recomputes. Type 2 stores the event's
                // account. Type 3 drops the selection unless the helper status is "2".
                if (1 == accountChangeEvent.getType()) {
                    GameAccountStore.removeSelectedGameService(mContext, productCode);
                    checkAccountAssistant();
                } else if (2 == accountChangeEvent.getType()) {
                    // The event account is stamped with the game's start mode before it is stored.
                    if (accountChangeEvent.getAccountInfo() != null) {
                        accountChangeEvent.getAccountInfo().setStartmode(startMode);
                    }
                    // When a template exists and startMode is not -1, the stored entry keeps the
                    // template's launch fields. It takes only account, password, game name, icon,
                    // region and extra from the event, and is marked neither platform nor
                    // official.
                    if (gameAccountInfo != null && startMode != -1) {
                        // Serializing and parsing again gives a separate object, so edits to copy
                        // leave the gameAccountInfo template unchanged.
                        GameAccountInfo copy = JsonUtil.fromJson(JsonUtil.toJson(gameAccountInfo), GameAccountInfo.class);
                        copy.setPlatform(false);
                        copy.setOffical(false);
                        copy.setGaccount(accountChangeEvent.getAccountInfo().getGaccount());
                        copy.setGpasswd(accountChangeEvent.getAccountInfo().getGpasswd());
                        copy.setGamename(accountChangeEvent.getAccountInfo().getGamename());
                        copy.setImgicon(accountChangeEvent.getAccountInfo().getImgicon());
                        copy.setIs_region(accountChangeEvent.getAccountInfo().getIs_region());
                        copy.setExtra(accountChangeEvent.getAccountInfo().getExtra());
                        GameAccountStore.putSelectedGameService(mContext, productCode, copy);
                    } else {
                        GameAccountStore.putSelectedGameService(mContext, productCode, accountChangeEvent.getAccountInfo());
                    }
                    // The new account replaces a rental selection, so the rental flag is cleared
                    // before recomputing.
                    if (isRental) setRentalNumber(false);
                    checkAccountAssistant();
                } else if (3 == accountChangeEvent.getType()) {
                    // showServiceInfoOld treats helper status "2" as rental mode, and removal
                    // events leave the selection in place there.
                    if (!"2".equals(officeHelperStatus)) {
                        GameAccountStore.removeSelectedGameService(mContext, productCode);
                        setRentalNumber(false);
                        checkAccountAssistant();
                    }
                }
            }
        });

        mPresenter.addRxBusSubscribe(QueueStateEvent.class, new Consumer<QueueStateEvent>() {
            @Override
            public void accept(QueueStateEvent queueStateEvent) throws Exception {
                // Shows the queueing label only when the product saved by QueueFloatingManager
                // matches this screen's product. Other queued products leave the label as it is.
                Products products = QueueFloatingManager.getInstance().getSavedProducts();
                if (products != null) {
                    if (StringUtils.equals(products.getProductcode(), productCode)) {
                        tvStart.setText(getString(R.string.queueing));
                    }
                }
            }
        });
        mPresenter.addRxBusSubscribe(DetailBeanChangeEvent.class, new Consumer<DetailBeanChangeEvent>() {
            @Override
            public void accept(DetailBeanChangeEvent detailBeanChangeEvent) throws Exception {
                refreshServiceInfo();
            }
        });
    }


    /**
     * Reads the product code and detail bean from the intent and restores the per-product rental
     * and default-Steam preferences. It starts the first presenter request and wires the message
     * events and the focus backgrounds.
     */
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this).init();
        EventBus.getDefault().register(this);
        IntentUtils.handleDeepLink(getIntent(), "service_info");
        homeGameBean = getIntent().getParcelableExtra(KEY_DETAIL_BEAN);
        productCode = getIntent().getStringExtra(KEY_PRODUCT_CODE);
        // The key is the prefix with the product code appended; for example, product "abc" reads
        // key_rental_number plus "abc". A null code appends "null".
        isRental = AppPrefs.getPref("key_rental_number" + productCode, false);
        defaultSteam = AppPrefs.getPref("key_default_steam_11" + productCode, true);
        showPromptDialog("");
        mPresenter.requestCancelServer(productCode);
        // Message and service events both run onMessage, request recommendations and clear
        // skipRequest. The service variant first ignores empty messages.
        mPresenter.addRxBusSubscribe(MessageEvent.class, new Consumer<MessageEvent>() {
            @Override
            public void accept(MessageEvent messageEvent) throws Exception {
                NewServiceInfoActivity.this.onMessage(messageEvent.getMessage());
                mPresenter.requestRecommendList();
                skipRequest = false;
            }
        });
        mPresenter.addRxBusSubscribe(ServiceEvent.class, new Consumer<ServiceEvent>() {
            @Override
            public void accept(ServiceEvent serviceEvent) throws Exception {
                if (StringUtils.isEmpty(serviceEvent.getMessage())) {
                    return;
                }
                NewServiceInfoActivity.this.onMessage(serviceEvent.getMessage());
                mPresenter.requestRecommendList();
                skipRequest = false;
            }
        });
        // A summary event resets the start label and clears skipRequest, so the next op-type-2
        // redraw may request a connection again.
        mPresenter.addRxBusSubscribe(ServiceInfoSummary.class, new Consumer<ServiceInfoSummary>() {
            @Override
            public void accept(ServiceInfoSummary summary) throws Exception {
                tvStart.setText("开始游戏");
                skipRequest = false;
            }
        });

        // Each listener swaps its parent frame between the focused and unfocused drawables as
        // focus moves between the two text views.
        tvStart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                mRlStartGame.setBackgroundResource(b ? R.drawable.bg_px_20_fouce : R.drawable.bg_px_20_un_fouce);
            }
        });

        tvCancelServer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                mRlExitGame.setBackgroundResource(b ? R.drawable.bg_px_20_fouce : R.drawable.bg_px_20_un_fouce);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20001 triggers a fresh server status request; any other result leaves
        // the screen unchanged.
        if (resultCode == 20001) {
            mPresenter.requestServerStatus(productCode);
        }
    }


    @Override
    public void onBackPressed() {
        // The video player gets the back press first. The activity's normal back runs only when
        // the player did not handle it.
        if (JZVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        EventBus.getDefault().unregister(this);
        AppUtils2.dismissLoginHint();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must run before the getIntent reads, so the product code, the bean and the
        // later KEY_IS_FROM_EXPAND check in showServiceInfo see the new extras. Only these two
        // fields are re-read; isRental and defaultSteam keep the values loaded in initViews.
        super.onNewIntent(intent);
        IntentUtils.handleDeepLink(intent, "service_info");
        setIntent(intent);
        productCode = getIntent().getStringExtra(KEY_PRODUCT_CODE);
        homeGameBean = getIntent().getParcelableExtra(KEY_DETAIL_BEAN);
        mPresenter.requestCancelServer(productCode);
        pendingStep = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video player when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 100, tryStartGame is retried when the first result is granted (0 is
        // PackageManager.PERMISSION_GRANTED). A denial or an empty result shows PermissionDialog
        // instead.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                tryStartGame(tvStart);
            } else {
                PermissionDialog permissionDialog = new PermissionDialog(this);
                permissionDialog.show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An is_order value of 0 is the only state that refreshes recommendations on each resume.
        if (orderStatus == 0) {
            mPresenter.requestRecommendList();
        }
        // An open account popup re-reads the stored accounts, so it shows the current state after
        // the user returns.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.refreshAccounts();
        }
        // Rent account info is requested on each resume. showRentAccountInfo then adds or removes
        // the mode-12 rental selection.
        mPresenter.getRentAccountInfo(productCode);
        tvStart.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * On failure, the last checked entry in the expand popup is unchecked so the popup matches the
     * server; success leaves the popup alone.
     */
    @Override
    public void setCanceling(boolean success) {
        if (!success) {
            if (expandPopup != null && expandPopup.initPopup() != null) {
                expandPopup.initPopup().uncheckLast();
            }
        }
    }

    /**
     * After an order, shows the notification guide when notifications are off and the
     * show_order_notification_setting flag is unset; otherwise it shows the success dialog. It
     * then re-requests data, tells home to refresh and reports. gameInfo must already be loaded,
     * since its name is read unguarded.
     */
    @Override
    public void setFinished(boolean success) {
        if (!NotificationPermissionUtils.isNotificationEnabled(mContext) && !AppPrefs.getPref("show_order_notification_setting", false)) {
            NotificationGuideDialog dialog = new NotificationGuideDialog(mContext);
            dialog.show();
        } else {
            showOrderSuccessDialog();
        }
        mPresenter.requestCancelServer(productCode);
        EventBus.getDefault().post(new RefreshHomeEvent());
        StatisticsReporter.reportGameProduct(gameInfo.getGame_name(), productCode, "详情页内");
    }

    /**
     * Shows the deletion toast and re-reads the server status so the buttons follow the new state.
     */
    @Override
    public void setLoading(boolean success) {
        ToastUtil2.show("删除成功");
        mPresenter.requestServerStatus(productCode);
    }

    /**
     * Marks that a connect request should not be repeated; see skipRequest for who clears it.
     */
    @Override
    public void hideLoading() {
        skipRequest = true;
    }

    /**
     * Handles the cancel-server button. With op type 1 and time slot 0 or 2 it requests
     * information for the connection id; with time slot 1 it requests the duration rank. Throttled
     * taps, a missing connection or a missing id do nothing.
     */
    @OnClick({R.id.tv_cancel_server})
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_server:
                if (ActionThrottle.isTapTooFrequent()) return;
                if (serverConnection == null) return;
                if (serverConnection.getOp_type() == 1 && (serverConnection.getTime_slot_in() == 0 || serverConnection.getTime_slot_in() == 2)) {
                    if (serverConnection.getC_id() == null) return;
                    mPresenter.requestInformation(String.valueOf(serverConnection.getC_id()));
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("service_logout_event_position", "1");
                } else if (serverConnection.getTime_slot_in() == 1) {
                    if (serverConnection.getC_id() == null) return;
                    mPresenter.requestDurationRank(String.valueOf(serverConnection.getC_id()));
                }
                break;
        }
    }

    @Override
    protected void refreshServiceInfo() {
        // Recommendations are refreshed only when is_order was 0. The presenter is checked because
        // this can run before one exists.
        super.refreshServiceInfo();
        if (mPresenter != null) {
            if (orderStatus == 0) {
                mPresenter.requestRecommendList();
            }
        }
    }

    private void onMessage(String message) {
    }


    protected void setDateTime(String dateTime) {
        mTvTime.setText(dateTime);
    }

    /**
     * Applies the legacy service info; null closes the screen. With game labels, the first label
     * builds the gameAccountInfo template and the helper status sets rental. Without labels,
     * rental is off and the account total is parsed. Afterwards the account assistant and buttons
     * are recomputed from the last known server state.
     */
    @Override
    public void showServiceInfoOld(ServiceInfo data) {
        if (data == null) {
            finish();
            return;
        }
        serviceInfo = data;
        List<ServiceInfo.GameLabel> game_list = data.getGameList();
        this.officeHelperStatus = data.getOffice_helper_status();
        this.isAccountHelper = data.getIs_account_helper();
        this.isSteamDeck = data.getIs_steam_deck();
        GameAccountStore.setSteamDeck(data.getProductcode(), data.getIs_steam_deck());
        // Status "1" clears rental before the label branch. With labels, status "2" sets rental.
        // Status "3" sets it when there is no stored selection, and otherwise uses the selection's
        // official flag.
        if ("1".equals(this.officeHelperStatus)) {
            this.isRental = false;
        }
        if (!ListUtils.isEmpty(game_list)) {
            ServiceInfo.GameLabel gameLabel = game_list.get(0);
            AppPrefs.putPrefApp("IS_ARCHIVE", gameLabel.getIs_archive());
            startMode = gameLabel.getStart_mode();
            // An empty g_mark gives -1. Any other value must be a decimal integer, or
            // Integer.parseInt throws NumberFormatException.
            gMark = TextUtils.isEmpty(gameLabel.getG_mark()) ? -1 : Integer.parseInt(gameLabel.getG_mark());
            GameAccountInfo info = null;

            // gamePostfix is whatever showMessage last stored. If showMessage runs after this, it
            // writes the postfix into this template itself.
            info = new GameAccountInfo(
                    TextUtils.isEmpty(gameLabel.getG_mark()) ? -1 : Integer.parseInt(gameLabel.getG_mark()),
                    gameLabel.getS_mark(),
                    gameLabel.getG_name(),
                    gameLabel.getG_path(),
                    gameLabel.getG_path_pre(),
                    gameLabel.getG_window_title(),
                    gameLabel.getG_window_class(),
                    gameLabel.getProcess_name(),
                    gameLabel.getVersion(),
                    gameLabel.getKey_id(),
                    true,
                    gameLabel.getForce_pointer_mode(),
                    gameLabel.getStart_mode(),
                    gameLabel.getIs_archive(),
                    gameLabel.getApp_key(),
                    ParseUtils.listToString(gameLabel.getKeyboard_txt()),
                    gamePostfix);
            gameAccountInfo = info;
            if ("2".equals(this.officeHelperStatus)) {
                this.isRental = true;
            } else if ("3".equals(this.officeHelperStatus)) {
                GameAccountInfo selectedGameService = GameAccountStore.getSelectedGameService(AppInfo.getContext(), this.productCode);
                if (selectedGameService == null) {
                    this.isRental = true;
                } else {
                    this.isRental = selectedGameService.isOffical();
                }
            }
        } else {
            AppPrefs.putPrefApp("IS_ARCHIVE", 0);
            this.isRental = false;
            // An empty total counts as "0"; non-numeric text throws from Integer.parseInt.
            this.accountTotal = Integer.parseInt(StringUtils.isEmpty(data.getGameAccountTotal()) ? "0" : data.getGameAccountTotal());
        }
        checkAccountAssistant();
        // Reuses the stored serverRunning and restarting values, since this call brings no new
        // connection data.
        showStartButtons(serverRunning, restarting);
        // Mode 8 is forced into the store only for helper status "1" with account helper "0". In
        // that case checkAccountAssistant returns before it could set the mode.
        if (startMode == 8 && "1".equals(this.officeHelperStatus) && "0".equals(this.isAccountHelper)) {
            GameAccountStore.setStartMode(this.productCode, 8);
        }
    }

    /**
     * Applies the new-format info. Null closes the screen after 1000 ms, posted on mLLBg.
     * Otherwise it binds name, icon, tags, background and pictures, saves guide images and loading
     * tips per product, and then issues the follow-up account, quit, save-reason and non-member
     * requests.
     */
    @Override
    public void showServiceInfo(ServiceInfoNew info) {
        if (info == null) {
            isRelay = false;
            mLLBg.postDelayed(() -> finish(), 1000);
            return;
        }
        // A non-null info must carry a non-null getInfo(); only an is_relay value of 1 counts as
        // relay.
        isRelay = info.getInfo().is_relay() == 1;
        onRelayChanged(isRelay);
        // Stored as the oss_url base, a slash and the icon name; for example, base b with icon
        // a.png gives b/a.png.
        AppPrefs.putPrefApp("queue_main_img", info.getInfo().getOss_url() + "/" + info.getInfo().getGame_icon());
        ivDefaultBg.setVisibility(View.GONE);
        this.gameInfo = info.getInfo();
        bindGameViews();
        initPictureList();
        // Any is_order other than 1 requests recommendations now; later refreshes repeat the
        // request only for 0.
        orderStatus = gameInfo.is_order();
        if (orderStatus != 1) {
            mPresenter.requestRecommendList();
        }
        // 保存图文教程到本地
        ArrayList<String> urls = new ArrayList<>();
        // Each guide image name gets the same oss_url prefix and slash as the icon. getGuide_image
        // must return a list for this loop.
        for (String img : gameInfo.getGuide_image()) {
            urls.add(gameInfo.getOss_url() + "/" + img);
        }
        AppCache.saveGameTeach(gameInfo.getProduct_code(), urls, gameInfo.getGuide_name());
        // 保存加载提示到本地
        LoadingHelper.saveLoadingBean(gameInfo.getProduct_code(), new LoadingBean(gameInfo.getLoading_tips(),
                gameInfo.getLoading_tips_img(), gameInfo.getLoading_tips_gif(), gameInfo.getLoading_tips_video()));
        mPresenter.requestAccountInfo(productCode);
        mPresenter.requestQuit(productCode);
        mPresenter.requestSaveReason(productCode);
        info.getInfo().is_show_rank();
        info.getInfo().is_show_information();
        mPresenter.requestNonMember(productCode);
        // 是否显示评论
        info.getInfo().is_show_comment();
        checkAccountAssistant();
        // A screen opened with the expand flag also loads the expand start list right away, and
        // showExpandStartList then builds the expand popup.
        if (getIntent().getBooleanExtra(KEY_IS_FROM_EXPAND, false)) {
            refreshRentAccount();
        }
        getIntent().getBooleanExtra(KEY_IS_SHOW_SELECT_AREA, false);
    }

    /**
     * Fills the header views from gameInfo, which must be non-null except for the description. The
     * local tvStart looks up the same R.id.tv_play_game view as the bound field, so the click
     * listener lands on the real start button.
     */
    private void bindGameViews() {
        TextView tvGameName = findViewById(R.id.tv_game_name);
        TextView tvStart = findViewById(R.id.tv_play_game);
        TextView tvDesc = findViewById(R.id.tv_new_des);
        RoundedImageView ivGame = findViewById(R.id.iv_game);
        RecyclerView rvGameLabel = findViewById(R.id.rv_game_label);

        // Start game button
        tvStart.setOnClickListener(v -> {
            // A click here goes through showEmptyView's checks rather than tryStartGame, so this
            // path never shows the cooperation guide popup.
            showEmptyView();
        });

        // Description text
        tvDesc.setText(gameInfo == null ? "" : gameInfo.getDesc());

        // Game name
        tvGameName.setText(gameInfo.getGame_name());

        // Game icon
        GlideUtils.loadNoAnimationTarget(mContext, ivGame, gameInfo.getOss_url() + "/" + gameInfo.getGame_icon());
        // Routing the background through onTitleState reuses its empty and duplicate checks, so a
        // repeated bind does not reload the same image.
        onTitleState(new TitleState(gameInfo.getOss_url() + "/" + gameInfo.getGame_background_image()));
        // Tag list
        rvGameLabel.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A new TagAdapter is created on each call and bound to the tag list.
        TagAdapter tagAdapter = new TagAdapter();
        tagAdapter.bindToRecyclerView(rvGameLabel);
        tagAdapter.setNewData(gameInfo.getTags());

    }

    /**
     * Null marks the server running and closes the screen. Otherwise the result replaces
     * serverConnection and the state is chosen by op type. Type 1 means not running, restarting
     * when the server op_status is 3, followed by the repair follow-up hint. Type 2 means running,
     * and any other type keeps the first call's values.
     */
    @Override
    public void showConnection(ServerConnectionRes serverConnectionRes) {
        if (serverConnectionRes == null) {
            showStartButtons(true, false);
            finish();
            return;
        }
        serverConnection = serverConnectionRes;
        // This first call already sees the new op type, so the type-specific labels are set before
        // the branch below refines the state.
        showStartButtons(true, false);
        if (serverConnection.getOp_type() == 1) {
            if (serverConnectionRes.getServer_info() != null) {
                showStartButtons(false, serverConnectionRes.getServer_info().getOp_status() == 3);
            } else {
                showStartButtons(false, false);
            }
            showFixedServiceHint();
        } else if (serverConnection.getOp_type() == 2) {
            showStartButtons(true, false);
        }
    }

    @Override
    public void showCountdown(int time) {
        // Zero leaves the current label; 30, for example, is placed into the free-trial minutes
        // text.
        if (time != 0) {
            tvStart.setText("免费体验" + time + "分钟");
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only the start of a refresh (true) triggers a server status request; false is ignored.
        if (refreshing) {
            mPresenter.requestServerStatus(productCode);
        }
    }

    /**
     * Redraws the start and cancel controls for the connection's op type. Type 1 shows cancel and
     * the continue label. Type 2 requests a connection unless skipRequest is set, then hides
     * cancel and shows the start label. Types 3 and 4 hide cancel and show the start label, and
     * any other type keeps the old label. Nothing changes, not even the stored state, while the
     * screen is finishing or the user is logged out.
     */
    @Override
    public void showStartButtons(boolean isServerRunning, boolean isRestarting) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (!AppUtils2.isLoggedIn()) {
            return;
        }
        // Stored before any branch, so checkAccountAssistant and later redraws from
        // showServiceInfoOld read this state.
        serverRunning = isServerRunning;
        restarting = isRestarting;
        setServerState(isServerRunning);
        if (serverConnection.getOp_type() == 1) {
            tvCancelServer.setVisibility(View.VISIBLE);
            tvStart.setText("继续游戏");
        } else if (serverConnection.getOp_type() == 2) {
            if (!skipRequest) {
                mPresenter.requestConnect(productCode);
            }
            // INVISIBLE rather than GONE keeps the cancel button's space in the layout.
            tvCancelServer.setVisibility(View.INVISIBLE);
            tvStart.setText("开始游戏");
        } else if (serverConnection.getOp_type() == 3) {
            tvCancelServer.setVisibility(View.INVISIBLE);
            tvStart.setText("开始游戏");
        } else if (serverConnection.getOp_type() == 4) {
            tvCancelServer.setVisibility(View.INVISIBLE);
            tvStart.setText("开始游戏");
        }
        // While restarting, the discount label and the account recheck are skipped and the op-type
        // label stays.
        if (!restarting) {
            if (serverConnection.getTime_slot_in() == 1) {
                SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.use_discount));
                int size = (int) getResources().getDimension(R.dimen.px25);
                // The span covers index 4 to the end of the use_discount text, so the resource
                // needs at least four characters. With eight characters, the span covers indexes 4
                // to 8.
                style.setSpan(new DiscountSpan(size), 4, style.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvStart.setText(style);
            }
            checkAccountAssistant();
        }
        // Checked last, so an active queue for this product overrides every label above unless
        // that saved entry is marked overnight.
        if (QueueFloatingManager.getInstance().getSavedProducts() != null) {
            if (StringUtils.equals(QueueFloatingManager.getInstance().getSavedProducts().getProductcode(), productCode)) {
                if (!QueueFloatingManager.getInstance().getSavedProducts().isShowOvernight()) {
                    String queuing = getString(R.string.queueing);
                    tvStart.setText(queuing);
                }
            }
        }
    }

    @Override
    public void showCommentList(ListBean<CommentsListBean> comment) {
        mPresenter.requestCommentList(productCode);
        // A null bean or list becomes an empty list, so comments is non-null after this call.
        if (comment == null || comment.getList() == null) {
            comments = new ArrayList<>();
        } else {
            comments = comment.getList();
        }
    }

    @Override
    public void showInformation(InformationBean informationBean) {
    }


    /**
     * Builds the picture strip once; when pictureAdapter already exists, the call does nothing.
     * Video entries come first, with cover and video URLs, then one entry per comma-separated
     * image name. For example, one video plus "a.jpg,b.jpg" gives [video, a, b]. Only the image
     * URLs go to setImageUrls.
     */
    private void initPictureList() {
        if (pictureAdapter == null) {
            List<String> picUrlList = new ArrayList<>();
            picList = new ArrayList<>();
            String image = gameInfo.getGame_image();
            List<GameVideo> video = gameInfo.getGame_video();
            // Playback indexes are reset so the new strip starts with nothing playing.
            playingIndex = -1;
            lastPlayingIndex = -1;
            if (!ListUtils.isEmpty(video)) {
                for (int i = 0; i < video.size(); i++) {
                    ServicePicBean list = new ServicePicBean(gameInfo.getOss_url()
                            + "/" + video.get(i).getCover_image(),
                            gameInfo.getOss_url()
                                    + "/"
                                    + video.get(i).getVideo_url(),
                            null);
                    picList.add(list);
                }
            }
            // Whitespace-only text is skipped. split(",") keeps inner empty names, so
            // "a.jpg,,b.jpg" yields three entries.
            if (!StringUtils.isTrimEmpty(image)) {
                for (int i = 0; i < image.split(",").length; i++) {
                    String url = gameInfo.getOss_url()
                            + "/"
                            + image.split(",")[i];
                    ServicePicBean list = new ServicePicBean(url, "", null);
                    picList.add(list);
                    picUrlList.add(url);
                }
            }

            pictureRecycler = findViewById(R.id.rv_service_picture);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            pictureRecycler.setLayoutManager(mLayoutManager);
            pictureAdapter = new ServicePicAdapter();
            pictureAdapter.bindToRecyclerView(pictureRecycler);
            pictureAdapter.setNewData(picList);
            pictureAdapter.setProductCode(productCode);
            pictureAdapter.setImageUrls(picUrlList);
        }
    }

    @Override
    public void showBannerList(ListBean<BannerBean> bannerBeans) {

    }

    @Override
    public void showHotLiveList(ListBean<HotLive> hotLives) {
        // With playingFlag set, any item still playing is stopped before the inserted live entries
        // move the list positions.
        if (playingFlag) {
            setPlayingFlag(playingFlag);
            if (playingIndex >= 0) {
                stopPlayingLive();
            }
        }
        appendHotLives(hotLives);
    }

    @Override
    public void showDurationRank(ListBean<DurationRankBean> durationRanks) {

    }

    @Override
    public void showRecommendList(ListBean<ServiceRecommendedBean> serviceRecommendeds) {
    }

    /**
     * Inserts live entries at the front of the adapter's current list: the first at 0, the second
     * at 1, and a placeholder with no live at 2 when a third exists. Lives beyond the third reach
     * the adapter only through setHotLives. For example, [video, img1, img2] with three lives
     * becomes [live0, live1, placeholder, video, img1, img2]. pictureAdapter must already exist.
     */
    public void appendHotLives(ListBean<HotLive> datas) {
        // A null or empty list leaves the strip unchanged; datas itself must not be null.
        if (datas.getList() == null || datas.getList().size() == 0) return;
        List<ServicePicBean> pic = pictureAdapter.getData();
        List<HotLive> buffer = datas.getList();
        pictureAdapter.setHotLives(buffer);
        for (int i = 0; i < buffer.size(); i++) {
            if (i == 0) {
                ServicePicBean picBean = new ServicePicBean("", "", buffer.get(i));
                pic.add(0, picBean);
                hotLivePics.add(picBean);
            } else if (i == 1) {
                ServicePicBean picBean = new ServicePicBean("", "", buffer.get(i));
                // When the list holds only the first live entry, appending puts the second at
                // index 1 anyway.
                if (pic.size() > 1) {
                    pic.add(1, picBean);
                } else {
                    pic.add(picBean);
                }
                hotLivePics.add(picBean);
            } else if (i == 2) {
                ServicePicBean picBean = new ServicePicBean("", "", null);
                pic.add(2, picBean);
            }
        }
        pictureAdapter.setNewData(pic);
        // After inserting, playback resumes at the last playing position, or at 0.
        refreshPictureItem();
    }

    public void refreshPictureItem() {
        // lastPlayingIndex is -1 until something has played, so the first call starts at item 0.
        if (lastPlayingIndex < 0)
            playLiveItem(0, pictureAdapter, pictureAdapter.getData());
        else
            playLiveItem(lastPlayingIndex, pictureAdapter, pictureAdapter.getData());
    }


    /**
     * -1 means nothing is playing. playLiveItem and stopLiveItem keep this in step with the item
     * whose loading flag is set.
     */
    private int playingIndex = -1;
    private boolean playingFlag = false;
    /**
     * Collects the first two live entries of each appendHotLives call; entries are only added to
     * it in this class.
     */
    private List<ServicePicBean> hotLivePics = new ArrayList<>();
    ServicePicAdapter pictureAdapter;

    public void setPlayingFlag(Boolean playingFlag) {
        this.playingFlag = playingFlag;
    }

    private void playLiveItem(int index, ServicePicAdapter pictureAdapter, List<ServicePicBean> pic) {
        // Returns without change when there is no adapter, no items or no list view yet, for a
        // negative index, or when that index is already playing.
        if (pictureAdapter == null || ListUtils.isEmpty(pic) || pictureRecycler == null)
            return;
        if (index < 0 || index == playingIndex) return;
        // Only items carrying a live get their loading flag set to 1, but any item can become the
        // playing index.
        if (pic.get(index).getHot_live() != null) {
            pic.get(index).getHot_live().setObs_play_loading(1);
        }
        pictureAdapter.notifyItemChanged(index);
        playingIndex = index;
        lastPlayingIndex = index;
    }

    private void stopLiveItem(ServicePicAdapter pictureAdapter, List<ServicePicBean> pic) {
        if (pictureAdapter == null || ListUtils.isEmpty(pic))
            return;
        // With nothing playing, there is no flag to reset.
        if (playingIndex < 0) return;
        if (pic.get(playingIndex).getHot_live() != null) {
            pic.get(playingIndex).getHot_live().setObs_play_loading(0);
        }
        this.pictureAdapter.notifyItemChanged(playingIndex);
        // The adapter's player is released after the item is redrawn, and playingIndex then
        // returns to -1.
        this.pictureAdapter.releasePlayer();
        playingIndex = -1;
    }

    /**
     * Field initializers run in declaration order and playingIndex is declared above, so this
     * starts at -1.
     */
    private int lastPlayingIndex = playingIndex;
    private int lastRequestIndex = 0;


    @Override
    public void showExpandOneKey(ExpandOneKeyBean expandOneKeyBean) {
    }


    @Override
    public void showComment(CommentsListBean commentsListBean) {
    }


    @Override
    public void showMessage(String content) {
        if (StringUtils.isEmpty(content)) {
            content = "";
        }
        // On this path, null or empty content becomes "". It is kept in gamePostfix for a template
        // that showServiceInfoOld builds later.
        gamePostfix = content;
        if (gameAccountInfo != null) {
            gameAccountInfo.setGame_postfix(content);
            GameAccountStore.putConfigGame(productCode, gameAccountInfo);
        }
    }

    @Override
    public void showNonMember(NonMemberBeanNew nonMemberBean) {
        // The guide shows only when both use_code and use_vip_server are true; nonMemberBean must
        // not be null.
        if (nonMemberBean.isUse_code()) {
            if (nonMemberBean.isUse_vip_server()) {
                NonMemberGuideDialog dialog = new NonMemberGuideDialog(this);
                dialog.show();
            }
        }
    }

    /**
     * Creates the background alpha animator on first use and reconfigures it on every call. Alpha
     * runs from 0.5 to 1 over 1800 ms and then reverses, repeating indefinitely with deceleration.
     * This method does not start it; startBgAnimation does.
     */
    public void startLogoAnimation() {
        if (bgAnimator == null) {
            bgAnimator = ValueAnimator.ofFloat(0.5f, 1);
        }
        bgAnimator.setTarget(mLLBg);
        bgAnimator.setDuration(1800);
        bgAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bgAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bgAnimator.setInterpolator(new DecelerateInterpolator());
        bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLLBg.setAlpha((float) animation.getAnimatedValue());
            }
        });

    }

    public void releaseResources() {
    }

    public void stopPlayingLive() {
        if (playingIndex < 0) {
            return;
        }
        // The position is remembered so refreshPictureItem can resume there.
        lastPlayingIndex = playingIndex;
        stopLiveItem(pictureAdapter, picList);
        playingIndex = -1;
    }

    /**
     * Last background URL loaded. onTitleState compares against it, and startBgAnimation checks it
     * for a .gif suffix.
     */
    String currentBgUrl = "";

    ValueAnimator bgAnimator = null;
    /**
     * Handler on the main looper, so the animator starts and stops on the UI thread whichever
     * thread calls.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceDetailEvent(ServiceDetailEvent serviceDetailEvent) {
    }


    /**
     * Loads the given URL as the background unless it is empty or equals the one already shown. A
     * non-null event must have a non-null title. EventBus delivers it on the main thread, and
     * bindGameViews also calls it directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleState(TitleState titleState) {
        if (titleState == null) {
            return;
        }
        if (titleState.getTitle().isEmpty()) {
            return;
        }
        if (currentBgUrl.equals(titleState.getTitle())) {
            return;
        }
        currentBgUrl = titleState.getTitle();
        GlideUtils.loadAutoPlaceholder(mContext, titleState.getTitle(), mLLBg);
    }

    public void startBgAnimation() {
        // Backgrounds ending in .gif get no alpha pulse. Nothing happens before startLogoAnimation
        // has created the animator.
        if (!currentBgUrl.endsWith(".gif") && bgAnimator != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bgAnimator.start();
                }
            });
        }
    }

    public void stopBgAnimation() {
        if (bgAnimator != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // end() moves a running animation to its final value before cancel() runs.
                    if (bgAnimator.isRunning()) {
                        bgAnimator.end();
                    }
                    bgAnimator.cancel();
                }
            });
        }
    }

    public void showCancelButton() {
        tvCancelServer.setVisibility(View.VISIBLE);
    }

    /**
     * Start path used after a permission grant. After the throttle, info, readiness and restart
     * checks, a game with guide 1 shows the cooperation popup. It shows on every tap when
     * show_rule is 0, and only the first time per product when show_rule is 1; any other case
     * calls launchGame.
     */
    private void tryStartGame(View view) {
        if (ActionThrottle.isTapTooFrequent()) return;
        if (gameInfo == null) return;
        // 需要先请求服务器状态，看看是否可以连接。
        if (!mPresenter.isServerReady(productCode)) return;
        if (restarting) {
            ToastUtil2.show("游戏重启中，预计需要3分钟，请您耐心等待");
            return;
        }
        // A label containing the queue marker skips the popup. Example: guide 1 with show_rule 1
        // shows the popup on the first tap and stores the flag, and the second tap goes to
        // launchGame.
        if (gameInfo.getGuide() == 1 && gameInfo.getShow_rule() == 0 && !tvStart.getText().toString().contains("排队")) {
            CooperationGamePopup popup = new CooperationGamePopup(mContext, gameInfo);
            popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else if (gameInfo.getGuide() == 1 && gameInfo.getShow_rule() == 1
                && !AppPrefs.getPref(productCode, false) && !tvStart.getText().toString().contains("排队")) {
            // The flag is stored with the bare product code as its key.
            AppPrefs.putPrefApp(productCode, true);
            CooperationGamePopup popup = new CooperationGamePopup(mContext, gameInfo);
            popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            launchGame();
        }
    }

    public void launchGame() {
        // A stored account's start mode overrides the game's; for example, startMode 2 with a
        // selected rental in mode 12 launches with 12.
        GameAccountInfo gameAccount = GameAccountStore.getSelectedGameService(this, productCode);
        int launchMode = startMode;
        if (gameAccount != null) launchMode = gameAccount.getStartmode();
        // Server state comes from the base class's getServerState; the rental and account flags
        // are those last settled by checkAccountAssistant.
        mPresenter.requestEnterGame(getServerState(), isRental, accountStarted, launchMode, false, productCode);
        reportTabPosition(6);
        ConnectEventReporter.reportPageConnect(gameInfo.getGame_name(), "0", "详情页", productCode);
    }

    public void reportTabPosition(int position) {
        StatisticsReporter.reportProductPosition(productCode, position);
    }

    @Override
    protected void setBtnStatus(String sHostId, String cid) {
        super.setBtnStatus(sHostId, cid);
        // Only a host id equal to the current connection's c_id, with a non-empty cid, marks the
        // server not running and not restarting. Other ids are ignored once the base class has
        // run.
        if (TextUtils.isEmpty(sHostId) || TextUtils.isEmpty(cid) || !sHostId.equals(String.valueOf(serverConnection.getC_id()))) {
            return;
        }
        showStartButtons(false, false);
    }


    public void onPlayTypeChanged(int playType) {
        mPresenter.requestExpandList(playType);
    }

    public void onSpeedChanged(int speed) {
        mPresenter.reportPlayTime(speed);
    }


    /**
     * Loads the expand start list; its callback, showExpandStartList, builds a new expand popup.
     */
    public void refreshRentAccount() {
        mPresenter.requestExpandStartList(productCode);
    }


    /**
     * Chooses the share link format. Enabled uses new_share_url with only the product code.
     * Otherwise share_url gets "1", the stored UserPhoneNum value, the product code and an empty
     * last argument. gameInfo must be set.
     */
    @Override
    public void setStartEnabled(boolean startEnabled) {
        String gameIcon = gameInfo.getGame_icon();
        String title = String.format(mContext.getString(R.string.share_title), gameInfo.getGame_name());
        String msg = mContext.getString(R.string.share_desc);
        if (startEnabled) {
            String url = String.format(mContext.getString(R.string.new_share_url), gameInfo.getProduct_code());
        } else {
            String phone = AppPrefs.getPrefFrom(AppInfo.getContext(), "UserPhoneNum", "");
            String url = String.format(mContext.getString(R.string.share_url), "1", phone, gameInfo.getProduct_code(), "");
        }
    }


    /**
     * Applies a chosen account only when the privacy agreement preference is set; otherwise it
     * shows a toast and changes nothing. A non-null account gets its start mode aligned with the
     * game's, sets the rental flag, becomes the stored selection and closes the popup. Null clears
     * the selection, the Steam-11 mode and the rental flag.
     */
    private void applyAccountInfo(GameAccountInfo gameAccountInfo) {
        if (!AppPrefs.getPrefFrom(mContext, "key_account_assitant_agree_privacy", false)) {
            ToastUtil2.show(getString(R.string.account_assistant_read_tips));
            return;
        }
        if (gameAccountInfo != null) {
            if (gameAccountInfo.getStartmode() == 11) GameAccountStore.setSteam11Mode(productCode, true);
            else GameAccountStore.setSteam11Mode(productCode, false);
            // For a mode-8 game, official accounts launch in 8 and others in 2, while Steam-11
            // accounts keep 11. The result is stored as the product's start mode; for example, an
            // official account in mode 5 becomes 8.
            if (startMode == 8) {
                if (gameAccountInfo.isOffical()) {
                    if (gameAccountInfo.getStartmode() != 11) gameAccountInfo.setStartmode(8);
                    setRentalNumber(false);
                } else {
                    if (gameAccountInfo.getStartmode() != 11) gameAccountInfo.setStartmode(2);
                }
                GameAccountStore.setStartMode(productCode, gameAccountInfo.getStartmode());
            } else {
                // For other games, accounts in 11 or 12 keep their mode and every other account
                // takes the game's start mode; for example, mode 3 on a mode-2 game becomes 2.
                if (gameAccountInfo.getStartmode() != 11)
                    gameAccountInfo.setStartmode(gameAccountInfo.getStartmode() != 12 ? startMode : 12);
            }
            // Rental turns on only for official accounts whose mode ends up 2, 4 or 5. Official
            // mode 8 and all non-official accounts clear it, and official accounts in other modes
            // leave it unchanged.
            if (gameAccountInfo.isOffical()) {
                if (gameAccountInfo.getStartmode() == 8) {
                    setRentalNumber(false);
                } else if (gameAccountInfo.getStartmode() == 2 || gameAccountInfo.getStartmode() == 4 || gameAccountInfo.getStartmode() == 5) {
                    setRentalNumber(true);
                }
            } else {
                setRentalNumber(false);
            }
            GameAccountStore.putSelectedGameService(mContext, productCode, gameAccountInfo);
            if (accountPopup != null) {
                // Popup calls are skipped once the activity is finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    accountPopup.setSelectedAccount(gameAccountInfo);
                    accountPopup.refreshAccounts();
                    accountPopup.dismiss();
                }
            }
        } else {
            GameAccountStore.setSteam11Mode(productCode, false);
            // reportRentAction("3") runs only when a rental selection is being cleared.
            if (isRental) {
                setRentalNumber(false);
                reportRentAction("3");
            }
            // A mode-8 game falls back to mode 2 once no account is selected.
            if (startMode == 8) GameAccountStore.setStartMode(productCode, 2);
            GameAccountStore.removeSelectedGameService(mContext, productCode);
            if (accountPopup != null) {
                accountPopup.setSelectedAccount(null);
                accountPopup.refreshAccounts();
            }
        }
    }

    private void reportRentAction(String action) {
        new HashMap<String, String>(1).put("rentaccount_action", action);
    }

    /**
     * Asks for confirmation first; only the dialog's callback sends requestServiceInfo with the
     * given connection id. Nothing is shown once mContext is destroyed.
     */
    private void confirmResetServer(final String code) {
        if (mContext != null && !mContext.isDestroyed()) {
            DialogUtil.showHintDialog(mContext, getString(R.string.dl_tip_reset_could_pc), new ActionCallback() {
                @Override
                public void callback() {
                    mPresenter.requestServiceInfo(code);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExposeEvent(ExposeEvent event) {
    }

    @Override
    public void showRentAccountInfo(RentAccountInfo gameAccountInfo) {
        // A missing product name means there is no rental account. A stored mode-12 selection is
        // removed, and any other selection stays.
        if (gameAccountInfo.getProduct_name() == null) {
            GameAccountInfo selectedGameService = GameAccountStore.getSelectedGameService(this, productCode);
            if (selectedGameService != null) {
                if (selectedGameService.getStartmode() == 12) {
                    GameAccountStore.removeSelectedGameService(mContext, productCode);
                }
            }
        } else {
            // Otherwise the rental becomes the selection with start mode 12, which
            // checkAccountAssistant and launchGame then honor. The play-time report needs the
            // game-label template's gcode, so it runs only when that template exists.
            this.rentAccount = new GameAccountInfo();
            rentAccount.setProductCode(productCode);
            rentAccount.setGamename(gameAccountInfo.getProduct_name());
            rentAccount.setUse_date(gameAccountInfo.getExpire_time());
            rentAccount.setStartmode(12);
            GameAccountStore.putSelectedGameService(mContext, productCode, rentAccount);
            GameAccountStore.setStartMode(productCode, 12);
            if (this.gameAccountInfo != null) {
                mPresenter.reportPlayTimeWithId(this.gameAccountInfo.getGcode(), productCode);
            }
        }
    }

    @Override
    public void showGameConfigAccount(GameConfigAccount gameConfigAccount) {
        // Merges the config into rentAccount as set by showRentAccountInfo; the result replaces
        // the product's stored selection.
        GameAccountInfo info = GameAccountStore.applyConfigAccountWithoutName(this.rentAccount, gameConfigAccount);
        GameAccountStore.putSelectedGameService(mContext, productCode, info);
    }

    /**
     * Start-button handler. Logged-out users get the login hint. Otherwise, unless the tap is
     * throttled, the same info, readiness and restart checks as tryStartGame run before
     * launchGame, without the cooperation popup.
     */
    @Override
    public void showEmptyView() {
        if (!AppUtils2.isLoggedIn()) {
            AppUtils2.showLoginHint(this);
            return;
        }
        if (!ActionThrottle.isTapTooFrequent()) {
            if (gameInfo == null) return;
            // 需要先请求服务器状态，看看是否可以连接。
            if (!mPresenter.isServerReady(productCode)) return;
            if (restarting) {
                ToastUtil2.show("游戏重启中，预计需要3分钟，请您耐心等待");
                return;
            }
            launchGame();
        }
    }


    /**
     * Decides whether the stored selection no longer fits this game and must be dropped. Null
     * never does, and helper status "1" drops any official selection. Mode -1 drops official
     * selections; mode 0 keeps a non-official one matching the template gcode; mode 1 keeps one
     * matching the template. Modes 2, 8, 4 and 5 also keep the single gcode listed for each. Other
     * modes drop only a gcode that differs from the template, and a missing template counts as a
     * match.
     */
    private boolean needsAccountSwitch(GameAccountInfo selectedAccount) {
        if (selectedAccount == null) {
            return false;
        }
        if ("1".equals(officeHelperStatus) && selectedAccount.isOffical()) {
            return true;
        }
        switch (startMode) {
            case -1:
                if (selectedAccount.isOffical()) return true;
                break;
            case 0:
                // Example: with template gcode 10, a non-official selection with gcode 12 returns
                // true, and the same selection with gcode 10 returns false.
                if (!selectedAccount.isOffical() && (gameAccountInfo == null || gameAccountInfo.getGcode() == selectedAccount.getGcode()))
                    return false;
                return true;
            case 1:
                if (gameAccountInfo == null || gameAccountInfo.getGcode() == selectedAccount.getGcode())
                    return false;
                return true;
            case 2:
            case 8:
                if (gameAccountInfo == null || gameAccountInfo.getGcode() == selectedAccount.getGcode() || selectedAccount.getGcode() == 7297)
                    return false;
                return true;
            case 4:
                if (gameAccountInfo == null || gameAccountInfo.getGcode() == selectedAccount.getGcode() || selectedAccount.getGcode() == 8716)
                    return false;
                return true;
            case 5:
                if (gameAccountInfo == null || gameAccountInfo.getGcode() == selectedAccount.getGcode() || selectedAccount.getGcode() == 4155)
                    return false;
                return true;
            default:
                if (gameAccountInfo != null && gameAccountInfo.getGcode() != selectedAccount.getGcode())
                    return true;
                break;
        }
        return false;
    }

    public static void start(Context context, String productCode) {
        // The short overloads pass a null bean, a null title color and false flags to the full
        // start.
        start(context, productCode, null, false, false, null, false, false);
    }

    public static void start(Context context, String productCode, boolean isFromExpand) {
        start(context, productCode, null, false, false, null, isFromExpand, false);

    }

    public static void start(Context context, String productCode, HomeGameBean homeGameBean) {
        start(context, productCode, homeGameBean, false, false, null, false, false);
    }


    public static void start(Context context, String productCode, HomeGameBean homeGameBean, boolean isShowGuide,
                             boolean isShowQueue, @Nullable String titleColor, boolean isFromExpand, boolean isShowSelectArea) {
        Intent intent = new Intent(context, NewServiceInfoActivity.class);
        // Title color is added only when non-null; homeGameBean may be null.
        if (titleColor != null) intent.putExtra(KEY_TITLE_COLOR, titleColor);
        intent.putExtra(KEY_PRODUCT_CODE, productCode);
        intent.putExtra(KEY_IS_SHOW_GUIDE, isShowGuide);
        intent.putExtra(KEY_IS_SHOW_QUEUE, isShowQueue);
        intent.putExtra(KEY_IS_FROM_EXPAND, isFromExpand);
        intent.putExtra(KEY_IS_SHOW_SELECT_AREA, isShowSelectArea);
        intent.putExtra(KEY_DETAIL_BEAN, homeGameBean);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Map<String, String> map = new HashMap<>(1);
        map.put("productCode", productCode);
    }

    private void onRelayChanged(boolean isRelay) {


    }

    /**
     * Keeps the list and builds a fresh expand popup; null data keeps the previous list and popup.
     * Actions 1 and 2 request the expand list for the position with type 1 or 0. Action 3 enables
     * all and action 4 disables all, re-requesting service info with type 1 or 0; action 0 does
     * nothing.
     */
    @Override
    public void showExpandStartList(ExpandStartListBean data) {
        if (data != null) {
            expandStartList = data;
            expandPopup = new ServiceExpandPopup(mContext, new ServiceExpandPopup.ExpandActionListener() {
                @Override
                public void onExpandAction(int action, int position) {
                    switch (action) {
                        case 0:
                            break;
                        case 1:
                            mPresenter.requestExpandListWithType(String.valueOf(position), 1);
                            break;
                        case 2:
                            mPresenter.requestExpandListWithType(String.valueOf(position), 0);
                            break;
                        case 3:
                            if (expandStartList == null) return;
                            // Delisted goods (goods_status 0) only change the toast; the
                            // enable-all request below is still sent.
                            if (hasOfflineGoods()) {
                                ToastUtil2.show("下架商品暂无法启用！");
                            } else if (expandStartList.getList() == null || expandStartList.getList().size() == 0) {
                                ToastUtil2.show("已全部启用");
                            } else {
                                ToastUtil2.show("已全部启用");
                            }
                            mPresenter.requestServiceInfoWithType(productCode, 1);
                            break;
                        case 4:
                            ToastUtil2.show("已全部关闭");
                            mPresenter.requestServiceInfoWithType(productCode, 0);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Recomputes accountStarted, the stored start mode and the rental flag for the current
     * selection. Beyond clearing accountStarted, it does nothing unless the server is marked
     * running and the account helper flag is "1". It runs after info, after account events and on
     * non-restarting button redraws.
     */
    private void checkAccountAssistant() {
        if (isDestroyed() || isFinishing()) return;
        boolean isActiveService = serverRunning && "1".equals(isAccountHelper);
        // Cleared first, so every early return leaves it false except the mode-12 branch and the
        // final selection branch.
        accountStarted = false;
        if (!isActiveService) return;
        List<GameAccountInfo> selectedGameServices = GameAccountStore.getGameAccountInfos(mContext);
        // With no stored accounts at all and helper status "1", a mode-8 game falls back to 2 and
        // a default Steam product gets the built Steam account. Any resulting selection switches
        // the product to mode 12, and accountStarted stays false.
        if ((selectedGameServices == null || selectedGameServices.size() == 0) && "1".equals(officeHelperStatus)) {
            if (startMode == 8) GameAccountStore.setStartMode(productCode, 2);
            if (SteamUtils.isSteamProduct(this, productCode) && defaultSteam) {
                // Setting the privacy flag first lets applyAccountInfo accept the account instead
                // of showing a toast.
                AppPrefs.putPref(mContext, "key_account_assitant_agree_privacy", Boolean.valueOf(true));
                applyAccountInfo(SteamUtils.buildSteamGameAccount(productCode));
            }
            GameAccountInfo gameAccountInfo = GameAccountStore.getSelectedGameService(mContext, productCode);
            if (gameAccountInfo != null) {
                GameAccountStore.setStartMode(productCode, 12);
                return;
            }
            return;
        }
        // Mode-8 games use 2 when no accounts are stored, and 8 when accounts exist but no mode
        // was stored yet (-1).
        if (startMode == 8 && (selectedGameServices == null || selectedGameServices.size() == 0)) {
            GameAccountStore.setStartMode(productCode, 2);
        } else if (startMode == 8) {
            if (GameAccountStore.getStartMode(productCode) == -1) GameAccountStore.setStartMode(productCode, 8);
        }
        GameAccountInfo selectedAccount = GameAccountStore.getSelectedGameService(mContext, productCode);
        // A rental selection in mode 12 takes priority over all later rules and counts as started.
        if (selectedAccount != null && selectedAccount.getStartmode() == 12) {
            GameAccountStore.setStartMode(productCode, 12);
            accountStarted = true;
            return;
        }
        // A selection that no longer fits is removed from the store and ignored below.
        if (needsAccountSwitch(selectedAccount)) {
            GameAccountStore.removeSelectedGameService(mContext, productCode);
            selectedAccount = null;
        }

        // For a default Steam product, the built Steam account replaces whatever was selected, and
        // accountStarted stays false.
        if (SteamUtils.isSteamProduct(this, productCode) && defaultSteam) {
            AppPrefs.putPref(mContext, "key_account_assitant_agree_privacy", Boolean.valueOf(true));
            applyAccountInfo(SteamUtils.buildSteamGameAccount(productCode));
            return;
        }
        // Proceeds when a selection remains, or when the template exists and rental is on.
        // selectedAccount can be null only in the second case, where the condition below
        // short-circuits before reading it.
        if (selectedAccount != null || (gameAccountInfo != null && isRental)) {
            // A non-official selection without rental on a mode-8 game ends with stored mode 2,
            // because the second statement overwrites the 8 written by the first.
            if (((gameAccountInfo == null || !isRental) && !selectedAccount.isOffical())) {
                if (startMode == 8) GameAccountStore.setStartMode(productCode, 8);
                if ((startMode == 2 || startMode == 8) && startMode == 8) GameAccountStore.setStartMode(productCode, 2);
            } else {
                // Otherwise a mode-8 game stores 8 for an official selection and clears rental,
                // while games in mode 2, 4 or 5 turn rental on.
                if (startMode == 8 && selectedAccount != null && selectedAccount.isOffical())
                    GameAccountStore.setStartMode(productCode, 8);
                if (startMode == 8) setRentalNumber(false);
                else if (startMode == 2 || startMode == 4 || startMode == 5)
                    setRentalNumber(true);
            }
            accountStarted = true;
        }
    }

    /**
     * true is persisted under key_rental_number plus the product code. false removes the key,
     * which initViews reads back as false through its default.
     */
    private void setRentalNumber(boolean isRental) {
        this.isRental = isRental;
        if (isRental) AppPrefs.putPrefApp("key_rental_number" + productCode, isRental);
        else AppPrefs.removePref(mContext, "key_rental_number" + productCode);
    }

    private void showOrderSuccessDialog() {
        // Skipped once the screen is finishing or destroyed. The confirm button checks again
        // before dismissing because it fires later.
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setTitleText(getResources().getString(R.string.home_ordered_sucess));
            dialog.setConfirmText(getResources().getString(R.string.home_ordered_sucess_ok));
            dialog.setMessage(getResources().getString(R.string.home_ordered_sucess_hint));
            dialog.setCancelVisible(false);
            dialog.setOnConfirmListener(new SimpleCallback() {
                @Override
                public void onComplete() {
                    if (!isFinishing() && !isDestroyed()) dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    @Override
    public Context getContext() {
        return this;
    }
}
