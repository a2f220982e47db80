/*
 * Shows one cloud-game product's detail page and turns the user's taps into presenter calls that
 * connect, reset, release, reserve or pick a game account. The presenter calls back into
 * onServiceInfoLoaded, onServerConnectionLoaded and showServiceDetail, which store the data in
 * fields. updateConnectState and refreshAccountAssistant then rebuild the buttons from fields they
 * share: serverState, restarting, startMode, isRental, officeHelperStatus and serverConnection.
 * initViewAndData creates the two adapters that initEvent registers listeners on, so it must run
 * first. The rental choice is saved in app prefs under a key built from the product code, so it
 * persists across visits.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.lornelia.base.components.AppInfo
import com.lornelia.base.db.SPController
import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.R
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore
import com.lornelia.cloud.app.gallery.GalleryActivity
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager
import com.lornelia.cloud.app.serviceinfo.newserviceinfo.model.ServiceInfoBase
import com.lornelia.cloud.app.serviceinfo.newserviceinfo.model.ServiceInfoSummary
import com.lornelia.cloud.app.testserver.TestServerActivity
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.bean.HomeOrderBean
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.bean.ServiceInfo
import com.lornelia.cloud.bean.ServiceInfoBean
import com.lornelia.cloud.comment.adapter.MaybeLikeAdapter
import com.lornelia.cloud.core.base.BaseListFragment
import com.lornelia.cloud.data.io.connection.ServerConnectionRes
import com.lornelia.cloud.callback.SimpleCallback
import com.lornelia.cloud.dialog.AlertDialog
import com.lornelia.cloud.event.AccountChangeEvent
import com.lornelia.cloud.event.QueueStateEvent
import com.lornelia.cloud.extensions.getDimenPx
import com.lornelia.cloud.extensions.setGoneIf
import com.lornelia.cloud.game.login.GameFastLoginPopup
import com.lornelia.cloud.core.common.callback.ActionCallback
import com.lornelia.cloud.home.adapter.GamePictureAdapter
import com.lornelia.cloud.exposure.Analytics
import com.lornelia.cloud.exposure.ExposureListener
import com.lornelia.cloud.exposure.ExposureTracker
import com.lornelia.cloud.callback.ValueCallback2
import com.lornelia.cloud.extensions.isEmpty
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.util.ActionThrottle
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AsyncTaskUtils
import com.lornelia.cloud.util.BannerNavigator
import com.lornelia.cloud.util.ChannelUtils
import com.lornelia.cloud.util.ConnectEventReporter
import com.lornelia.cloud.util.DialogUtil
import com.lornelia.cloud.util.ListUtils
import com.lornelia.cloud.util.ParseUtils2
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.ScreenUtils
import com.lornelia.cloud.util.StringUtils
import com.lornelia.cloud.util.ToastUtils
import com.lornelia.cloud.util.LoginManager
import com.lornelia.cloud.util.ViewUtils2
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.display.DisplayUtil
import com.lornelia.cloud.wiget.dialog.HintDialog
import com.lornelia.cloud.wiget.dialog.ServiceInfoAnnouncementDialog
import com.lornelia.cloud.wiget.view.DiscountSpan
import com.lornelia.cloud.wiget.view.RoundAngleFrameLayout
import com.lornelia.cloud.wiget.view.ScrollTextView
import com.lornelia.cloud.wiget.view.banner.BGABanner
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.util.JsonUtil
import com.lornelia.gamestream.core.bean.GameAccountInfo
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.ParseUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lornelia.cloud.module.home.event.RefreshHomeEvent
import com.lornelia.cloud.feature.home.event.RefreshOrderEvent

/**
 * Implements BGABanner.Adapter, so the banner calls fillBannerItem for each page once showBanners
 * has set this fragment as its adapter.
 */
class ServiceInfoFragmentNew : BaseListFragment<ServiceInfoPresenter>(), ServiceInfoContract.ServiceInfoView,
    BGABanner.Adapter<View, BannerBean> {

    @BindView(R.id.serviceInfoAct_reset)
    lateinit var mResetTv: TextView
    @BindView(R.id.serviceInfoAct_logout)
    lateinit var mLogoutTv: TextView
    @BindView(com.lornelia.cloud.tv.R.id.rfl_banner)
    lateinit var mRflBanner: RoundAngleFrameLayout
    @BindView(R.id.banner_ad)
    lateinit var mBannerAd: BGABanner

    @BindView(R.id.serviceInfoAct_connect_layout)
    lateinit var mConnectLayout: LinearLayout

    @BindView(R.id.serviceInfoAct_connect)
    lateinit var mConnectTv: TextView
    @BindView(R.id.ll_game_pic)
    lateinit var mLlGamePic: LinearLayout
    @BindView(R.id.rv_game_picture)
    lateinit var mRvGamePicture: RecyclerView
    @BindView(R.id.rv_maybe_like)
    lateinit var mRvMaybeLike: RecyclerView
    @BindView(R.id.tv_desc)
    lateinit var mTvDesc: TextView
    @BindView(R.id.tv_expand_all)
    lateinit var mTvExpandAll: TextView
    @BindView(R.id.ll_announcement)
    lateinit var mLlAnnouncement: LinearLayout
    @BindView(R.id.tv_announcement)
    lateinit var mTvAnnouncement: ScrollTextView
    @BindView(R.id.ll_game_desc)
    lateinit var mLlGameDesc: LinearLayout
    @BindView(R.id.tv_consituency)
    lateinit var mTvConsituency: TextView
    @BindView(R.id.serviceInfoAct_overnight_btn)
    lateinit var mOvernightBtn: TextView
    @BindView(R.id.ll_bottom_layout)
    lateinit var mLlBottomLayout: LinearLayout
    @BindView(R.id.img_account_assistant_icon)
    lateinit var mImgAccountAssistantIcon: ImageView
    @BindView(R.id.tv_account_assitant_tip)
    lateinit var mTvAccountAssistantTip: TextView
    @BindView(R.id.flt_account_assistant)
    lateinit var mFltAccountAssistant: FrameLayout
    @BindView(com.dalong.matisse.R.id.tv_title)
    lateinit var mTvMLTitle: TextView

    @BindView(R.id.tv_detail_order)
    lateinit var tvDetailOrder: Button

    /**
     * 1 when the product can be reserved, which makes refreshOrderButton show the reservation
     * button in place of the connect row.
     */
    private var isOrder = 0
    /**
     * 1 when the user has already reserved; onDetailOrderClicked sends an order only while this is
     * not 1.
     */
    private var userOrder = 0
    /**
     * Reservation count shown in brackets on the reservation button.
     */
    private var defaultOrder = 0
    /**
     * Stays null until refreshOrderButton finds an id; a non-numeric product_info_id on the home
     * bean gives null through toIntOrNull, and then the reservation tap does nothing.
     */
    private var productId: Int? = null

    var productCode: String? = null
    private var serviceInfo: ServiceInfo? = null
    private var serviceInfoBean: ServiceInfoBean? = null
    private var accountAssistantPopup: GameFastLoginPopup? = null
    private var serviceInfoActivity: ServiceInfoActivityNew? = null
    /**
     * Start mode of the first game in the service info, or -1 when there is none; it picks the
     * connect label, the account filter in shouldRemoveAccount and the arguments passed to the
     * presenter.
     */
    private var startMode = -1
    /**
     * True when updateConnectState last ran with status true, the state in which reset and release
     * are hidden and the account assistant may show.
     */
    private var serverState = false
    /**
     * True while the server connection reports op_status 3; it blocks reset taps and makes the
     * connect button unclickable.
     */
    private var restarting = false
    /**
     * Loaded from prefs in initViewAndData, then forced by officeHelperStatus in
     * onServiceInfoLoaded and changed only through updateRentalFlag afterwards.
     */
    private var isRental = false
    /**
     * Recomputed on every refreshAccountAssistant call and passed to checkGameStatusAndConnect; it
     * is true only while an account or the official account is shown as chosen.
     */
    private var accountAssistantSelected = false
    /**
     * onResume calls checkFangkuaiGame only while this is true.
     */
    private var needsRefresh = true
    /**
     * Compared against "1", "2" and "3" throughout: "1" turns rental off and removes official
     * picks, "2" forces the official account, and "3" lets the stored pick decide rental.
     */
    private var officeHelperStatus: String? = null
    /**
     * The account assistant box shows only when this is "1" and serverState is true.
     */
    private var accountHelper: String? = null
    /**
     * Read from the service info only when its game list is empty; a null or blank value gives 0.
     */
    private var gameAccountTotal = 0
    private lateinit var pictureAdapter: GamePictureAdapter
    private lateinit var maybeLikeAdapter: MaybeLikeAdapter
    private var exposureTracker: ExposureTracker? = null
    /**
     * Game config built from the first game entry; its gcode is the reference that stored account
     * picks are checked against.
     */
    private var gameAccountInfo: GameAccountInfo? = null
    /**
     * Holds an offset that arrives before the bottom layout is bound, so initViewAndData can apply
     * it later.
     */
    private var bottomOffset = 0f
    private var gamePostfix = ""

    private var homeGameBean: HomeGameBean? = null

    override fun initEvent() {

        // Events whose product code is empty or belongs to another product are ignored; type 1
        // clears the pick, type 2 stores a new pick and type 3 clears it unless the official
        // account is forced.
        mPresenter.addRxBusSubscribe(AccountChangeEvent::class.java,
            object : Consumer<AccountChangeEvent> {
                override fun accept(event: AccountChangeEvent) {
                    if (!TextUtils.isEmpty(event.productCode)) {
                        if (productCode != event.productCode) {
                            return
                        }
                        if (1 == event.type) {
                            GameAccountStore.removeSelectedGameService(mContext, productCode)
                            refreshAccountAssistant()
                        } else if (2 == event.type) {
                            if (event.accountInfo != null) {
                                val accountInfo = event.accountInfo
                                accountInfo.setStartmode(startMode)
                            }
                            // With a known game config and start mode, the stored pick is a copy
                            // of the config made by a JSON round trip, so gameAccountInfo itself
                            // is not changed; only the credentials, name, icon, region and extra
                            // come from the event, and the platform and official flags are
                            // cleared.
                            if (gameAccountInfo != null && startMode != -1) {
                                val info = JsonUtil.fromJson(
                                    JsonUtil.toJson(gameAccountInfo),
                                    GameAccountInfo::class.java
                                ) as GameAccountInfo
                                info.setPlatform(false)
                                info.setOffical(false)
                                info.setGaccount(event.accountInfo!!.getGaccount())
                                info.setGpasswd(event.accountInfo!!.getGpasswd())
                                info.setGamename(event.accountInfo!!.getGamename())
                                info.setImgicon(event.accountInfo!!.getImgicon())
                                info.setIs_region(event.accountInfo!!.getIs_region())
                                info.setExtra(event.accountInfo!!.getExtra())
                                GameAccountStore.putSelectedGameService(
                                    mContext,
                                    productCode,
                                    info
                                )
                            } else {
                                GameAccountStore.putSelectedGameService(
                                    mContext,
                                    productCode,
                                    event.accountInfo
                                )
                            }
                            // A personal account replaces the rental one, so the rental flag and
                            // its pref are cleared.
                            if (isRental) {
                                updateRentalFlag(false)
                            }
                            refreshAccountAssistant()
                        } else if (3 == event.type) {
                            // Under status "2" the official account is mandatory, so the current
                            // pick is kept.
                            if ("2" != officeHelperStatus) {
                                GameAccountStore.removeSelectedGameService(mContext, productCode)
                                updateRentalFlag(false)
                                refreshAccountAssistant()
                            }
                        }
                    }
                }
            })

        // Opens the gallery at the tapped index, with the full screenshot list, unless taps are
        // coming too fast.
        pictureAdapter.setOnItemClickListener(BaseQuickAdapter2.OnItemClickListener { adapter, view, position ->
            if (!ActionThrottle.isTapTooFrequent())
                GalleryActivity.startImages(
                    mContext,
                    position,
                    pictureAdapter.data as ArrayList<String>
                )
        })

        // When the floating queue holds this product, it relabels the buttons: an overnight queue
        // marks the overnight button, otherwise the connect button shows the queueing text and the
        // overnight button goes back to its normal text.
        mPresenter.addRxBusSubscribe(QueueStateEvent::class.java,
            object : Consumer<QueueStateEvent> {
                override fun accept(event: QueueStateEvent) {
                    val products =
                        QueueFloatingManager.getInstance().savedProducts
                    if (products != null && StringUtils.equals(
                            products.productcode,
                            productCode
                        )
                    ) {
                        if (products.isShowOvernight) {
                            mOvernightBtn.text = getString(R.string.queueing)
                        } else {
                            mOvernightBtn.text = getString(R.string.dl_overnight_btn_text)
                            mConnectTv.text = getString(R.string.queueing)
                        }
                    }
                }
            })
        // Finishes the current detail activity before starting the new one, so switching between
        // recommended products does not stack detail pages.
        maybeLikeAdapter.setOnItemClickListener(BaseQuickAdapter2.OnItemClickListener { adapter, view, position ->
            if (!ActionThrottle.isTapTooFrequent()) {
                val intent = Intent()
                val data = maybeLikeAdapter.data[position]
                intent.putExtra("product_code", data.product_code)
                intent.setClass(requireActivity(), ServiceInfoActivityNew::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                requireActivity().finish()
                startActivity(intent)
            }
        })

        // Each recommendation item reported as exposed is sent to Analytics as its bean serialized
        // to JSON, looked up by the position the tracker gives.
        exposureTracker?.attach(mRvMaybeLike, object : ExposureListener {
            override fun onExposed(
                i: Int,
                id: String?,
                duration: Boolean,
                freqError: Boolean
            ) {
                Analytics.getInstance().report(
                    62,
                    GsonHelper.getGson().toJson(maybeLikeAdapter.data[i]),
                    "游戏推荐",
                    "游戏推荐"
                )
            }
        })
    }

    override fun initViewAndData() {
        // Paired with the unregister in onDestroy; onServiceInfoBaseEvent receives events only
        // between the two calls.
        EventBus.getDefault().register(this)
        // The host must be a ServiceInfoActivityNew, or this cast throws.
        serviceInfoActivity = mActivity as ServiceInfoActivityNew
        if (arguments != null) {
            productCode = requireArguments().getString(PRODUCT_CODE_KEY)
            homeGameBean = requireArguments().getSerializable(DETAIL_BEAN_NEXT_KEY) as HomeGameBean?
        }
        pictureAdapter = GamePictureAdapter()
        // Exposure is counted only above 150 px from the bottom of the screen.
        exposureTracker = ExposureTracker("服务详情", 0)
        exposureTracker?.setBottomLimit(DisplayUtil.screenHeight - 150)
        mRvGamePicture.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        pictureAdapter.bindToRecyclerView(mRvGamePicture)
        maybeLikeAdapter = MaybeLikeAdapter()
        mRvMaybeLike.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        maybeLikeAdapter.bindToRecyclerView(mRvMaybeLike)

        // The key is the prefix with the product code appended, e.g. "key_rental_numberabc" for
        // code "abc"; a null code gives the suffix "null".
        isRental = AppPrefs.getPref("key_rental_number$productCode", false)
        // Applies an offset that setBottomOffset stored before the view was bound.
        mLlBottomLayout.translationY = -bottomOffset
        // At this point serviceInfoBean is still null, so the button is built from the
        // HomeGameBean passed in the arguments, if there is one.
        refreshOrderButton()
    }

    @OnClick(
        R.id.flt_account_assistant,
        R.id.tv_consituency,
        R.id.serviceInfoAct_connect,
        R.id.serviceInfoAct_reset,
        R.id.serviceInfoAct_logout,
        R.id.serviceInfoAct_overnight_btn,
        R.id.tv_expand_all,
        R.id.tv_announcement,
        R.id.tv_detail_order
    )
    /**
     * One handler for all bound clickable views; each branch does its own tap throttling where it
     * needs it.
     */
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.flt_account_assistant -> showAccountAssistantPopup()
            R.id.tv_consituency -> onTestServerClicked()
            R.id.serviceInfoAct_connect -> onConnectClicked()
            R.id.serviceInfoAct_reset -> onResetClicked()
            R.id.serviceInfoAct_logout -> onLogoutClicked()
            R.id.serviceInfoAct_overnight_btn -> onOvernightClicked()
            R.id.tv_expand_all -> toggleDescExpand()
            R.id.tv_announcement -> showAnnouncementDialog()
            R.id.tv_detail_order -> onDetailOrderClicked()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Closes the account popup so it is not left open over a paused screen.
        accountAssistantPopup?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the connection state on every resume, because the connection may have changed on
        // another screen.
        refreshServiceState()
        if (needsRefresh) {
            mPresenter.checkFangkuaiGame(productCode)
        }
        // One-shot flags set elsewhere are read and then cleared, so each one acts on a single
        // resume only.
        if (AppPrefs.getPref("GO_RECHARGE", false)) {
            mPresenter.setStreamFlag(false)
            AppPrefs.putPrefApp("GO_RECHARGE", false)
        }
        if (AppPrefs.getPref("is_queue_dialog_vip_recharge", false)) {
            mPresenter.releaseConnection()
            AppPrefs.putPrefApp("is_queue_dialog_vip_recharge", false)
        }

        AppPrefs.putPrefApp("skip_number", false)

        // Releases the floating queue manager whenever this page comes back into view.
        QueueFloatingManager.getInstance().release()

    }

    override fun getLayoutById(): Int {
        return R.layout.fragment_service_info_new
    }

    override fun startRequest() {
        // Asks the presenter to connect for the current product code; the results come back
        // through the view callbacks below.
        mPresenter.connectServer(productCode)
    }

    /**
     * RequiresApi matches Activity.isDestroyed, which needs API 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun showBanners(list: List<BannerBean>) {
        // Returns early for an empty list or a destroyed host, so the banner is never set up with
        // nothing to show or after the screen is gone.
        if (ListUtils.isEmpty(list))
            return
        if (mActivity.isDestroyed)
            return

        mBannerAd.setDelegate { _, _, model, _ ->
            BannerNavigator.handleBannerClick(
                mActivity,
                model as BannerBean,
                "service_details_ad",
                "service_details_ad"
            )
        }
        mBannerAd.setAdapter(this@ServiceInfoFragmentNew)
        // The height is a quarter of the screen width minus px62, e.g. (1920 - 62) / 4 = 464 px
        // for a 1920 px wide screen and a 62 px dimen.
        mRflBanner.layoutParams.height =
            ((ScreenUtils.getScreenWidth().toFloat() - getDimenPx(R.dimen.px62)) / 4).toInt()
        mBannerAd.setData(list, null)
        // Auto-play is turned on only when there is more than one banner.
        mBannerAd.setAutoPlayAble(list.size > 1)
    }

    override fun fillBannerItem(
        banner: BGABanner?,
        view: View?,
        model: BannerBean?,
        index: Int
    ) {
        // Removes padding and corner rounding so the image, stretched with FIT_XY, fills the whole
        // banner page.
        view?.setPadding(0, 0, 0, 0)

        val ivBanner = view?.findViewById<ImageView>(R.id.iv_banner)
        val rflLayout = view?.findViewById<RoundAngleFrameLayout>(R.id.raf_layout)
        rflLayout?.setRadius(0)
        GlideUtils.loadAsGif(context, model?.banner_image, ivBanner)
        ivBanner?.scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * The button's label is set in updateConnectState: "release" when op_type is 1 and "change
     * server" when time_slot_in is 1. This handler mirrors that split and needs a non-empty c_id
     * in both branches.
     */
    fun onLogoutClicked() {
        if (ActionThrottle.isTapTooFrequent()) {
            return
        }
        if (isEmpty(serverConnection)) return
        // An occupied machine (op_type 1) outside time slot 1 goes through startConnectionWith.
        if (1 == serverConnection.op_type && (0 == serverConnection.time_slot_in || 2 == serverConnection.time_slot_in)) {
            if (isEmpty(serverConnection.c_id)) return
            mPresenter.startConnectionWith("" + serverConnection.c_id)
            val logoutMap = HashMap<String, String>(1)
            logoutMap["service_logout_event_position"] = "1"

        } else if (1 == serverConnection.time_slot_in) {
            if (isEmpty(serverConnection.c_id)) return
            mPresenter.updateCid(serverConnection.c_id.toString())
        }
    }

    fun onDetailOrderClicked() {
        // Nothing is sent if the user has already reserved or no product id is known; the result
        // arrives in onOrderResult.
        if (userOrder != 1) {
            productId?.let {
                mPresenter.loadOrder(it)
            }
        }
    }

    fun onConnectClicked() {
        if (ActionThrottle.isTapTooFrequent()) {
            return
        }
        // The presenter can stop the connect attempt through handleStatusCode.
        if (!mPresenter.handleStatusCode(productCode)) {
            return
        }
        // Saves the product icon under KEY_FLOATING_IMG_URL before connecting.
        AppPrefs.putPrefApp(
            "KEY_FLOATING_IMG_URL",
            serviceInfoBean?.getProduct_info_icon()
        )
        // The final false marks a normal connect; onOvernightClicked passes true. The current
        // connection state, rental flag, account pick and start mode go along too.
        mPresenter.checkGameStatusAndConnect(
            serviceInfoActivity!!.getServerState(),
            isRental,
            accountAssistantSelected,
            startMode,
            false
        )
        serviceInfoActivity?.reportTabSelected(6)
        val productName = serviceInfoBean?.getProduct_info_name()
        // The "0" source code tells this report apart from the overnight one, which sends "2".
        ConnectEventReporter.reportPageConnect(
            productName,
            "0",
            "详情页",
            serviceInfoBean?.getProduct_code()
        )
    }

    // Whether the stored account no longer fits the current start mode
    private fun shouldRemoveAccount(accountInfo: GameAccountInfo?): Boolean {
        // Returns false when there is no stored pick. Under status "1" any official pick is
        // removed. Otherwise the start mode decides: mode -1 removes official picks; mode 0
        // removes official picks and any pick whose gcode differs from the config; other modes
        // remove a pick whose gcode differs from the config, except that modes 2 and 8, 4 and 5
        // each exempt one fixed gcode. Example: mode 4, config gcode 100, stored 8716 is kept and
        // stored 200 is removed.
        accountInfo?.run {
            if ("1" == officeHelperStatus && isOffical())
                return true

            when (startMode) {
                -1 -> if (isOffical()) return true
                0 -> {
                    if (!isOffical()) {
                        // In mode 0 a personal pick is kept when there is no config to compare
                        // against.
                        if (gameAccountInfo == null) return false
                        if (gameAccountInfo!!.getGcode() == getGcode()) return false
                    }
                    return true
                }
                1 -> {
                    if (gameAccountInfo != null && gameAccountInfo!!.getGcode() != getGcode()) return true
                }
                2, 8 -> {
                    if (gameAccountInfo != null && gameAccountInfo!!.getGcode() != getGcode() && getGcode() != 7297) return true
                }
                4 -> {
                    if (gameAccountInfo != null && gameAccountInfo!!.getGcode() != getGcode() && getGcode() != 8716) return true
                }
                5 -> {
                    if (gameAccountInfo != null && gameAccountInfo!!.getGcode() != getGcode() && getGcode() != 4155) return true
                }
                else -> {
                    if (gameAccountInfo != null && gameAccountInfo!!.getGcode() != getGcode()) return true
                }
            }
        }
        return false
    }

    /**
     * Throttled; the early returns cover three cases: no stored accounts under status "1" (opens
     * the assistant activity directly), accounts disabled, and status "2" (the official account is
     * forced, so only a toast is shown).
     */
    fun showAccountAssistantPopup() {
        if (ActionThrottle.isTapTooFrequent()) {
            return
        }

        val gameAccountInfos = GameAccountStore.getGameAccountInfos(mContext)
        if (gameAccountInfos == null || gameAccountInfos.size == 0) {
            if ("1" == officeHelperStatus) {
                AccountAssistantActivity.start(
                    activity, productCode, "", null, startMode, gameAccountInfo?.getGcode() ?: -1
                )
                return
            }
        }
        if (!AccountAssistantActivity.checkGameAccountEnabled(mContext)) {
            return
        }
        if ("2" == officeHelperStatus) {
            showToast(getString(R.string.account_assistant_force_offical))
            return
        }
        // The popup is built once and reused. Its listener handles both a cleared pick (which also
        // ends rental) and a new pick, and it dismisses the popup after storing.
        if (accountAssistantPopup == null) {
            accountAssistantPopup = GameFastLoginPopup(mContext, productCode).apply {
                setOnAccountSelectedListener(object : GameFastLoginPopup.OnAccountSelectedListener {
                    override fun onSelected(accountInfo: GameAccountInfo?) {
                        if (TextUtils.isEmpty(productCode)) return

                        if (accountInfo == null) {
                            if (isRental) {
                                updateRentalFlag(false)
                                reportRentAction("3")
                            }
                            GameAccountStore.removeSelectedGameService(mContext, productCode)
                        } else {
                            accountInfo.setStartmode(startMode)
                            // A personal account needs the privacy agreement. Until it is given,
                            // the assistant activity opens with a notice and the pick is neither
                            // stored nor dismissed.
                            if (!AppPrefs.getPrefFrom(
                                    this@ServiceInfoFragmentNew.context,
                                    "key_account_assitant_agree_privacy",
                                    false
                                ) && !accountInfo.isOffical
                            ) {
                                AccountAssistantActivity.start(
                                    this@ServiceInfoFragmentNew.activity,
                                    productCode,
                                    getString(R.string.account_assistant_read_tips),
                                    accountInfo,
                                    startMode,
                                    gameAccountInfo?.getGcode() ?: -1
                                )
                                return
                            }
                            // Picking the official account means rental mode; any other account
                            // turns rental off.
                            if (accountInfo.isOffical)
                                updateRentalFlag(true)
                            else
                                updateRentalFlag(false)
                            GameAccountStore.putSelectedGameService(
                                mContext,
                                productCode,
                                accountInfo
                            )
                        }
                        refreshAccountAssistant()
                        accountAssistantPopup!!.dismiss()
                    }
                })
            }
        }

        // Before each show, the popup is refreshed with the stored pick and the current mode,
        // helper status, config and account total.
        accountAssistantPopup?.setSelectedAccount(
            GameAccountStore.getSelectedGameService(
                mContext,
                productCode
            )
        )
        accountAssistantPopup?.refresh(startMode, officeHelperStatus, gameAccountInfo, gameAccountTotal)

        accountAssistantPopup?.let {
            val xoff = 0
            // The negative offset puts the popup above the anchor with a px5 gap, e.g. anchor 80,
            // gap 5 and popup 300 give -385.
            val yoff = -(mFltAccountAssistant.height + resources.getDimensionPixelOffset(R.dimen.px5) + it.popupHeight)

            it.showAsDropDown(mFltAccountAssistant, xoff, yoff)
        }

        serviceInfoActivity!!.reportTabSelected(7)
    }


    /**
     * Same connect path as onConnectClicked but with the overnight flag true, and without the
     * handleStatusCode gate or the icon pref.
     */
    fun onOvernightClicked() {
        if (ActionThrottle.isTapTooFrequent()) {
            return
        }
        mPresenter.checkGameStatusAndConnect(
            serviceInfoActivity!!.getServerState(),
            isRental,
            accountAssistantSelected,
            startMode,
            true
        )
        val logoutMap = HashMap<String, String>(1)
        logoutMap["connecting_promotion_period"] = "1"

        serviceInfoActivity?.reportTabSelected(6)
        val productName = serviceInfoBean?.getProduct_info_name()
        ConnectEventReporter.reportPageConnect(
            productName,
            "2",
            "详情页",
            serviceInfoBean?.getProduct_code()
        )
    }

    fun refreshServiceState() {
        GSLog.info("网络请求 refreshServiceState")
        // The result comes back through onServerConnectionLoaded.
        mPresenter?.loadServerConnection()
    }

    fun onResetClicked() {
        if (ActionThrottle.isTapTooFrequent()) {
            return
        }
        // Taps are refused while the machine restarts, and nothing is sent until a non-zero c_id
        // has been loaded.
        if (restarting) {
            showToast(getString(R.string.restarting_do_later))
            return
        }
        if (serverConnection.c_id != 0) {
            mPresenter.applyCidState(serverConnection.c_id.toString(), isRental)
        }
    }


    override fun openAuthWebPage(authFangkuaiGame: String) {
        // Passes the given string to AsyncTaskUtils and opens the value delivered to the callback
        // in WebViewActivity.
        AsyncTaskUtils.getInstance().execute(object : ValueCallback2<String> {
            override fun onValue(url: String?) {
                WebViewActivity.startActivity(mContext, "", url)
            }

        }, authFangkuaiGame)

    }

    /**
     * Switches the page to another product: the account box is rebuilt for the new code first,
     * then initRequest reloads the data.
     */
    fun onProductCodeChanged(productCode: String?) {
        this.productCode = productCode
        refreshAccountAssistant()
        val gameAccountInfo =
            GameAccountStore.getGameAccountInfos(mContext)
        val map = HashMap<String?, Boolean?>()
        map["isusegameassistant"] = gameAccountInfo != null && gameAccountInfo.size > 0
        initRequest()
    }

    override fun showMaybeLikeProducts(maybeLikeProductBean: MaybeLikeProductBean) {
        // Replaces the recommendation title and the adapter's whole list.
        mTvMLTitle.text = maybeLikeProductBean.title
        maybeLikeAdapter.setNewData(maybeLikeProductBean.list)
    }

    override fun setGamePostfix(gamePostfix: String?) {
        // Null and empty both become "". If the config already exists it is updated and saved now;
        // otherwise onServiceInfoLoaded puts the postfix into the new config, so this may be
        // called in either order.
        this.gamePostfix = if (gamePostfix.isNullOrEmpty()) "" else gamePostfix
        gameAccountInfo?.let {
            it.setGame_postfix(this.gamePostfix)
            GameAccountStore.putConfigGame(productCode, it)
        }
    }

    /**
     * Only the first game entry is used. Helper status "1" disables rental before anything else,
     * "2" forces it, and "3" follows the stored pick. With no games the start mode resets to -1
     * and rental is off.
     */
    override fun onServiceInfoLoaded(data: ServiceInfo) {
        serviceInfo = data
        val list = data.getGameList()
        officeHelperStatus = data.getOffice_helper_status()
        accountHelper = data.getIs_account_helper()
        if ("1" == officeHelperStatus) {
            isRental = false
        }

        if (!ListUtils.isEmpty(list)) {

            val label = list[0]

            startMode = label.getStart_mode()
            (activity as ServiceInfoActivityNew).applyStartMode(
                startMode,
                label
            )
            // An empty mark becomes -1; a non-empty mark must be a numeric string for toInt.
            val g_mark = if (TextUtils.isEmpty(label.getG_mark())) -1 else label.getG_mark().toInt()

            gameAccountInfo = GameAccountInfo(
                g_mark,
                label.getS_mark(),
                label.getG_name(),
                label.getG_path(),
                label.getG_path_pre(),
                label.getG_window_title(),
                label.getG_window_class(),
                label.getProcess_name(),
                label.getVersion(),
                label.getKey_id(),
                true,
                label.getForce_pointer_mode(),
                label.getStart_mode(),
                label.getIs_archive(),
                label.getApp_key(),
                ParseUtils.listToString(label.getKeyboard_txt()),
                gamePostfix
            )
            // The config is saved only when a postfix is already known; otherwise setGamePostfix
            // saves it later.
            if (gamePostfix.isNotBlank()) {
                GameAccountStore.putConfigGame(productCode, gameAccountInfo)
            }

            if ("2" == officeHelperStatus) {
                isRental = true
            } else if ("3" == officeHelperStatus) {
                val accountInfo =
                    GameAccountStore.getSelectedGameService(AppInfo.getContext(), productCode)
                GSLog.info("account isRent00 = $isRental , ${accountInfo?.isOffical() ?: "null"}")
                // With no stored pick, rental defaults to true; with a stored pick it follows
                // whether that pick is official.
                isRental = accountInfo?.isOffical ?: true
            }
        } else {
            (activity as ServiceInfoActivityNew).applyStartMode(-1, null)
            isRental = false
            // A null or blank total becomes 0, e.g. "12" gives 12.
            gameAccountTotal = data.getGameAccountTotal()
                ?.let { if (it.isBlank()) "0" else it }?.toInt() ?: 0
        }
        mPresenter.loadMaybeLikeProducts(
            "product_info",
            ChannelUtils.getChannel(AppInfo.getContext()),
            data.productcode ?: ""
        )
        // Start mode and helper status may have changed, so the account box and connect button are
        // rebuilt from the stored state.
        refreshAccountAssistant()
        updateConnectState(serverState, restarting)
    }

    override fun onOrderResult(bean: HomeOrderBean?) {
        // On success it shows a confirmation, tells the home and order lists to refresh over
        // EventBus and reports the product; a null or failed result shows only a toast.
        if (isNotEmpty(bean) && bean!!.isRet) {
            showOrderSuccessDialog()
            EventBus.getDefault().post(RefreshOrderEvent())
            EventBus.getDefault().post(RefreshHomeEvent())
            serviceInfoBean?.let {
                StatisticsReporter.reportGameProduct(
                    it.getProduct_info_name(),
                    it.getProduct_code(),
                    "详情页内"
                )
            }
        } else {
            ToastUtils.show(resources.getString(R.string.home_ordered_fail))
        }
    }

    /**
     * Treats the first 4 characters as the headline and the rest as the detail, which is drawn at
     * 75% size. With flag 0 the headline is white and the detail white_80; otherwise both are
     * white_80. The text must be at least 4 characters long or setSpan throws.
     */
    fun buildOrderText(text: String, isOrder: Int): SpannableStringBuilder {
        val tvText = SpannableStringBuilder(text)

        if (isOrder == 0) {
            tvText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.white)),
                0,
                4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.white_80)),
                4,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            tvText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.white_80)),
                0,
                4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.white_80)),
                4,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvText.setSpan(
            RelativeSizeSpan(0.75f),
            4,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return tvText
    }

    /**
     * A null result is treated as a free machine. op_type 1 means occupied, with restart when
     * op_status is 3, and then shows the feedback dialog. Any other op_type ends free, because of
     * the reset just below.
     */
    override fun onServerConnectionLoaded(data: ServerConnectionRes?) {
        if (data == null) {
            updateConnectState(true, false)
            return
        }
        serverConnection = data
        // Resets to the free state first, so only the op_type 1 branch can leave it occupied.
        updateConnectState(true, false)
        when (serverConnection.op_type) {
            1 -> {
                if (null != data.server_info) {
                    val restart = data.server_info?.op_status != null && data.server_info?.op_status == 3
                    updateConnectState(false, restart)
                } else {
                    updateConnectState(false, false)
                }
                showFixedServiceFeedbackDialog()
            }
            2 -> updateConnectState(true, false)
        }
        // The overnight button is hidden unless is_time_slot is 1 and the machine is not occupied,
        // e.g. is_time_slot 1 with op_type 2 shows it.
        val isTimeSlot = 1 != serverConnection.is_time_slot
                || 1 == serverConnection.op_type

        ViewUtils2.setGone(isTimeSlot, mOvernightBtn)

    }

    /**
     * Asks once whether a fix worked when the saved fix time is less than 15 minutes (900000 ms)
     * old; the key is cleared first, so the same timestamp never prompts twice.
     */
    private fun showFixedServiceFeedbackDialog() {
        if (!(isEmpty(activity) || isEmpty(context))) {
            val fixServiceTime =
                SPController.getInstance().getString("key_last_fixed_service_time", "")

            if (TextUtils.isEmpty(fixServiceTime)) {
                return
            }
            if (System.currentTimeMillis() - ParseUtils2.parseLongOrZero(fixServiceTime) < 15 * 60 * 1000) {
                SPController.getInstance().setStringValue("key_last_fixed_service_time", "")
                val hintDialog = HintDialog(mContext)
                hintDialog.setContentText(getString(R.string.prompt_to_ask_if_the_problem_is_solved))
                hintDialog.setButtonTexts(
                    resources.getString(R.string.tip_action_fixed_success),
                    resources.getString(R.string.tip_action_fixed_failed)
                )
                hintDialog.setButtonClickListener(object : HintDialog.ButtonClickListener {
                    override fun onHintBtnClicked(flag: Int) {
                        // Choosing the second button (flag 2) goes on to the reset confirmation
                        // for the current c_id.
                        if (flag == 2) {
                            confirmReset(serverConnection.c_id.toString())
                        }
                    }
                })
                hintDialog.show()
            }
        }
    }

    /**
     * Does nothing without a host activity; the early return comes before any field is written.
     * Status true hides reset and release, shows the test-server link and narrows the connect
     * button to px232, otherwise px301. The queue check runs last, so a queued label overrides the
     * one set here.
     */
    override fun updateConnectState(status: Boolean, restart: Boolean) {
        if (isEmpty(activity)) {
            return
        }
        serverState = status
        restarting = restart

        serviceInfoActivity!!.setServerState(status)
        mResetTv.visibility = if (status) View.GONE else View.VISIBLE
        mLogoutTv.visibility = if (status) View.GONE else View.VISIBLE
        mTvConsituency.visibility = if (status) View.VISIBLE else View.GONE
        // While restarting, the account box is hidden and the button shows the restarting label
        // and background; refreshAccountAssistant runs only in the other branch.
        if (restart) {
            mFltAccountAssistant.visibility = View.GONE
            mConnectTv.text = getString(R.string.restarting)
            mConnectTv.background = resources.getDrawable(R.drawable.shape_reseting_btn)
        } else {

            // In time slot 1 a DiscountSpan covers the label from character 4 onward; otherwise
            // start modes -1 and 0 get the cloud label and every other mode gets the start-game
            // label.
            if (1 == serverConnection.time_slot_in) {
                val str = getString(R.string.use_discount)
                val tvText = SpannableStringBuilder(str)
                val bitmapResIn: Int = resources.getDimension(R.dimen.px25).toInt()
                tvText.setSpan(
                    DiscountSpan(bitmapResIn),
                    4,
                    str.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                mConnectTv.text = tvText
                mConnectTv.background =
                    resources.getDrawable(R.drawable.dl_shape_overnight_btn_bg)
            } else {
                if (-1 != startMode && 0 != startMode) {
                    mConnectTv.text = getString(R.string.service_start_game)
                } else {
                    mConnectTv.text = getString(R.string.service_start_cloud)
                }
                mConnectTv.background = resources.getDrawable(R.drawable.selector_login_btn)
            }
            refreshAccountAssistant()
        }
        mConnectTv.isClickable = !restart
        (mConnectTv.layoutParams as LinearLayout.LayoutParams).apply {
            width = resources.getDimensionPixelOffset(if (status) R.dimen.px232 else R.dimen.px301)
            mConnectTv.layoutParams = this
        }

        // When neither condition holds, the release button keeps its previous text.
        if (1 == serverConnection.time_slot_in) {
            mLogoutTv.text = getString(R.string.changeServer)
        } else if (1 == serverConnection.op_type) {
            mLogoutTv.text = getString(R.string.release_computer)
        }

        val products =
            QueueFloatingManager.getInstance().savedProducts
        if (products != null && StringUtils.equals(products.productcode, productCode)) {
            if (products.isShowOvernight) {
                mOvernightBtn.text = getString(R.string.queueing)
            } else {
                mConnectTv.text = getString(R.string.queueing)
                mOvernightBtn.text = getString(R.string.dl_overnight_btn_text)
            }
        }
    }

    /**
     * The box shows only when serverState is true and accountHelper is "1".
     * accountAssistantSelected is reset to false first and becomes true only in the final branch.
     */
    fun refreshAccountAssistant() {
        if (isEmpty(activity))
            return
        val showAccountAssistant = serverState && "1" == accountHelper
        mFltAccountAssistant.visibility = if (showAccountAssistant) View.VISIBLE else View.GONE

        (mTvConsituency.layoutParams as LinearLayout.LayoutParams).apply {
            rightMargin = if (serverState) resources.getDimensionPixelOffset(R.dimen.px30) else resources.getDimensionPixelOffset(
                R.dimen.px50
            )
            mTvConsituency.layoutParams = this
        }
        accountAssistantSelected = false
        if (!showAccountAssistant)
            return
        val gameAccountInfos =
            GameAccountStore.getGameAccountInfos(mContext)
        // With no stored accounts under status "1", the box shows the "add" icon and stops.
        if ((gameAccountInfos == null || gameAccountInfos.size == 0) && "1" == officeHelperStatus) {
            mTvAccountAssistantTip.text = getString(R.string.account_assistant_title)
            GlideUtils.loadResourceFragment(
                mFragment,
                mImgAccountAssistantIcon,
                R.mipmap.serviceinfo_account_assistant_add
            )
            mImgAccountAssistantIcon.setBackgroundColor(resources.getColor(R.color.transparent))
            mFltAccountAssistant.isSelected = false
            return
        }
        var accountInfo =
            GameAccountStore.getSelectedGameService(mContext, productCode)
        GSLog.info("account info111 = " + (accountInfo != null))
        // Stale picks are removed from the store before they are displayed.
        if (shouldRemoveAccount(accountInfo)) {
            GameAccountStore.removeSelectedGameService(mContext, productCode)
            accountInfo = null
        }
        // Nothing is chosen when there is no pick and rental is off or no config exists; the box
        // then asks the user to select.
        if (accountInfo == null && (gameAccountInfo == null || !isRental)) {
            mTvAccountAssistantTip.text = getString(R.string.account_assistant_title)
            GlideUtils.loadResourceFragment(
                mFragment,
                mImgAccountAssistantIcon,
                R.mipmap.serviceinfo_account_assistant_select
            )
            mImgAccountAssistantIcon.setBackgroundColor(resources.getColor(R.color.transparent))
            mFltAccountAssistant.isSelected = false
        } else {
            // Parsed as (config && rental) || pick official. When the first part is false, the
            // else branch guarantees a non-null pick, so the non-null assertion holds.
            if (gameAccountInfo != null && isRental || accountInfo!!.isOffical) {
                GlideUtils.loadResourceFragment(
                    mFragment,
                    mImgAccountAssistantIcon,
                    R.mipmap.account_assistant_offical
                )
                mTvAccountAssistantTip.text = getString(R.string.account_assistant_offical)
            } else {
                GlideUtils.loadPlaceholderFragment(mFragment, mImgAccountAssistantIcon, accountInfo.imgicon)
                mTvAccountAssistantTip.text = getString(R.string.account_assistant_start_tip)
            }
            mImgAccountAssistantIcon.background =
                resources.getDrawable(R.mipmap.account_assistant_sel_bg)
            mFltAccountAssistant.isSelected = true
            accountAssistantSelected = true
        }
    }

    fun onTestServerClicked() {
        if (ActionThrottle.isTapTooFrequent()) {
            return
        }
        // The server picker opens only when the IDC is not auto-selected; tab 4 is reported in
        // every case except manual selection before serviceInfo has loaded.
        if (!LoginManager.isAutoSelectIdc()) {
            val info = serviceInfo ?: return
            TestServerActivity.launchWithResId(mContext, info.resid)
        }
        serviceInfoActivity!!.reportTabSelected(4)
    }

    fun toggleDescExpand() {
        if (isNotEmpty(activity)) {
            if (isNotEmpty(context)){
                if (!::mTvDesc.isInitialized) return
                // Unlimited lines is the expanded state; toggling switches between it and 4 lines
                // and swaps the link text.
                if (mTvDesc.maxLines == Integer.MAX_VALUE) {
                    mTvDesc.maxLines = 4
                    mTvExpandAll.text =
                        ResourceUtils.getFormattedString(R.string.expand_all)
                } else {
                    mTvDesc.maxLines = Integer.MAX_VALUE
                    mTvExpandAll.text =
                        ResourceUtils.getFormattedString(R.string.expand_back)
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServiceInfoBaseEvent(event: ServiceInfoBase) {
        // Runs on the main thread because of ThreadMode.MAIN; only ServiceInfoSummary events
        // change the label.
        if (event is ServiceInfoSummary)
            mConnectTv.text = getString(R.string.service_start_game)
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun showServiceDetail(data: ServiceInfoBean) {

        // The isInitialized checks let this run safely whether or not the views and adapter
        // already exist.
        serviceInfoBean = data

        val imgUrl = data.getProduct_info_icon()
        // Saves the icon and product code to app prefs and passes the icon to the presenter for
        // the floating window.
        AppPrefs.putPrefApp("queue_main_img", imgUrl ?: "")
        AppPrefs.putPrefApp("my_current_product_code", data.getProduct_code())
        imgUrl?.let { mPresenter.setFloatingImgUrl(it) }

        if (::mLlGameDesc.isInitialized)
            mLlGameDesc.setGoneIf(isEmpty(data.getDesc()))
        if (::mRflBanner.isInitialized) {
            if (isEmpty(data.getBanner_list())) {
                mRflBanner.setGoneIf(true)
            } else {
                mRflBanner.setGoneIf(false)
                data.getBanner_list()?.let { showBanners(it) }
            }
        }
        if (::mLlGamePic.isInitialized)
            mLlGamePic.setGoneIf(isEmpty(data.getProduct_info_imgs()))
        if (::pictureAdapter.isInitialized)
            pictureAdapter.setNewData(data.getProduct_info_imgs())
        if (::mTvDesc.isInitialized) {
            // Lines are first set to unlimited so the full line count can be measured. After one
            // layout pass the listener removes itself, shows the expand link only for more than 4
            // lines and collapses the text to 4.
            mTvDesc.maxLines = Integer.MAX_VALUE
            mTvDesc.text = data.getDesc()
            val observer = mTvDesc.viewTreeObserver
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mTvDesc.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    ViewUtils2.setGone(mTvDesc.lineCount <= 4, mTvExpandAll)
                    if (mTvDesc.lineCount > 4) {
                        mTvDesc.maxLines = 4
                    }
                }
            })
        }
        if (::mLlAnnouncement.isInitialized) {
            // The announcement row is hidden when the announcement or its content is empty;
            // otherwise the subhead and content are joined directly.
            if (isEmpty(data.getAnnouncement()) || isEmpty(
                    data.getAnnouncement()?.getContent()
                )
            ) {
                mLlAnnouncement.setGoneIf(true)
                mTvAnnouncement.text = ""
            } else {
                mLlAnnouncement.setGoneIf(false)
                mTvAnnouncement.text =
                    "${data.getAnnouncement()?.getSubhead()}${data.getAnnouncement()?.getContent()}"
            }
        }


        // Rebuilt now that serviceInfoBean is set, which takes priority over the HomeGameBean from
        // the arguments.
        refreshOrderButton()

    }

    fun showOrderSuccessDialog() {
        // Does nothing without a host or context; the dialog has only a confirm button, which
        // closes it.
        if (isEmpty(activity) || isEmpty(context)) {
            return

        } else {
            val orderDialog = AlertDialog(context)
            orderDialog.setTitleText(resources.getString(R.string.home_ordered_sucess))
            orderDialog.setConfirmText(resources.getString(R.string.home_ordered_sucess_ok))
            orderDialog.setMessage(resources.getString(R.string.home_ordered_sucess_hint))
            orderDialog.setCancelVisible(false)
            orderDialog.setOnConfirmListener { orderDialog.dismiss() }
            orderDialog.show()
        }
    }

    fun stopExposureTracking() {
        // Marks the exposure tracker hidden.
        exposureTracker?.setVisible(false)
    }

    /**
     * Starts as an empty default object, so reads before the first load see default field values
     * instead of null.
     */
    private var serverConnection = ServerConnectionRes()

    private fun updateRentalFlag(rental: Boolean) {
        isRental = rental
        // Stores true under the per-product key; false removes the key, so later reads fall back
        // to the default false.
        if (isRental) {
            AppPrefs.putPrefApp("key_rental_number$productCode", isRental)
        } else {
            AppPrefs.removePref(mContext, "key_rental_number$productCode")
        }
    }

    private fun confirmReset(cid: String) {
        if (isEmpty(activity)){
            return
        }
        // Starts the connection for the cid only after the user confirms the reset prompt.
        DialogUtil.showHintDialog(
            mContext,
            getString(R.string.dl_tip_reset_could_pc),
            object : ActionCallback {
                override fun callback() {
                    mPresenter?.startConnection(cid)
                }
            })
    }

    fun showAnnouncementDialog() {

        if (ActionThrottle.isTapTooFrequent()) {
            return
        }

        // Before the detail loads, all three texts are null.
        val announcementDialog = ServiceInfoAnnouncementDialog(
            mContext,
            serviceInfoBean?.getAnnouncement()?.getTitle(),
            serviceInfoBean?.getAnnouncement()?.getSubhead(),
            serviceInfoBean?.getAnnouncement()?.getContent()
        )
        announcementDialog.show()
    }

    private fun reportRentAction(action: String) {
        val map = HashMap<String, String>(1)
        map["rentaccount_action"] = action
    }

    fun onTicketReleased(cid: String, cType: String) {
        // Marks the machine free only when the released cid matches the current connection's c_id
        // and both values are non-empty.
        if (!TextUtils.isEmpty(cid)
            && !TextUtils.isEmpty(cType)
            && cid == "" + serverConnection.c_id
        ) {
            updateConnectState(true, false)
        }
    }

    fun setBottomOffset(dy: Float) {
        // Moves the bottom layout up by dy once it is bound; before that, the value is stored for
        // initViewAndData.
        if (::mLlBottomLayout.isInitialized) {
            mLlBottomLayout.translationY = -dy
        } else {
            bottomOffset = dy
        }

    }

    fun refreshOrderButton() {
        // serviceInfoBean wins over homeGameBean; when both are null, the previous values stay.
        if (serviceInfoBean != null) {
            isOrder = serviceInfoBean!!.is_order()
            userOrder = serviceInfoBean!!.getUser_order()
            defaultOrder = serviceInfoBean!!.getDefault_order()
            productId = serviceInfoBean!!.getId()
        } else if (homeGameBean != null) {
            isOrder = homeGameBean!!.is_order
            userOrder = homeGameBean!!.user_order
            defaultOrder = homeGameBean!!.default_order
            productId = homeGameBean!!.product_info_id?.toIntOrNull()
        }
        // Only reservable products change the UI: the connect row is hidden, reserved users get
        // the reserved background, and a count formatted by StringUtils.formatValue is appended
        // before buildOrderText styles the text.
        if (isOrder == 1) {
            var text = if (userOrder == 1) {
                tvDetailOrder.setBackgroundResource(R.drawable.shape_detail_ordered)
                "已预约"
            } else {
                "立即预约"
            }
            text += "\t\t(\u5df2\u9884\u7ea6" + StringUtils.formatValue(defaultOrder) + "\u4eba)"
            tvDetailOrder.visibility = View.VISIBLE
            mConnectLayout.visibility = View.GONE
            tvDetailOrder.text = buildOrderText(text, userOrder)
        }
    }

    companion object {

        private const val PRODUCT_CODE_KEY = "product_code"
        private const val DETAIL_BEAN_NEXT_KEY = "detailBeanNext"

        /**
         * Stores the code and the optional HomeGameBean as arguments, which initViewAndData reads
         * back under the same keys.
         */
        fun newInstance(serviceCode: String?, homeGameBean: HomeGameBean?) =
            ServiceInfoFragmentNew().apply {
                arguments = Bundle().apply {
                    putString(PRODUCT_CODE_KEY, serviceCode)
                    putSerializable(DETAIL_BEAN_NEXT_KEY, homeGameBean)
                }
            }
    }

    // Dismisses the given dialog once the callback fires
    class DismissCallback(private val dialog: AlertDialog) : SimpleCallback {
        override fun onComplete() {
            dialog.dismiss()
        }
    }
}
