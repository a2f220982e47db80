/*
 * Lets the user pick a recharge gear and a payment method, WeChat or Alipay, then starts an order
 * after an age check. initViews sets up the gear list and loads gears from the business center
 * API, preselecting the first one; item clicks replace selectedGear and selectedMoney, which the
 * confirm label and the order both read. show applies the method from payUserInfo, and clicked
 * routes taps on close, other amount, the two payment rows, the agreement and confirm. Pending
 * requests live in disposables, which dismiss disposes, so dismiss needs initViews to have run
 * first.
 */
package com.lornelia.cloud.wiget.dialog.recharge

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.OnClick
import com.lornelia.cloud.R
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.PayGearBean
import com.lornelia.cloud.bean.PayGearTotalBean
import com.lornelia.cloud.bean.PayUserInfo
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.helpers.MiscUtils
import com.lornelia.cloud.extensions.getResFormatted
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.MinorsAuthChecker
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.PayManagerNew
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.dialog.BaseCenterDialog
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog
import com.lornelia.cloud.wiget.dialog.recharge.bonus.PayGearAdapter
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.util.ToastUtil2
import io.reactivex.disposables.CompositeDisposable

/**
 * 余额不足输入金额的时候使用的对话框
 *
 * ##businesscode=31 微信，businesscode=32 支付宝
 */
class NoBalanceDialog(activity: Activity) : BaseCenterDialog(activity) {
    /**
     * payType always holds one of these two codes; WeChat is the default until show reads
     * payUserInfo.
     */
    private val aliPayType = 1
    private val wxPayType = 2
    private var payType = wxPayType
    private lateinit var disposables: CompositeDisposable
    private val adapter = PayGearAdapter(false)
    /**
     * selectedMoney stays 0 until gears load or an item is clicked, and confirm refuses to pay
     * while it is 0.
     */
    private var selectedGear: PayGearBean? = null
    private var selectedMoney = 0
    private var payUserInfo: PayUserInfo? = null

    /**
     * Records the method and marks only the matching row as selected; for example, type 1 selects
     * llt_ali_pay and clears llt_wx_pay. Rows missing from the layout are skipped.
     */
    private fun applyLayoutParams(type: Int) {
        payType = type
        if (findViewById<LinearLayout>(R.id.llt_wx_pay) != null) {
            findViewById<LinearLayout>(R.id.llt_wx_pay).isSelected = payType == wxPayType
        }
        if (findViewById<LinearLayout>(R.id.llt_ali_pay) != null) {
            findViewById<LinearLayout>(R.id.llt_ali_pay).isSelected = payType == aliPayType
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_no_balance
    }

    @OnClick(2131362868, 2131364451, 2131363337, 2131363367, 2131363336, 2131362702)
    fun clicked(v: View) {
        // Each branch compares the tapped view with a fresh findViewById lookup, and every branch
        // except close reports to StatisticsReporter. Close, other amount and agreement dismiss
        // the dialog, while the payment rows only switch the method.
        when (v) {
            findViewById<View>(R.id.img_close) -> {
                dismiss()
            }
            findViewById<View>(R.id.tv_other_money) -> {
                val rechargeAgreementUrl = AppConstants.rechargeRestructionUrlB
                WebViewActivity.startActivity(context, getResFormatted(R.string.charge), rechargeAgreementUrl)
                StatisticsReporter.reportUrlDomain("333", "", "其它金额", "余额不足充值页")
                dismiss()
            }
            findViewById<View>(R.id.llt_ali_pay) -> {
                applyLayoutParams(aliPayType)
                StatisticsReporter.reportUrlDomain("336", "", "支付宝", "余额不足充值页")
            }
            findViewById<View>(R.id.llt_wx_pay) -> {
                applyLayoutParams(wxPayType)
                StatisticsReporter.reportUrlDomain("336", "", "微信", "余额不足充值页")
            }
            findViewById<View>(R.id.llt_agreement) -> {
                WebViewActivity.startActivity(context, context.getString(R.string.recharge_agreement_title), AppConstants.rechargeProtocolUrl)
                StatisticsReporter.reportUrlDomain("341", "", context.getString(R.string.recharge_agreement_title), "余额不足充值页")
                dismiss()
            }
            findViewById<View>(R.id.flt_confirm) -> {
                // Stops an empty or failed gear load from producing an order, since selectedMoney
                // is still 0 then.
                if (selectedMoney <= 0) {
                    ToastUtil2.show(context.getString(R.string.select_pay_money))
                    return
                }
                StatisticsReporter.reportUrlDomain("338", "",
                        "确认支付", "余额不足充值页")
                if (payType == wxPayType) {
                    // 微信支付
                    MinorsAuthChecker.checkAuth(0, object : MinorsAuthChecker.AuthCallback {
                        override fun onAuthResult(isMinor: Boolean, needRealName: Boolean, isReached: Boolean, limitedTips: String, isAdult: Boolean) {
                            if (isMinor && needRealName) {
                                val hepler = MinorsLimitDialog(context)
                                hepler.show()
                                hepler.setTitle("实名认证")
                                hepler.setContent(limitedTips)
                                hepler.setType(0)
                                hepler.setCancelOptions(false, true)
                                dismiss()
                            } else if (isMinor) {
                                val hepler = MinorsLimitDialog(context)
                                hepler.show()
                                hepler.setTitle("实名认证")
                                hepler.setContent(limitedTips)
                                hepler.showGetMoneyButton()
                                hepler.setType(0)
                                hepler.setCancelOptions(false, true)
                                hepler.setOnCloseListener(object : MinorsLimitDialog.MinorsLimitCloseListener {
                                    override fun onConfirm() {
                                        // The third argument is 31 here and 32 in the Alipay
                                        // branch, and every other argument is the same; the amount
                                        // goes as a decimal string, so 30 becomes "30".
                                        PayManagerNew.createOrderWithExtras(context as Activity, selectedMoney.toString(), 31,
                                                "clientSufficient", "0", "31", "详情页客户端余额不足", "40")
                                        dismiss()
                                    }
                                })
                            } else {
                                // 正常的支付逻辑
                                PayManagerNew.createOrderWithExtras(context as Activity, selectedMoney.toString(), 31,
                                        "clientSufficient", "0", "31", "详情页客户端余额不足", "40")
                                dismiss()
                            }
                        }

                    })
                } else if (payType == aliPayType) {
                    // 支付宝支付
                    MinorsAuthChecker.checkAuth(0, object : MinorsAuthChecker.AuthCallback {
                        override fun onAuthResult(isMinor: Boolean, needRealName: Boolean, isReached: Boolean, limitedTips: String, isAdult: Boolean) {
                            if (isMinor && needRealName) {
                                val hepler = MinorsLimitDialog(context)
                                hepler.show()
                                hepler.setTitle("实名认证")
                                hepler.setContent(limitedTips)
                                hepler.setType(0)
                                hepler.setCancelOptions(false, true)
                                dismiss()
                            } else if (isMinor) {
                                val hepler = MinorsLimitDialog(context)
                                hepler.show()
                                hepler.setTitle("实名认证")
                                hepler.setContent(limitedTips)
                                hepler.showGetMoneyButton()
                                hepler.setType(0)
                                hepler.setCancelOptions(false, true)
                                hepler.setOnCloseListener(object : MinorsLimitDialog.MinorsLimitCloseListener {
                                    override fun onConfirm() {
                                        PayManagerNew.createOrderWithExtras(context as Activity, selectedMoney.toString(), 32,
                                                "clientSufficient", "0", "31", "详情页客户端余额不足", "40")
                                        dismiss()
                                    }
                                })
                            } else {
                                // 正常的支付逻辑
                                PayManagerNew.createOrderWithExtras(context as Activity, selectedMoney.toString(), 32,
                                        "clientSufficient", "0", "31", "详情页客户端余额不足", "40")
                                dismiss()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Disposing after super.dismiss drops any gear request still in flight, so a response arriving
     * later is not delivered to the dismissed views.
     */
    override fun dismiss() {
        super.dismiss()
        disposables.dispose()
    }

    override fun show() {
        super.show()
        // When payUserInfo is null nothing runs, and payType and the row highlight stay as they
        // were. Otherwise often_pay_type 2 picks Alipay, and 1 or any other value picks WeChat.
        payUserInfo?.apply {
            when(often_pay_type) {
                2 -> {
                    applyLayoutParams(aliPayType)
                }
                1 -> {
                    applyLayoutParams(wxPayType)
                }
                else -> {
                    applyLayoutParams(wxPayType)
                }
            }
        }
    }

    override fun initViews(bundle: Bundle?) {
        // Created here, before loadRechargeGears adds its request to it.
        disposables = CompositeDisposable()
        val linearLayoutManager = ScrollAbleLinearLayoutManager(context)
        // Vertical scrolling is turned off, so the gear list itself never scrolls. Change
        // animations are also turned off, so updateSelection rebinds items without one.
        linearLayoutManager.verticalScrollEnabled = false
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        (findViewById<RecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter.setOnItemClickListener(object : BaseQuickAdapter2.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter2<Any, BaseViewHolder2>, view: View, position: Int) {
                adapter.updateSelection(position)
                // Selection highlight, stored gear, amount and confirm label change together.
                // pay_money is formatted through R.string.pay_money, and the text RechargeHelper
                // builds from bean, give_bean and give_grow is what gets reported.
                selectedGear = quickAdapter.data[position] as PayGearBean
                selectedMoney = selectedGear!!.pay_money
                findViewById<TextView>(R.id.tv_confirm_num).text = String.format(context.getString(R.string.pay_money), selectedMoney)
                StatisticsReporter.reportUrlDomain("333", "", RechargeHelper.buildYundouText(context, selectedGear!!.bean, selectedGear!!.give_bean, selectedGear!!.give_grow).toString(),"余额不足充值页")
            }

        })
        setGravityMode(2)
        setHorizontalMargin(0)
        // Group "a" requests gears with puId "1", and any other group uses "2".
        loadRechargeGears(if (TextUtils.equals("a", AppSettings.instance.group)) "1" else "2")
    }

    /**
     * Fetches the gear list; a non-empty result is shown with index 0 preselected, while a null or
     * empty list leaves the adapter and the selection untouched.
     */
    private fun loadRechargeGears(puId : String)  {
        disposables.add(
                RxUtils.subscribeResponse(ApiHolder.businessCenterApi.getRechargeGear("7", puId, payUserInfo?.run {
                    vip_status.toString()
                }?:"1", PartnerHelper.getChannelId(), "2"),
                        object : CommonSubscriber<ResponseResult<PayGearTotalBean>>() {
                            override fun onNext(t: ResponseResult<PayGearTotalBean>) {
                                t.apply {
                                    val gears = this.value?.list
                                    if (gears != null && !gears.isEmpty()) {
                                        adapter.setNewData(gears)
                                        adapter.updateSelection(0)
                                        selectedGear = gears[0]
                                        selectedMoney = selectedGear!!.pay_money

                                        // Mirrors the item-click path, so confirm shows the
                                        // preselected amount without a tap.
                                        findViewById<TextView>(R.id.tv_confirm_num).text = String.format(context.getString(R.string.pay_money), selectedMoney)


                                        // 大于三个就固定大小
                                        if(gears.size > 3) {
                                            // For example, 4 gears fix the height from
                                            // MiscUtils.dp2px(632.5F), while 3 or fewer leave the
                                            // height unset.
                                            setHeight(MiscUtils.dp2px(632.5F))
                                        }
                                    }
                                }

                            }
                        })
        )
    }

    /**
     * Read by loadRechargeGears and again by each show, so calling it before the dialog is created
     * affects both.
     */
    fun setPayUserInfo(payUserInfo: PayUserInfo) {
        this.payUserInfo = payUserInfo
    }
}
