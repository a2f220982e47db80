/*
 * Shows a centred recharge dialog with two options: a membership price worked out from the user's
 * PayUserInfo, or a fixed 48 monthly card. The user also picks WeChat or Alipay as the channel.
 * setPayUserInfo must be called before show, which fills the price texts and picks the first
 * channel from often_pay_type. In onClicked, the two option rows set payMode and call
 * updatePayModeView, which rewrites the texts and the productType and productPrice fields. The
 * activate button sends those fields to PayManagerNew after a MinorsAuthChecker check, using the
 * channel held in selectedPayType.
 */
package com.lornelia.cloud.wiget.dialog.recharge

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.lornelia.cloud.R
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.PayUserInfo
import com.lornelia.cloud.helpers.MiscUtils
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.MinorsAuthChecker
import com.lornelia.cloud.util.PayManagerNew
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.dialog.BaseCenterDialog
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog
import com.lornelia.cloud.wiget.dialog.recharge.bonus.RechargeSpaceDecoration
import com.lornelia.cloud.wiget.dialog.recharge.bonus.VipRightsAdapter

class ToBeVipRechargeDialog(activity: Activity) : BaseCenterDialog(activity) {

    /**
     * Price of the membership option, set in show to be_vip_money in full or to what remains after
     * all_recharge_money; updatePayModeView reads it for mode 0.
     */
    private var payAmount = 0
    /**
     * Null until setPayUserInfo is called; while it is null, show only displays the layout and
     * fills none of the price or channel views.
     */
    private var payUserInfo: PayUserInfo? = null

    /**
     * Alipay channel code, compared with selectedPayType to choose both the order branch and the
     * Alipay row's selected state.
     */
    private val menuAliPayType = 1

    /**
     * WeChat channel code; it is also the starting value of selectedPayType before show picks one.
     */
    private val wxPayType = 2

    /**
     * Sent with every order; both are null until show runs with user info, and afterwards show and
     * updatePayModeView rewrite them together on each mode change.
     */
    private var productType: String? = null
    private var productPrice: String? = null
    private var selectedPayType = wxPayType

    /**
     * How many pixels the scroll thumb moves per pixel of list scroll; it stays 1 until the
     * measurement posted in initViews replaces it.
     */
    private var scrollRatio = 1f

    private val rechargeAdapter = VipRightsAdapter()

    /**
     * Stores the channel and marks only its row as selected, so exactly one of the two rows looks
     * chosen.
     */
    private fun applyLayoutParams(type: Int) {
        selectedPayType = type
        // The lookups are null-checked, so calling this before the rows exist only updates
        // selectedPayType.
        if (findViewById<LinearLayout>(R.id.llt_wx_pay) != null) {
            findViewById<LinearLayout>(R.id.llt_wx_pay).isSelected =
                selectedPayType == wxPayType
        }
        if (findViewById<LinearLayout>(R.id.llt_ali_pay) != null) {
            findViewById<LinearLayout>(R.id.llt_ali_pay).isSelected =
                selectedPayType == menuAliPayType
        }
    }

    private var payMode = 1 // 0 开通会员 1 月卡（每天免费两小时）

    @OnClick(
        R.id.img_close, R.id.llt_ali_pay, R.id.llt_wx_pay,
        R.id.llt_agreement, R.id.tv_activate_now,
        R.id.fl_open_member, R.id.rl_month_payment
    )
    /**
     * when(view) compares the clicked view with each looked-up view, so each bound id reaches
     * exactly one branch.
     */
    fun onClicked(view: View) {
        when (view) {
            findViewById<ImageView>(R.id.img_close) -> {
                // RechargeHelper.checkNonMember runs before the dialog closes.
                RechargeHelper.checkNonMember(context)
                dismiss()
            }
            // 支付宝
            findViewById<LinearLayout>(R.id.llt_ali_pay) -> {
                // This only records the channel and reports the click; no order is created until
                // the activate button is tapped.
                applyLayoutParams(menuAliPayType)
                StatisticsReporter.reportUrlDomain("336", "", "支付宝", "非会员使用会员服务充值页")
            }

            // 微信
            findViewById<LinearLayout>(R.id.llt_wx_pay) -> {
                applyLayoutParams(wxPayType)
                StatisticsReporter.reportUrlDomain("336", "", "微信", "非会员使用会员服务充值页")
            }

            // Opens the recharge agreement page, reports the click, then closes this dialog.
            findViewById<LinearLayout>(R.id.llt_agreement) -> {
                WebViewActivity.startActivity(
                    context,
                    context.getString(R.string.recharge_agreement_title),
                    AppConstants.rechargeProtocolUrl
                )
                StatisticsReporter.reportUrlDomain(
                    "341",
                    "",
                    context.getString(R.string.recharge_agreement_title),
                    "非会员使用会员服务充值页"
                )
                dismiss()
            }

            findViewById<TextView>(R.id.tv_activate_now) -> {
                StatisticsReporter.reportUrlDomain(
                    "339",
                    "",
                    "立即开通",
                    "非会员使用会员服务充值页"
                )
                // Both branches run the same auth flow; the only difference is the channel
                // argument to createOrderWithExtras, which is 31 for WeChat and 32 for Alipay.
                when (selectedPayType) {
                    wxPayType -> {
                        MinorsAuthChecker.checkAuth(
                            0,
                            object : MinorsAuthChecker.AuthCallback {
                                override fun onAuthResult(
                                    isMinor: Boolean,
                                    isVerified: Boolean,
                                    flagTwo: Boolean,
                                    content: String?,
                                    flagThree: Boolean
                                ) {
                                    // A minor with isVerified set gets only a notice with the
                                    // returned content and no way to pay; this dialog closes at
                                    // once.
                                    if (isMinor && isVerified) {
                                        MinorsLimitDialog(context).apply {
                                            show()
                                            setTitle("实名认证")
                                            setContent(content)
                                            setType(0)
                                            setCancelOptions(false, true)
                                        }
                                        this@ToBeVipRechargeDialog.dismiss()
                                    } else {
                                        // A minor without isVerified gets a notice with the
                                        // get-money button, and an order is created only if the
                                        // user confirms through onConfirm.
                                        if (isMinor) {
                                            MinorsLimitDialog(context).apply {
                                                show()
                                                setTitle("实名认证")
                                                setContent(content)
                                                showGetMoneyButton()
                                                setType(0)
                                                setCancelOptions(false, true)
                                                setOnCloseListener(object :
                                                    MinorsLimitDialog.MinorsLimitCloseListener {
                                                    override fun onConfirm() {
                                                        // productPrice and productType are read when
                                                        // onConfirm fires, not when activate was tapped, so
                                                        // they hold whatever payMode set last.
                                                        PayManagerNew.createOrderWithExtras(
                                                            this@ToBeVipRechargeDialog.context as Activity,
                                                            productPrice, 31,
                                                            productType, "0", "32",
                                                            "详情页非会员使用服务提示", "40"
                                                        )
                                                        this@ToBeVipRechargeDialog.dismiss()
                                                    }
                                                })
                                            }
                                        } else {
                                            // A user who is not a minor gets the order created
                                            // right away, and the dialog closes.
                                            PayManagerNew.createOrderWithExtras(
                                                context as Activity, productPrice, 31,
                                                productType, "0", "32",
                                                "详情页非会员使用服务提示", "40"
                                            )
                                            this@ToBeVipRechargeDialog.dismiss()
                                        }
                                    }
                                }
                            })
                    }
                    // Same flow as the WeChat branch above, except that every
                    // createOrderWithExtras call passes 32.
                    menuAliPayType -> {
                        MinorsAuthChecker.checkAuth(
                            0,
                            object : MinorsAuthChecker.AuthCallback {
                                override fun onAuthResult(
                                    isMinor: Boolean,
                                    isVerified: Boolean,
                                    flagTwo: Boolean,
                                    content: String?,
                                    flagThree: Boolean
                                ) {
                                    if (isMinor && isVerified) {
                                        MinorsLimitDialog(context).apply {
                                            show()
                                            setTitle("实名认证")
                                            setContent(content)
                                            setType(0)
                                            setCancelOptions(false, true)
                                        }
                                        this@ToBeVipRechargeDialog.dismiss()
                                    } else {
                                        if (isMinor) {
                                            MinorsLimitDialog(context).apply {
                                                show()
                                                setTitle("实名认证")
                                                setContent(content)
                                                showGetMoneyButton()
                                                setType(0)
                                                setCancelOptions(false, true)
                                                setOnCloseListener(object :
                                                    MinorsLimitDialog.MinorsLimitCloseListener {
                                                    override fun onConfirm() {
                                                        PayManagerNew.createOrderWithExtras(
                                                            this@ToBeVipRechargeDialog.context as Activity,
                                                            productPrice, 32,
                                                            productType, "0", "32",
                                                            "详情页非会员使用服务提示", "40"
                                                        )
                                                        this@ToBeVipRechargeDialog.dismiss()
                                                    }
                                                })
                                            }
                                        } else {
                                            PayManagerNew.createOrderWithExtras(
                                                context as Activity, productPrice, 32,
                                                productType, "0", "32",
                                                "详情页非会员使用服务提示", "40"
                                            )
                                            this@ToBeVipRechargeDialog.dismiss()
                                        }
                                    }
                                }
                            })
                    }
                }
            }
            // Switches to the membership option and keeps the two option rows mutually exclusive
            // before the texts and product fields are refreshed.
            findViewById<FrameLayout>(R.id.fl_open_member) -> {
                payMode = 0
                findViewById<FrameLayout>(R.id.fl_open_member).isSelected = true
                findViewById<RelativeLayout>(R.id.rl_month_payment).isSelected = false
                updatePayModeView()
            }
            // Switches to the monthly card, with the same selection swap and refresh.
            findViewById<RelativeLayout>(R.id.rl_month_payment) -> {
                payMode = 1
                findViewById<FrameLayout>(R.id.fl_open_member).isSelected = false
                findViewById<RelativeLayout>(R.id.rl_month_payment).isSelected = true
                updatePayModeView()
            }
        }
    }

    /**
     * super.show() runs first so the layout's views exist when findViewById fills them below.
     */
    @SuppressLint("SetTextI18n")
    override fun show() {
        super.show()
        payUserInfo?.let { payUserInfo ->
            findViewById<FrameLayout>(R.id.fl_open_member).isSelected = true

            // The remainder case applies only when something was recharged and it falls short of
            // be_vip_money. For example, 30 paid toward 68 gives a payAmount of 38; a zero
            // recharge or a recharge of 68 or more charges be_vip_money in full.
            if (payUserInfo.all_recharge_money > 0 && payUserInfo.be_vip_money > payUserInfo.all_recharge_money) {
                findViewById<TextView>(R.id.tv_suplus_money).visibility = View.VISIBLE
                val paidAmount = payUserInfo.all_recharge_money
                payAmount = payUserInfo.be_vip_money - paidAmount
                val format = String.format(
                    context.getString(R.string.tobe_vip_suplus_money),
                    paidAmount, payAmount
                )
                val spannableString = SpannableString(format)
                // The highlight range is counted from the digit lengths: with paidAmount 30 and
                // payAmount 38, characters 11 to 16 turn orange. The offsets assume the fixed text
                // layout of tobe_vip_suplus_money.
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")),
                    9 + paidAmount.toString().length,
                    12 + paidAmount.toString().length + payAmount.toString().length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                findViewById<TextView>(R.id.tv_suplus_money).text = spannableString
            } else {
                payAmount = payUserInfo.be_vip_money
                findViewById<TextView>(R.id.tv_suplus_money).visibility = View.GONE
            }
            // Starts with the membership product; updatePayModeView below replaces these values if
            // payMode is 1.
            productType = "clientSufficientVip"
            productPrice = payAmount.toString()

            findViewById<TextView>(R.id.tv_price).text = "$payAmount¥"

            findViewById<TextView>(R.id.tv_paid_in).text = String.format(
                context.getString(R.string.paid_in),
                payAmount
            )
            // The gain text is highlighted from index 3 to its end, leaving the first three
            // characters in the default colour.
            val gain = context.getString(R.string.gain) +
                    String.format(context.getString(R.string.tobe_vip_gain_tips), payAmount)
            findViewById<TextView>(R.id.tv_month_price).text = "48¥"
            val spannableString2 = SpannableString(gain)
            spannableString2.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF9914")),
                3,
                gain.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            findViewById<TextView>(R.id.gain).text = spannableString2

            // often_pay_type 1 selects WeChat and 2 selects Alipay; any other value falls back to
            // WeChat.
            when (payUserInfo.often_pay_type) {
                1 -> {
                    applyLayoutParams(wxPayType)
                }
                2 -> {
                    applyLayoutParams(menuAliPayType)
                }
                else -> {
                    applyLayoutParams(wxPayType)
                }
            }

            // This rewrites tv_paid_in, the gain text and the product fields for the current
            // payMode, so the values set above stay only when payMode is 0.
            updatePayModeView()
        }
    }

    /**
     * Keeps the price texts and the order fields in step with payMode; any other value of payMode
     * leaves them unchanged.
     */
    fun updatePayModeView() {
        when (payMode) {
            0 -> {
                // Membership mode shows payAmount, so it only shows a real price after show has
                // set that field from the user info.
                findViewById<TextView>(R.id.tv_paid_in).text = String.format(
                    context.getString(R.string.paid_in),
                    payAmount
                )
                val gain = context.getString(R.string.gain) +
                        String.format(context.getString(R.string.tobe_vip_gain_tips), payAmount)
                val spannableString2 = SpannableString(gain)
                spannableString2.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")),
                    3,
                    gain.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )

                findViewById<TextView>(R.id.gain).text = spannableString2

                productType = "clientSufficientVip"
                productPrice = payAmount.toString()
            }
            // Monthly mode uses the fixed 48, the same number show writes into tv_month_price.
            1 -> {
                findViewById<TextView>(R.id.tv_paid_in).text = String.format(
                    context.getString(R.string.paid_in),
                    "48"
                )
                val gain = context.getString(R.string.gain) +
                        context.getString(R.string.free_two_hours_per_day)
                val spannableString2 = SpannableString(gain)
                spannableString2.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")),
                    3,
                    gain.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                findViewById<TextView>(R.id.gain).text = spannableString2
                productType = "monthCard"
                productPrice = "48"
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_recharge_tobe_vip

    /**
     * Sets up the horizontal rights list, its scroll thumb and the dialog's behaviour; show relies
     * on these views being ready.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // A horizontal grid with a span count of 2 lays the items out in two rows that scroll
        // sideways.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            RechargeSpaceDecoration(12f)
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = rechargeAdapter
        // Each horizontal scroll delta moves the thumb by scrollRatio times dx, so the thumb
        // follows the list without reading its absolute offset.
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                findViewById<ImageView>(R.id.img_scroll_thumb).translationX += scrollRatio * dx
            }
        })
        // Posted so the widths are measured after layout. The ratio is the thumb's travel (track
        // width minus thumb width) divided by 552dp minus the list width. For example, a 100px
        // track, a 40px thumb and a 600px difference give 0.1, so a 10px scroll moves the thumb
        // 1px.
        findViewById<ImageView>(R.id.img_scroll_thumb).post {
            scrollRatio =
                1f * (findViewById<FrameLayout>(R.id.flt_scroll).width - findViewById<ImageView>(R.id.img_scroll_thumb).width) / (MiscUtils.dp2px(
                    552f
                ) - findViewById<RecyclerView>(R.id.recycler_view).width)
        }
        // The thumb starts at the left edge, matching an unscrolled list.
        findViewById<ImageView>(R.id.img_scroll_thumb).translationX = 0f
        setGravityMode(2)
        setHorizontalMargin(0)
        // Touching outside the dialog does not close it; it closes only through its own buttons or
        // the payment flows.
        setCancelOnTouchOutside(false)
        // The monthly row starts out selected, which matches the starting payMode of 1.
        findViewById<RelativeLayout>(R.id.rl_month_payment).isSelected = true
    }

    /**
     * The info is only stored here; call this before show, because show reads it once to fill the
     * views.
     */
    fun setPayUserInfo(payUserInfo: PayUserInfo) {
        this.payUserInfo = payUserInfo
    }
}
