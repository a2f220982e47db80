/*
 * Shows the end-of-session dialog for an order: time used, server region and service name, wallet
 * balance, a grid of recommended services, and a star rating with issue checkboxes and free text,
 * then uploads the rating. initViews sets up both adapters and the exposure tracker, then starts
 * four independent network loads tracked in one CompositeDisposable. bindButtons uses the adapters
 * and the tracker that initViews creates, so it must run after initViews. Recommendation exposure
 * is switched off whenever the content scrolls and switched back on by an ExposeEvent of type 96,
 * by setOnShowListener or by resumeExposure. dismiss disposes the subscriptions and flushes
 * pending exposure events.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.App
import com.lornelia.cloud.R
import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.ScoreReason
import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.UsedServerInfo
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.bean.ServiceIssueBean
import com.lornelia.cloud.bean.ServiceRecommendBean
import com.lornelia.cloud.bean.ServiceRecommendItemBean
import com.lornelia.cloud.bean.WalletInfoBean
import com.lornelia.cloud.comment.adapter.ServiceIssueAdapter
import com.lornelia.cloud.comment.adapter.StatementRecommendAdapter
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.data.io.user.DLUserManager
import com.lornelia.cloud.extensions.isEmpty
import com.lornelia.cloud.extensions.toDisplayString
import com.lornelia.cloud.extensions.setGoneIf
import com.lornelia.cloud.extensions.setOnNoDoubleClick
import com.lornelia.cloud.core.common.callback.ActionCallback
import com.lornelia.cloud.module.home.event.ExposeEvent
import com.lornelia.cloud.exposure.ExposePresenter
import com.lornelia.cloud.exposure.ExposureListener
import com.lornelia.cloud.exposure.ExposureTracker
import com.lornelia.cloud.net.params.RequestParamsBuilder
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ActionUtil
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.DateUtils
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.RxBus
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.ScreenUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.dialog.BaseCenterDialog
import com.lornelia.cloud.wiget.dialog.ChargeTipDialog
import com.lornelia.cloud.wiget.view.ConLimitedLinesEditText
import com.lornelia.gamestream.core.config.SupportForApp
import com.lornelia.base.util.cache.GsCache
import com.netease.LDNetDiagnoService.LDNetUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 服务结算页
 */
class ServiceStatementDialog(context: Context, val mOrderId: String, val mServiceCode: String) : BaseCenterDialog(context) {

    @BindView(R.id.rv_issue)
    lateinit var mRvIssue: RecyclerView

    /**
     * Holds section headers and issue entries built by loadScoreReasons; its checked issues feed
     * refreshSubmitButton and its upload reasons become the "reason" parameter.
     */
    private lateinit var mIssueAdapter: ServiceIssueAdapter
    @BindView(R.id.rv_recommend)
    lateinit var mRvRecommend: RecyclerView

    @BindView(R.id.ll_recommend)
    lateinit var mLlRecommend: LinearLayout

    @BindView(R.id.tv_used_time)
    lateinit var mTvUsedTime: TextView

    /**
     * The click and exposure callbacks read this adapter's data by the position RecyclerView
     * passes in, so they depend on the list set in loadRecommendations.
     */
    private lateinit var mServiceStatementRecommendAdapter: StatementRecommendAdapter

    @BindView(R.id.sv_content)
    lateinit var mSvContent: NestedScrollView

    @BindView(R.id.tv_star_text)
    lateinit var mStarText: TextView
    @BindView(R.id.dialog_view)
    lateinit var mDialogView: RelativeLayout
    @BindView(R.id.tv_used_district)
    lateinit var mTvUsedDistrict: TextView

    @BindView(R.id.cloud_bean_string)
    lateinit var mTvCloudString: TextView

    @BindView(R.id.tv_used_service)
    lateinit var mTvUsedService: TextView

    @BindView(R.id.rb_stars)
    lateinit var mRbStars: CustomRatingBar

    @BindView(R.id.ll_bad_reasons)
    lateinit var mLlBadReasons: LinearLayout

    @BindView(R.id.et_desc)
    lateinit var mEtDesc: ConLimitedLinesEditText

    @BindView(R.id.tv_cloud_bean_little)
    lateinit var mTvCloudBeanLittle: TextView
    @BindView(R.id.tv_recommend_title)
    lateinit var mTvRecommendTitle: TextView
    @BindView(R.id.tv_balance)
    lateinit var mTvBalance: TextView

    @BindView(R.id.iv_arrow)
    lateinit var mIvArrow: ImageView

    @BindView(R.id.ll_game_service_info)
    lateinit var mLlGameServiceInfo: LinearLayout

    /**
     * Starts collapsed; serviceInfo flips it and keeps the detail panel and arrow icon in step
     * with it.
     */
    private var mServiceInfoExpanded = false

    /**
     * Null until loadUsedServerInfo gets a non-null value; while null, submitScore sends empty
     * strings for start_time, innerip, idc_title, total_time and connect_count.
     */
    private var mUsedServerInfo: UsedServerInfo? = null

    /**
     * RxBus subscription made in bindButtons; dismiss disposes it.
     */
    private var mEventDisposable: Disposable? = null

    //曝光
    private lateinit var rvExposureManager2: ExposureTracker

    /**
     * Created in initViews before the loads start, because each load adds its request here; the
     * score upload in submitScore is not added, so dismissing right after submit does not cancel
     * it.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Each recommended product code is appended with a trailing comma, e.g. codes A and B give
     * "A,B,".
     */
    private val mServiceIds = StringBuilder()
    /**
     * Set from the used-server subject (empty when that is empty) and sent as product_name.
     */
    private var mProductName = ""
    override fun getLayoutId(): Int = R.layout.dialog_service_statement

    override fun initViews(savedInstanceState: Bundle?) {
        setGravityMode(2)
        setHorizontalMargin(0)
        mCompositeDisposable = CompositeDisposable()
        initIssueList()
        initRecommendList()
        loadWalletBalance()
        loadUsedServerInfo()
        loadScoreReasons()
        loadRecommendations()
        adjustDialogHeight()
        // The user cannot dismiss the dialog by tapping outside it.
        setCancelOnTouchOutside(false)
        // 列表曝光追踪
        rvExposureManager2 = ExposureTracker("服务结算页", 0)
    }
    override fun bindButtons() {
        // 列表曝光追踪
        rvExposureManager2.attach(mRvRecommend, object : ExposureListener {
            override fun onExpose(position: Int, tag: String?, isInScrollView: Boolean, isInBody: Boolean) {
                // Each exposed recommendation is reported with event id 60, the item serialized to
                // JSON, and the section title passed twice.
                ExposePresenter.getInstance().trackEvent(60,
                    GsonHelper.getGson().toJson(mServiceStatementRecommendAdapter.data[position]), mTvRecommendTitle.text.toString(), mTvRecommendTitle.text.toString())
            }
        })
        // Any scroll of the outer content disables exposure tracking until one of the re-enable
        // paths runs.
        mSvContent.setOnScrollChangeListener { _, _, _, _, _ ->
            rvExposureManager2.setVisible(false)
        }
        // 收到推荐列表曝光通知后开启曝光
        mEventDisposable = RxBus.getInstance().subscribe(ExposeEvent::class.java, object : Consumer<ExposeEvent> {
            override fun accept(event: ExposeEvent?) {
                // Only type 96, which loadRecommendations posts after filling the list, turns
                // tracking back on; other event types are ignored.
                if (event != null && event.type == 96) {
                    rvExposureManager2.setVisible(true)
                }
            }
        })

        // A star change reveals the submit view, recomputes its enabled state, hides the
        // bad-reason block for 3 stars or more, then after 200 ms scrolls so the star label's top
        // is at the top of the scroll view.
        mRbStars.setStarChangeListener { starNum, starFill ->
            submitView.visibility = View.VISIBLE
            refreshSubmitButton()
            mLlBadReasons.setGoneIf(starNum > 2)
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    mSvContent.smoothScrollTo(0, mStarText.top)
                }
            }, 200)
        }
        submitView.setOnNoDoubleClick { submitScore() }
        // Tapping a recommendation reports it with category "75", opens that product's info screen
        // and closes this dialog.
        mServiceStatementRecommendAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mServiceStatementRecommendAdapter.data[position] as ServiceRecommendItemBean
            StatisticsReporter.reportTitleGameCate(bean.product_name, "75",
                mTvRecommendTitle.text.toString(), "", bean.product_code)
            NewServiceInfoActivity.start(context, bean.product_code)
            dismiss()
        }
        // Checking or unchecking an issue can change whether submit is allowed.
        mIssueAdapter.changeListener = {
            refreshSubmitButton()

        }
        bindSubmitListeners()
    }

    /**
     * Submit is enabled by a rating above 2, any checked issue, or non-blank description text;
     * e.g. 2 stars, no issue checked and only spaces typed leaves it disabled, while typing "x"
     * enables it. The description box shows only for ratings of 2 or less.
     */
    private fun refreshSubmitButton() {
        submitView.isEnabled = mRbStars.selectedNum > 2 || mIssueAdapter.getCheckedIssues().isNotEmpty() ||
            mEtDesc.text?.trim()?.isNotEmpty()!!
        // 更新输入框可见性：差评时显示
        mEtDesc.visibility = if (mRbStars.selectedNum > 2) View.GONE else View.VISIBLE
    }

    private fun initIssueList() {
        // Three issue tags per row; nested scrolling is off so the outer NestedScrollView handles
        // scrolling.
        mRvIssue.layoutManager = GridLayoutManager(context, 3)
        mRvIssue.isNestedScrollingEnabled = false
        mIssueAdapter = ServiceIssueAdapter()
        mIssueAdapter.bindToRecyclerView(mRvIssue)
    }

    private fun initRecommendList() {
        // Two recommendations per row, also scrolled only by the outer NestedScrollView.
        mRvRecommend.layoutManager = GridLayoutManager(context, 2)
        mServiceStatementRecommendAdapter = StatementRecommendAdapter()
        mServiceStatementRecommendAdapter.bindToRecyclerView(mRvRecommend)
        mRvRecommend.setHasFixedSize(true)
        mRvRecommend.isNestedScrollingEnabled = false
    }

    private fun loadWalletBalance() {
        mCompositeDisposable?.add(RxUtils.subscribeResponse<WalletInfoBean>(
            ApiHolder.businessCenterApi.walletInfo,
            object : CommonSubscriber<ResponseResult<WalletInfoBean>>() {
                override fun onNext(result: ResponseResult<WalletInfoBean>) {
                    // A null bean leaves the balance view untouched. A balance of 10 or less turns
                    // the balance and its label red and shows the low-balance hint; e.g. 10 turns
                    // red, 11 keeps the default color. There is no branch that resets the color.
                    val bean = result.value?.bean ?: return
                    mTvBalance.text = bean.toString()
                    if (bean!! <= 10) {
                        mTvBalance.setTextColor(Color.parseColor("#FF5050"))
                        mTvCloudString.setTextColor(Color.parseColor("#FF5050"))
                        mTvCloudBeanLittle.visibility = View.VISIBLE
                    }
                }
            })
        )
    }

    private fun loadUsedServerInfo() {
        val params = RequestParamsBuilder.create("paycode", mOrderId).build()
        mCompositeDisposable?.add(RxUtils.subscribeResponse<UsedServerInfo>(
            ApiHolder.baseApi.getUsedServerInfo(params),
            object : CommonSubscriber<ResponseResult<UsedServerInfo>>() {
                override fun onNext(t: ResponseResult<UsedServerInfo>) {
                    // A null value returns before anything is stored, so mUsedServerInfo stays
                    // null; otherwise the value is kept before the emptiness check, so submitScore
                    // can still read it even when the text views are not filled.
                    if (t.value == null) return
                    mUsedServerInfo = t.valueOrNull
                    if (isEmpty(t.valueOrNull) || isEmpty(t.value)) {
                        return
                    }
                    // total_time goes through DateUtils.formatDuration before display, while
                    // submitScore sends it raw.
                    mTvUsedTime.text = DateUtils.formatDuration(t.value!!.total_time)
                    mTvUsedDistrict.text = t.value!!.idc_title
                    mTvUsedService.text = t.value!!.subject
                    mProductName= if (TextUtils.isEmpty(t.value!!.subject)) "" else t.value!!.subject
                }
            })
        )
    }

    private fun loadRecommendations() {
        mCompositeDisposable?.add(RxUtils.subscribeResponse<ServiceRecommendBean>(
            ApiHolder.gatewayApi.getRecommendation1(DLUserManager.getInstance().userToken,
                "2", mServiceCode, 101.toString()),
            object : CommonSubscriber<ResponseResult<ServiceRecommendBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On a failed request the whole recommendation section is hidden.
                    mLlRecommend.visibility = View.GONE
                }

                override fun onNext(result: ResponseResult<ServiceRecommendBean>) {
                    // An empty result or an empty list hides the section; otherwise the title and
                    // list are shown, the codes are collected, and ExposeEvent(96) is posted,
                    // which the bindButtons subscriber turns into re-enabled exposure tracking.
                    if (result.isEmpty()) {
                        mLlRecommend.visibility = View.GONE
                        return
                    }
                    val bean = result.value!!
                    if (isEmpty(bean.list)) {
                        mLlRecommend.visibility = View.GONE
                        return
                    }
                    mLlRecommend.visibility = View.VISIBLE
                    mTvRecommendTitle.text = bean.title
                    mServiceStatementRecommendAdapter.setNewData(bean.list)
                    for (component1 in bean.list!!) {
                       mServiceIds.append(component1.product_code).append(",")
                    }
                    RxBus.getInstance().post(ExposeEvent(96))
                }
            })
        )
    }

    /**
     * The request carries the partner appKey, which may be null if no partner data is found.
     */
    private fun loadScoreReasons() {
        val appKey = PartnerHelper.getPartnerData(context)?.appKey
        val params = RequestParamsBuilder.create().add("appkey", appKey).build()
        mCompositeDisposable?.add(RxUtils.subscribeResponse<List<ScoreReason>>(
            ApiHolder.yunApi.getScoreReson(params),
            object : CommonSubscriber<ResponseResult<List<ScoreReason>>>() {
                override fun onNext(t: ResponseResult<List<ScoreReason>>) {
                    if (isEmpty(t.valueOrNull)) return
                    // Flattens categories into one section list: a header per category, then one
                    // entry per content item carrying the category id. E.g. categories with 2 and
                    // 1 items give five rows: header, item, item, header, item.
                    val beans = ArrayList<SectionBean<ServiceIssueBean>>()
                    for (reason in t.value!!) {
                        beans.add(SectionBean<ServiceIssueBean>(true, reason.cate_name))
                        if (reason.cate_content != null) {
                            for (reasonBean in reason.cate_content) {
                                val cateBean = ServiceIssueBean(reason.cate_id, reasonBean.content)
                                beans.add(SectionBean(cateBean))
                            }
                        }
                        // setNewData runs once per category with the same growing list, so the
                        // adapter ends up holding every category's rows.
                        mIssueAdapter.setNewData(beans)
                    }
                }
            })
        )
    }

    private fun adjustDialogHeight() {
        val layoutParams = mDialogView.layoutParams
        // The dialog takes 86% of the screen height; e.g. a 2000 px screen gives 1720 px.
        layoutParams.height = (ScreenUtils.getScreenHeight() * 0.86).toInt()
        mDialogView.layoutParams = layoutParams
    }

    @OnClick(R.id.btn_submit)
    fun close() {
        // Closes without uploading a score.
        dismiss()
    }

    override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener?) {
        super.setOnShowListener(onShowListener)
        // Each call also enables exposure tracking, not only the first show.
        rvExposureManager2.setVisible(true)
    }

    private fun bindSubmitListeners() {
        mEtDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Every edit of the description recomputes the submit state.
                refreshSubmitButton()
            }
        })
    }

    /**
     * 提交服务结算评分
     */
    private fun submitScore() {
        // Joins the cached quality delay entries for this service, each formatted by the
        // scoring_quality_gear string, with commas between them and none after the last; e.g.
        // three entries give "e1,e2,e3". With no cache it stays empty.
        var lostInfo = ""
        val qualityDelayTimes = GsCache.getQualityDelayTimes(mServiceCode)
        if (qualityDelayTimes != null) {
            var i = 0
            val size = qualityDelayTimes.size
            while (i < size) {
                val gear = String.format(context.getString(R.string.scoring_quality_gear),
                    qualityDelayTimes[i].gear, qualityDelayTimes[i].time.toString())
                lostInfo += gear
                if (i != qualityDelayTimes.size - 1) {
                    lostInfo += ","
                }
                i++
            }
        }
        // ctime is in whole seconds; grade is the star count as an integer; operator is empty on
        // WIFI and the mobile operator otherwise; the usage fields come from mUsedServerInfo.
        val builder = RequestParamsBuilder.create()
            .add("paycode", mOrderId)
            .add("ctime", (System.currentTimeMillis() / 1000).toString())
            .add("uname", AppPrefs.getPref("UserPhoneNum", ""))
            .add("grade", mRbStars.selectedNum.toInt().toString())
            .add("packet_loss", lostInfo)
            .add("nstatus", LDNetUtil.getNetWorkType(context))
            .add("operator", if ("WIFI" == LDNetUtil.getNetWorkType(context))
                "" else LDNetUtil.getMobileOperator(context))
            .add("mark", "1")
            .add("reason", toDisplayString(mIssueAdapter.getUploadReasons()))
            .add("start_time", if (mUsedServerInfo == null) "" else mUsedServerInfo!!.start_time
                ?: "")
            .add("innerip", if (mUsedServerInfo == null) "" else mUsedServerInfo!!.innerip ?: "")
            .add("idc_title", if (mUsedServerInfo == null) "" else mUsedServerInfo!!.idc_title ?: "")
            .add("total_time", if (mUsedServerInfo == null) "" else mUsedServerInfo!!.total_time.toString())
            .add("connect_count", if (mUsedServerInfo == null) "" else mUsedServerInfo!!.connect_count
                ?: "")
            .add("reason_desc", mEtDesc.text?.trim().toString())
            .add("product_code", mServiceCode)
            .add("product_name", mProductName)
        val params = builder.build()

        // The dialog is dismissed right after starting the upload, without waiting for the result;
        // only on success are this service's cached quality delay times removed through
        // SupportForApp.
        RxUtils.subscribeResponse<Any>(
            ApiHolder.logApi.uploadScore(params),
            object : CommonSubscriber<ResponseResult<Any>>() {
                override fun onNext(t: ResponseResult<Any>) {
                    SupportForApp.getInstance().removeQualityDelayTime(mServiceCode)
                }
            })
        dismiss()
    }

    @OnClick(R.id.tv_cloud_bean_me)
    fun cloudBeanCharge() {
        // Channel "1" opens the recharge web page, channel "2" shows ChargeTipDialog, and any
        // other channel opens nothing; in every case the dialog is dismissed.
        ActionUtil.perform(object : ActionCallback {
            override fun callback() {
                if ("1" == App.getChannelCode()) {
                    WebViewActivity.startActivity(context,
                        ResourceUtils.getString(R.string.minetab_yundou_recharge),
                        WebViewActivity.getFinalUrl(ResourceUtils.getString(R.string.minetab_yundou_recharge),
                            "8",
                            "40",
                            AppConstants.rechargeRestructionUrl))
                } else if ("2" == App.getChannelCode()) {
                    ChargeTipDialog(context).show()
                }
                dismiss()
            }
        })
    }

    @OnClick(R.id.tv_consume_record)
    fun consumeRecord() {
        ActionUtil.perform(object : ActionCallback {
            override fun callback() {
                // Opens the recharge record page in a WebView, then closes the dialog.
                WebViewActivity.startActivity(context, ResourceUtils.getString(R.string.minetab_integral_recorde),
                    AppConstants.rechargeRecordUrl)
                dismiss()
            }
        })
    }

    /**
     * A non-Activity context is treated as alive.
     */
    fun isContextAlive(): Boolean {
        return if (context is Activity) {
            !(context as Activity).isFinishing
        } else {
            true
        }
    }

    /**
     * The dialog window is closed only while its Activity is not finishing, but the disposal and
     * flush steps run either way. An exception from any step is printed and swallowed, so the
     * steps after it are skipped.
     */
    override fun dismiss() {
        try {
            if (isContextAlive()) {
                super.dismiss()
            }
            if (!mEventDisposable?.isDisposed!!) {
                mEventDisposable?.dispose()
            }
            if (!mCompositeDisposable?.isDisposed!!) {
                mCompositeDisposable?.dispose()
            }
            // Sends exposure events still queued for recommendations before the dialog goes away.
            if (ExposePresenter.getInstance().hasPending()) {
                ExposePresenter.getInstance().flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @OnClick(R.id.rl_bottom)
    fun serviceInfo() {
        // Each tap toggles the game service detail panel and swaps the arrow between up and down.
        ActionUtil.perform(object : ActionCallback {
            override fun callback() {
                mServiceInfoExpanded = !mServiceInfoExpanded
                mLlGameServiceInfo.visibility = if (mServiceInfoExpanded)
                    View.VISIBLE
                else
                    View.GONE
                mIvArrow.setImageResource(if (mServiceInfoExpanded)
                    R.mipmap.icon_arrow_up
                else
                    R.mipmap.icon_arrow_down)
            }
        })
    }

    /**
     * Lets the host re-enable recommendation exposure, e.g. after a scroll has switched it off.
     */
    fun resumeExposure() {
        rvExposureManager2.setVisible(true)
    }
}
