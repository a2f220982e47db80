/*
 * A landscape recharge dialog that lets the user pick an amount ("gear") and a payment channel,
 * then creates a payment order through PayManagerNew. initViews sets the title from dialogType,
 * wires the gear list and starts loadPayUserInfo. When that request succeeds, it picks the default
 * channel with applyLayoutParams and chains loadRechargeGearList, which preselects the first gear
 * and sets payMoney. onClicked reads the shared payType, payMoney and dialogType to choose
 * statistics labels and order extras, and runs a minors auth check before any order. dismiss
 * cancels pending requests and clears RechargeHelper.noBalanceLandDialog, so it relies on
 * initViews having created compositeDisposable.
 */
package com.lornelia.cloud.wiget.dialog.recharge

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.OnClick
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.PayGearBean
import com.lornelia.cloud.bean.PayGearTotalBean
import com.lornelia.cloud.bean.PayUserInfo
import com.lornelia.cloud.helpers.MiscUtils
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.extensions.getResFormatted
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.tv.R
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.MinorsAuthChecker
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.PayManagerNew
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.dialog.BaseCenterDialog
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog
import com.lornelia.cloud.wiget.dialog.recharge.bonus.PayGearAdapter
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.util.ToastUtil2
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * The activity is kept separately from the dialog context so that type 8 flows can finish it and
 * getActivityView can return it. The type value is copied into dialogType, which decides the
 * title, the statistics label and the order extras.
 */
class NoBalanceLandDialog(
    private val activity: Activity,
    type: Int
) :
    BaseCenterDialog(activity) {
    /**
     * Created in initViews and shared by both network calls so dismiss can cancel them together;
     * reading it before initViews runs throws UninitializedPropertyAccessException.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    /**
     * 1: 支付宝充值 2:微信充值
     */
    private val payTypeAli = 1
    private val payTypeWx = 2
    /**
     * Starts as the Wx channel and keeps that value until the pay-info response or a tap on a
     * channel row changes it through applyLayoutParams.
     */
    private var payType = payTypeWx

    /**
     * 1.云豆充值 2.悬浮球选择档位 3.悬浮球充值 4、5.会员流桌面时间不足 6、7.非会员流桌面时间不足
     */
    private val typeYunbeanCharge = 1
    private val typeFloatBallSelect = 2
    private val typeFloatBallCharge = 3
    private val typeStreamTimeVip = 4
    private val typeStreamTimeVipMins = 5
    private val typeStreamTimeNoVip = 6
    private val typeStreamTimeNoVipMins = 7

    /**
     * 8.退出游戏充值
     */
    private val typeGameStreamClose = 8
    /**
     * Types 1, 4, 5, 6, 7 and 8 share the stream-time statistics label and order extras "33".
     * Types 2 and 3 share the float-ball label and extras "5". Any other value gets no report from
     * the channel, agreement, other-amount and gear handlers, and no order on confirm.
     */
    private val dialogType = type
    private var payUserInfo: PayUserInfo? = null

    /**
     * One adapter instance lives for the whole dialog; both the initial load and item clicks drive
     * its selection through updateSelection.
     */
    private val gearAdapter = PayGearAdapter(true)
    /**
     * Both stay empty/zero until a gear list arrives or a gear is tapped. payMoney is the only
     * amount sent to PayManagerNew, passed as its decimal string.
     */
    private var selectedGear: PayGearBean? = null
    /**
     * If the gear request fails or returns no items, payMoney stays 0, and every confirm tap only
     * shows the select_pay_money toast.
     */
    private var payMoney = 0
    override fun getLayoutId(): Int {
        return R.layout.dialog_recharge_landscape
    }

    /**
     * ButterKnife routes taps on these six views to onClicked; a view id added to the layout must
     * also be listed here to reach the when below.
     */
    @OnClick(
        R.id.llt_ali_pay,
        R.id.llt_wx_pay,
        R.id.llt_agreement,
        R.id.tv_next_time,
        R.id.llt_confirm,
        R.id.tv_other_money
    )
    fun onClicked(v: View?) {
        // The parameter is nullable, so a null view is ignored instead of dereferenced.
        v ?: return
        when (v.id) {
            R.id.llt_ali_pay -> {
                // Updates payType and the row highlight first, so a later confirm uses this
                // channel even though the report below is only a statistic.
                applyLayoutParams(payTypeAli)
                if (dialogType == typeStreamTimeVip || dialogType == typeStreamTimeVipMins || dialogType == typeStreamTimeNoVip
                    || dialogType == typeStreamTimeNoVipMins || dialogType == typeGameStreamClose || dialogType == typeYunbeanCharge
                ) {
                    StatisticsReporter.reportUrlDomain(
                        "336",
                        "",
                        "支付宝",
                        "流桌面时间不足充值页"
                    )
                } else if (dialogType == typeFloatBallCharge || dialogType == typeFloatBallSelect) {
                    StatisticsReporter.reportUrlDomain(
                        "336",
                        "",
                        "支付宝",
                        "悬浮球余额显示按钮"
                    )
                }
            }

            R.id.llt_wx_pay -> {
                applyLayoutParams(payTypeWx)
                if (dialogType == typeStreamTimeVip || dialogType == typeStreamTimeVipMins || dialogType == typeStreamTimeNoVip
                    || dialogType == typeStreamTimeNoVipMins || dialogType == typeGameStreamClose || dialogType == typeYunbeanCharge
                ) {
                    StatisticsReporter.reportUrlDomain(
                        "336",
                        "",
                        "微信",
                        "流桌面时间不足充值页"
                    )
                } else if (dialogType == typeFloatBallCharge || dialogType == typeFloatBallSelect) {
                    StatisticsReporter.reportUrlDomain(
                        "336",
                        "",
                        "微信",
                        "悬浮球余额显示按钮"
                    )
                }
            }
            R.id.llt_confirm -> {
                // Guards against ordering before any gear is selected; payMoney is only set from a
                // PayGearBean, by the first-gear preselect or by an item click.
                if (payMoney <= 0) {
                    ToastUtil2.showToast(context.getString(R.string.select_pay_money))
                    return
                }
                // This report uses the stream-time label for every dialogType, and it is sent
                // before the auth check, so it fires even when no order is created later.
                StatisticsReporter.reportUrlDomain(
                    "338",
                    "",
                    "确认支付",
                    "流桌面时间不足充值页"
                )
                // Four branches cover payType by dialogType group. The Wx paths pass 31 as the
                // third argument and the Ali paths pass 32. The stream group passes "33" with its
                // label and also calls finishGameStreamOnClose, while the float-ball group passes
                // "5" and leaves the activity open.
                if (payType == payTypeWx) {
                    if (dialogType == typeStreamTimeVip || dialogType == typeStreamTimeVipMins || dialogType == typeStreamTimeNoVip
                        || dialogType == typeStreamTimeNoVipMins || dialogType == typeGameStreamClose || dialogType == typeYunbeanCharge
                    ) {
                        // The callback has three outcomes. If realNameAuth and statusAuth are both
                        // true, only a MinorsLimitDialog is shown. If only realNameAuth is true,
                        // the order waits for that dialog's confirm. Otherwise the order is
                        // created at once. ageAuth and hasSkipped are not read.
                        MinorsAuthChecker.checkAuth(
                            0,
                            object : MinorsAuthChecker.AuthCallback {
                                override fun onAuthResult(
                                    realNameAuth: Boolean,
                                    statusAuth: Boolean,
                                    ageAuth: Boolean,
                                    msg: String,
                                    hasSkipped: Boolean
                                ) {
                                    // Blocked case: the server message is shown, this dialog is
                                    // dismissed and no order is made; even type 8 does not finish
                                    // the game activity here.
                                    if (realNameAuth && statusAuth) {
                                        val minorsLimitDialog = MinorsLimitDialog(context)
                                        minorsLimitDialog.show()
                                        minorsLimitDialog.setTitle("实名认证")
                                        minorsLimitDialog.setContent(msg)
                                        minorsLimitDialog.setType(0)
                                        minorsLimitDialog.setCancelOptions(false, true)
                                        // Dismissing here also disposes the pending requests and
                                        // clears RechargeHelper.noBalanceLandDialog through the
                                        // overridden dismiss.
                                        this@NoBalanceLandDialog.dismiss()
                                        return
                                    }
                                    // Here this dialog stays open under the MinorsLimitDialog; the
                                    // order is created only from that dialog's onConfirm.
                                    if (realNameAuth) {
                                        val minorsLimitDialog = MinorsLimitDialog(context)
                                        minorsLimitDialog.show()
                                        minorsLimitDialog.setTitle("实名认证")
                                        minorsLimitDialog.setContent(msg)
                                        minorsLimitDialog.showGetMoneyButton()
                                        minorsLimitDialog.setType(0)
                                        minorsLimitDialog.setCancelOptions(false, true)
                                        minorsLimitDialog.setOnCloseListener(object :
                                            MinorsLimitDialog.MinorsLimitCloseListener {
                                            override fun onConfirm() {
                                                // Reads payMoney when onConfirm fires, so a gear
                                                // changed in the meantime is the one charged.
                                                // Casting context to Activity assumes the dialog
                                                // was built with an Activity.
                                                PayManagerNew.createOrderWithExtras(
                                                    context as Activity,
                                                    payMoney.toString(),
                                                    31,
                                                    "clientSufficient",
                                                    "0",
                                                    "33",
                                                    "流桌面余额不足",
                                                    "31"
                                                )
                                                this@NoBalanceLandDialog.dismiss()
                                                // Runs after dismiss, so the dialog is already
                                                // closed when a type 8 host GameStreamActivity is
                                                // finished.
                                                finishGameStreamOnClose()
                                            }
                                        })
                                    } else {
                                        // No auth restriction: the order is created immediately
                                        // with the current payMoney, then the dialog closes.
                                        PayManagerNew.createOrderWithExtras(
                                            context as Activity,
                                            payMoney.toString(),
                                            31,
                                            "clientSufficient",
                                            "0",
                                            "33",
                                            "流桌面余额不足",
                                            "31"
                                        )
                                        this@NoBalanceLandDialog.dismiss()
                                        finishGameStreamOnClose()
                                    }
                                }
                            },
                        )
                    } else if (dialogType == typeFloatBallCharge || dialogType == typeFloatBallSelect) {
                        // Same three-way auth handling as the stream group, but with the
                        // float-ball extras and without finishing the host activity.
                        MinorsAuthChecker.checkAuth(
                            0,
                            object : MinorsAuthChecker.AuthCallback {
                                override fun onAuthResult(
                                    realNameAuth: Boolean,
                                    statusAuth: Boolean,
                                    ageAuth: Boolean,
                                    msg: String,
                                    hasSkipped: Boolean
                                ) {
                                    if (realNameAuth && statusAuth) {
                                        val minorsLimitDialog = MinorsLimitDialog(context)
                                        minorsLimitDialog.show()
                                        minorsLimitDialog.setTitle("实名认证")
                                        minorsLimitDialog.setContent(msg)
                                        minorsLimitDialog.setType(0)
                                        minorsLimitDialog.setCancelOptions(false, true)
                                        this@NoBalanceLandDialog.dismiss()
                                        return
                                    }
                                    if (realNameAuth) {
                                        val minorsLimitDialog = MinorsLimitDialog(context)
                                        minorsLimitDialog.show()
                                        minorsLimitDialog.setTitle("实名认证")
                                        minorsLimitDialog.setContent(msg)
                                        minorsLimitDialog.showGetMoneyButton()
                                        minorsLimitDialog.setType(0)
                                        minorsLimitDialog.setCancelOptions(false, true)
                                        minorsLimitDialog.setOnCloseListener(object :
                                            MinorsLimitDialog.MinorsLimitCloseListener {
                                            override fun onConfirm() {
                                                // The float-ball order uses "5" and the float-ball
                                                // label where the stream group uses "33" and its own
                                                // label; the remaining arguments match the Wx stream
                                                // path.
                                                PayManagerNew.createOrderWithExtras(
                                                    context as Activity,
                                                    payMoney.toString(),
                                                    31,
                                                    "clientSufficient",
                                                    "0",
                                                    "5",
                                                    "悬浮球余额显示按钮",
                                                    "31"
                                                )
                                                this@NoBalanceLandDialog.dismiss()
                                            }
                                        })
                                    } else {
                                        PayManagerNew.createOrderWithExtras(
                                            context as Activity,
                                            payMoney.toString(),
                                            31,
                                            "clientSufficient",
                                            "0",
                                            "5",
                                            "悬浮球余额显示按钮",
                                            "31"
                                        )
                                        this@NoBalanceLandDialog.dismiss()
                                    }

                                }
                            },
                        )
                    }

                } else if (payType == payTypeAli) {
                    // The Ali channel mirrors the Wx stream branch step for step; only the third
                    // order argument changes, from 31 to 32.
                    if (dialogType == typeStreamTimeVip || dialogType == typeStreamTimeVipMins || dialogType == typeStreamTimeNoVip
                        || dialogType == typeStreamTimeNoVipMins || dialogType == typeGameStreamClose || dialogType == typeYunbeanCharge
                    ) {
                        MinorsAuthChecker.checkAuth(
                            0,
                            object : MinorsAuthChecker.AuthCallback {
                                override fun onAuthResult(
                                    realNameAuth: Boolean,
                                    statusAuth: Boolean,
                                    ageAuth: Boolean,
                                    msg: String,
                                    hasSkipped: Boolean
                                ) {
                                    if (realNameAuth && statusAuth) {
                                        val minorsLimitDialog = MinorsLimitDialog(context)
                                        minorsLimitDialog.show()
                                        minorsLimitDialog.setTitle("实名认证")
                                        minorsLimitDialog.setContent(msg)
                                        minorsLimitDialog.setType(0)
                                        minorsLimitDialog.setCancelOptions(false, true)
                                        this@NoBalanceLandDialog.dismiss()
                                        return
                                    }
                                    if (realNameAuth) {
                                        val minorsLimitDialog = MinorsLimitDialog(context)
                                        minorsLimitDialog.show()
                                        minorsLimitDialog.setTitle("实名认证")
                                        minorsLimitDialog.setContent(msg)
                                        minorsLimitDialog.showGetMoneyButton()
                                        minorsLimitDialog.setType(0)
                                        minorsLimitDialog.setCancelOptions(false, true)
                                        minorsLimitDialog.setOnCloseListener(object :
                                            MinorsLimitDialog.MinorsLimitCloseListener {
                                            override fun onConfirm() {
                                                // Same as the Wx confirm path except for the 32;
                                                // payMoney is read when this listener fires.
                                                PayManagerNew.createOrderWithExtras(
                                                    context as Activity,
                                                    payMoney.toString(),
                                                    32,
                                                    "clientSufficient",
                                                    "0",
                                                    "33",
                                                    "流桌面余额不足",
                                                    "31"
                                                )
                                                this@NoBalanceLandDialog.dismiss()
                                                finishGameStreamOnClose()
                                            }
                                        })
                                    } else {
                                        PayManagerNew.createOrderWithExtras(
                                            context as Activity,
                                            payMoney.toString(),
                                            32,
                                            "clientSufficient",
                                            "0",
                                            "33",
                                            "流桌面余额不足",
                                            "31"
                                        )
                                        this@NoBalanceLandDialog.dismiss()
                                        finishGameStreamOnClose()
                                    }
                                }
                            },
                        )
                    } else if (dialogType == typeFloatBallCharge || dialogType == typeFloatBallSelect) {
                        // The Ali float-ball path differs from the Wx float-ball path only in the
                        // 32.
                        MinorsAuthChecker.checkAuth(
                            0,
                            object : MinorsAuthChecker.AuthCallback {
                                override fun onAuthResult(
                                    realNameAuth: Boolean,
                                    statusAuth: Boolean,
                                    ageAuth: Boolean,
                                    msg: String,
                                    hasSkipped: Boolean
                                ) {
                                    if (realNameAuth && statusAuth) {
                                        val minorsLimitDialog = MinorsLimitDialog(context)
                                        minorsLimitDialog.show()
                                        minorsLimitDialog.setTitle("实名认证")
                                        minorsLimitDialog.setContent(msg)
                                        minorsLimitDialog.setType(0)
                                        minorsLimitDialog.setCancelOptions(false, true)
                                        this@NoBalanceLandDialog.dismiss()
                                        return
                                    }
                                    if (realNameAuth) {
                                        val minorsLimitDialog = MinorsLimitDialog(context)
                                        minorsLimitDialog.show()
                                        minorsLimitDialog.setTitle("实名认证")
                                        minorsLimitDialog.setContent(msg)
                                        minorsLimitDialog.showGetMoneyButton()
                                        minorsLimitDialog.setType(0)
                                        minorsLimitDialog.setCancelOptions(false, true)
                                        minorsLimitDialog.setOnCloseListener(object :
                                            MinorsLimitDialog.MinorsLimitCloseListener {
                                            override fun onConfirm() {
                                                PayManagerNew.createOrderWithExtras(
                                                    context as Activity,
                                                    payMoney.toString(),
                                                    32,
                                                    "clientSufficient",
                                                    "0",
                                                    "5",
                                                    "悬浮球余额显示按钮",
                                                    "31"
                                                )
                                                this@NoBalanceLandDialog.dismiss()
                                            }
                                        })
                                    } else {
                                        PayManagerNew.createOrderWithExtras(
                                            context as Activity,
                                            payMoney.toString(),
                                            32,
                                            "clientSufficient",
                                            "0",
                                            "5",
                                            "悬浮球余额显示按钮",
                                            "31"
                                        )
                                        this@NoBalanceLandDialog.dismiss()
                                    }

                                }
                            },
                        )
                    }
                }
            }
            // The agreement page opens for every dialogType. The report is sent only for the two
            // known groups, and the dialog is then dismissed, which also cancels any pending gear
            // load.
            R.id.llt_agreement -> {
                WebViewActivity.startActivity(
                    context,
                    context.getString(R.string.recharge_agreement_title),
                    AppConstants.rechargeProtocolUrl
                )
                if (dialogType == typeStreamTimeVip || dialogType == typeStreamTimeVipMins || dialogType == typeStreamTimeNoVip
                    || dialogType == typeStreamTimeNoVipMins || dialogType == typeGameStreamClose || dialogType == typeYunbeanCharge
                ) {
                    StatisticsReporter.reportUrlDomain(
                        "341",
                        "",
                        context.getString(R.string.recharge_agreement_title),
                        "流桌面时间不足充值页"
                    )
                } else if (dialogType == typeFloatBallCharge || dialogType == typeFloatBallSelect) {
                    StatisticsReporter.reportUrlDomain(
                        "341",
                        "",
                        context.getString(R.string.recharge_agreement_title),
                        "悬浮球余额显示按钮"
                    )
                }
                dismiss()
            }
            // Dismisses first; for type 8 the host is also finished when it is a
            // GameStreamActivity, so declining to recharge still leaves the stream. Other types
            // only close the dialog.
            R.id.tv_next_time -> {
                dismiss()
                if (dialogType == typeGameStreamClose) {
                    val gameActivity = activity
                    if (gameActivity is GameStreamActivity) {
                        gameActivity.finish()
                    }
                }
            }
            R.id.tv_other_money -> {
                // Opens the other-amount web page; unlike the agreement report, the URL itself is
                // sent as the second report argument.
                WebViewActivity.startActivity(
                    context,
                    getResFormatted(R.string.charge),
                    AppConstants.rechargeRestructionUrlB
                )
                if (dialogType == typeStreamTimeVip || dialogType == typeStreamTimeVipMins || dialogType == typeStreamTimeNoVip
                    || dialogType == typeStreamTimeNoVipMins || dialogType == typeGameStreamClose || dialogType == typeYunbeanCharge
                ) {
                    StatisticsReporter.reportUrlDomain(
                        "333",
                        AppConstants.rechargeRestructionUrlB,
                        "其它金额",
                        "流桌面时间不足充值页"
                    )
                } else if (dialogType == typeFloatBallCharge || dialogType == typeFloatBallSelect) {
                    StatisticsReporter.reportUrlDomain(
                        "333",
                        AppConstants.rechargeRestructionUrlB,
                        "其它金额",
                        "悬浮球余额显示按钮"
                    )
                }
                // Closing here means a recharge completed on the web page is not reflected back
                // into this dialog.
                dismiss()
            }

            else -> {}
        }
    }

    /**
     * The width is applied after super.show() so it targets the window that was just shown; dp2px
     * converts 464 dp to pixels for the current density.
     */
    override fun show() {
        super.show()
        setWidth(MiscUtils.dp2px(464f))
    }

    /**
     * Every close path ends here, including the auth callbacks and the web-page buttons. Disposing
     * stops pending onNext callbacks from touching this dialog's views after it closes. Clearing
     * RechargeHelper.noBalanceLandDialog drops the helper's reference to this dialog.
     */
    override fun dismiss() {
        super.dismiss()
        compositeDisposable.dispose()
        RechargeHelper.noBalanceLandDialog = null
    }

    /**
     * Sets payType and sets isSelected on both channel rows from it, so at most one row is
     * selected. For example, passing payTypeAli selects llt_ali_pay and deselects llt_wx_pay. A
     * row missing from the layout is skipped.
     */
    private fun applyLayoutParams(type: Int) {
        payType = type
        val llt_wx_pay = findViewById<LinearLayout>(R.id.llt_wx_pay)
        if (llt_wx_pay != null) {
            val llt_wx_pay = findViewById<LinearLayout>(R.id.llt_wx_pay)
            val wxPaySelected = payType == payTypeWx
            llt_wx_pay.isSelected = wxPaySelected
        }
        val llt_ali_pay = findViewById<LinearLayout>(R.id.llt_ali_pay)
        if (llt_ali_pay != null) {
            val llt_ali_pay = findViewById<LinearLayout>(R.id.llt_ali_pay)
            val aliPaySelected = payType == payTypeAli
            llt_ali_pay.isSelected = aliPaySelected
        }
    }

    /**
     * Title by type: 1 and 3 use yunbean_charge. Types 4 and 5 format no_money_vip_Mins with "10"
     * and "3". Types 6 and 7 format no_money_no_vip_Mins with "1" and "3". Type 2 uses
     * select_recharge_level. Type 8 and unknown types fall back to no_money_to_recharge.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        //不可取消
        setCancelOnTouchOutside(false)
        if (dialogType == typeYunbeanCharge || dialogType == typeFloatBallCharge) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = context.getString(R.string.yunbean_charge)
        } else if (dialogType == typeStreamTimeVipMins || dialogType == typeStreamTimeVip) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ResourceUtils.getFormattedString(
                R.string.no_money_vip_Mins, if (dialogType == typeStreamTimeVipMins) {
                    "3"
                } else {
                    "10"
                }
            )
        } else if (dialogType == typeStreamTimeNoVipMins || dialogType == typeStreamTimeNoVip) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ResourceUtils.getFormattedString(
                R.string.no_money_no_vip_Mins, if (dialogType == typeStreamTimeNoVipMins) {
                    "3"
                } else {
                    "1"
                }
            )
        } else if (dialogType == typeFloatBallSelect) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = context.getString(R.string.select_recharge_level)
        } else {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = context.getString(R.string.no_money_to_recharge)
        }
        val recyclerview = findViewById<RecyclerView>(R.id.recycler_view)
        // Gears scroll horizontally. Disabling change animations lets updateSelection rebind items
        // without the default cross-fade. The cast assumes the default animator, which extends
        // SimpleItemAnimator.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerview.layoutManager = layoutManager
        val recyclerviewGear = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerviewGear.adapter = gearAdapter
        val itemAnimator = findViewById<RecyclerView>(R.id.recycler_view).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        gearAdapter.setOnItemClickListener(object : BaseQuickAdapter2.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter2<*, BaseViewHolder2>,
                view: View,
                position: Int
            ) {
                // Updates the highlight, then copies the tapped gear's pay_money into payMoney and
                // the confirm label, so confirm charges the last tapped gear.
                gearAdapter.updateSelection(position)
                selectedGear = adapter.data[position] as PayGearBean
                payMoney = selectedGear!!.pay_money
                val tvConfirmNum = findViewById<TextView>(R.id.tv_confirm_num)
                tvConfirmNum.text = String.format(context.getString(R.string.pay_money), payMoney)
                // The report text is built by RechargeHelper.buildYundouText from the gear's bean,
                // give_bean and give_grow, with the label chosen by dialogType group.
                if (dialogType == typeStreamTimeVip || dialogType == typeStreamTimeVipMins || dialogType == typeStreamTimeNoVip
                    || dialogType == typeStreamTimeNoVipMins || dialogType == typeGameStreamClose || dialogType == typeYunbeanCharge
                ) {
                    StatisticsReporter.reportUrlDomain(
                        "333",
                        "",
                        RechargeHelper.buildYundouText(
                            context,
                            selectedGear!!.bean,
                            selectedGear!!.give_bean,
                            selectedGear!!.give_grow
                        ).toString(),
                        "流桌面时间不足充值页"
                    )
                } else if (dialogType == typeFloatBallCharge || dialogType == typeFloatBallSelect) {
                    StatisticsReporter.reportUrlDomain(
                        "333",
                        "",
                        RechargeHelper.buildYundouText(
                            context,
                            selectedGear!!.bean,
                            selectedGear!!.give_bean,
                            selectedGear!!.give_grow
                        ).toString(),
                        "悬浮球余额显示按钮"
                    )
                }
            }
        })
        fullWidth = true
        setGravityMode(GRAVITY_CENTER)
        // Must be created before loadPayUserInfo below, which adds its subscription to it.
        compositeDisposable = CompositeDisposable()
        // AB group code "a" maps to tag "1" and every other code to "2"; the same tag is sent with
        // both the pay-info and gear requests.
        val groupTag = if (TextUtils.equals("a", AppSettings.AbTestGroup.groupCode())) {
            "1"
        } else {
            "2"
        }
        loadPayUserInfo(groupTag)

    }

    /**
     * Requests pay info with "7", the AB tag and the channel id. A null value stops the chain, so
     * no gears load, payMoney stays 0 and payType keeps its Wx default.
     */
    private fun loadPayUserInfo(type: String) {
        compositeDisposable.add(
            RxUtils.subscribeResponse(ApiHolder.businessCenterApi
                .getPayUserInfo("7", type, PartnerHelper.getChannelId()),
                object : CommonSubscriber<ResponseResult<PayUserInfo?>?>() {
                    override fun onNext(t: ResponseResult<PayUserInfo?>) {
                        val data = t.value
                        if (data != null) {
                            payUserInfo = data
                            // often_pay_type 1 selects Wx and 2 selects Ali; any other value falls
                            // back to Wx, the same as the field default.
                            when (data.often_pay_type) {
                                1 -> {
                                    applyLayoutParams(payTypeWx)
                                }
                                2 -> {
                                    applyLayoutParams(payTypeAli)
                                }
                                else -> {
                                    //默认显示微信支付
                                    applyLayoutParams(payTypeWx)
                                }
                            }

                            // The gear request only starts after pay info arrives, because it
                            // needs vip_status, which is sent as its string form.
                            loadRechargeGearList(data.vip_status.toString(), type)
                        }
                    }
                }
            )
        )
    }

    /**
     * Loads the gear list for this user's VIP status and AB tag, with the extra "2" argument. A
     * null value or an empty list returns early and leaves the adapter empty.
     */
    private fun loadRechargeGearList(vip_status: String, abTestGroupTag: String) {
        compositeDisposable.add(
            RxUtils.subscribeResponse(ApiHolder.businessCenterApi
                .getRechargeGear(
                    "7",
                    abTestGroupTag,
                    vip_status,
                    PartnerHelper.getChannelId(),
                    "2"
                ),
                object : CommonSubscriber<ResponseResult<PayGearTotalBean?>?>() {
                    override fun onNext(t: ResponseResult<PayGearTotalBean?>) {
                        val data = t.value
                        if (data != null) {
                            val list = data.list
                            if (list == null || list.isEmpty()) {
                                return
                            }
                            // The data is set before updateSelection(0) so that index 0 exists
                            // when it is selected. For example, if the first gear has pay_money
                            // 30, payMoney becomes 30 and tv_confirm_num shows pay_money formatted
                            // with 30.
                            gearAdapter.setNewData(data.list)
                            gearAdapter.updateSelection(0)
                            selectedGear = data.list[0]
                            payMoney = selectedGear!!.pay_money
                            val txt_money = findViewById<TextView>(R.id.tv_confirm_num)
                            txt_money.text =
                                String.format(context.getString(R.string.pay_money), payMoney)
                        }
                    }
                }
            )
        )
    }

    /**
     * For type 8 the game-stream activity is finished once the order has been created.
     */
    private fun finishGameStreamOnClose() {
        // Called only from the stream-group order paths after dismiss; types other than 8, or a
        // host that is not a GameStreamActivity, leave the activity running.
        if (dialogType == typeGameStreamClose) {
            val gameActivity = activity
            if (gameActivity is GameStreamActivity) {
                gameActivity.finish()
            }
        }
    }

    /**
     * Returns the Activity passed to the constructor, not the dialog's context.
     */
    fun getActivityView(): Activity {
        return activity
    }
}
