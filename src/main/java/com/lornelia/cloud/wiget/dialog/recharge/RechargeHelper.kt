/*
 * Shows a fixed hint dialog saying remaining game time is short, builds the coloured amount text
 * for recharge items, and asks the server whether to show the non-member guide. Because everything
 * sits on one object, noBalanceLandDialog is a single slot shared by every caller. Clicks on the
 * hint dialog go to HintDialogListener, which closes activities and posts a CountState event.
 * checkNonMember sends the network result to NonMemberCallback, which decides whether to open
 * NonMemberGuideDialog.
 */
package com.lornelia.cloud.wiget.dialog.recharge

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.NonMemberBeanNew
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.event.CountState
import com.lornelia.cloud.net.response.CommonErrRes
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.wiget.dialog.HintDialog
import com.lornelia.cloud.wiget.dialog.NonMemberGuideDialog
import org.greenrobot.eventbus.EventBus

object RechargeHelper {

    /**
     * Starts null, and as a property of this object it is one slot shared across all callers and
     * screens.
     */
    var noBalanceLandDialog: NoBalanceLandDialog? = null

    @JvmOverloads
    fun showRechargeHint(activity: Activity, landscape: Boolean = false, type: Int = -1) {
        HintDialog(activity).apply {
            setContentText("剩余游戏时长不足，请充值时长")
            setButtonTexts("取消", "确定")
            setButtonClickListener(HintDialogListener(activity))
            show()
        }
    }

    /**
     * A Kotlin call with an Activity and one Int resolves here rather than to the Boolean form,
     * and it passes landscape as false.
     */
    fun showRechargeHint(activity: Activity, type: Int) {
        showRechargeHint(activity, false, type)
    }

    /**
     * Keeps the Activity that opened the dialog so that a click can finish it.
     */
    private class HintDialogListener(private val activity: Activity) : HintDialog.ButtonClickListener {
        /**
         * Only button index 2 acts: it finishes this activity, calls AppUtils2.finishAll() and
         * posts CountState(3) on the EventBus. Any other index does nothing here.
         */
        override fun onHintBtnClicked(buttonIndex: Int) {
            if (buttonIndex == 2) {
                activity.finish()
                AppUtils2.finishAll()
                EventBus.getDefault().post(CountState(3))
            }
        }
    }

    /**
     * Builds the bean amount plus unit, then "+bonus" plus unit for giveBean and "+growth" plus
     * label for giveGrow, colouring only the numbers. A bonus counts only when it is above zero.
     * For bean 100, giveBean 20 and giveGrow 0, the text is 100, unit, +20, unit, and with a
     * two-character unit the spans cover [0,3) and [6,8). The four branches cover every sign
     * combination, so the result is non-null for any input.
     */
    fun buildYundouText(
        context: Context,
        bean: Int,
        giveBean: Int,
        giveGrow: Int
    ): SpannableString? {
        val content: SpannableString?
        val text = bean.toString()
        when {
            giveBean > 0 && giveGrow <= 0 -> {
                content = SpannableString(
                    text +
                            context.getString(R.string.yundou) +
                            "+" +
                            giveBean.toString() +
                            context.getString(R.string.yundou)
                )
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")),
                    0,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // The offset text.length + 3 skips the unit string and the plus sign, so this span
                // lines up only while R.string.yundou is two characters long.
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")), text.length + 3, text.length + 3 + giveBean.toString().length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            giveBean <= 0 && giveGrow <= 0 -> {
                content = SpannableString(text + context.getString(R.string.yundou))
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")),
                    0,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            giveBean <= 0 && giveGrow > 0 -> {
                content = SpannableString(
                    text + context.getString(R.string.yundou)
                            + "+" + giveGrow.toString() + context.getString(R.string.grow_num)
                )
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")),
                    0,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // Uses the same offset of 3 as above, because the growth number starts right after
                // the unit and the plus sign.
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")), text.length + 3, text.length + 3 + giveGrow.toString().length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            giveBean > 0 && giveGrow > 0 -> {
                content = SpannableString(
                    text +
                            context.getString(R.string.yundou) +
                            "+" +
                            giveBean.toString() +
                            context.getString(R.string.yundou) +
                            "+" +
                            giveGrow.toString() +
                            context.getString(R.string.grow_num)
                )
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")),
                    0,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")), text.length + 3, text.length + 3 + giveBean.toString().length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // The growth number starts after the bean number, the unit, the bonus number, the
                // second unit and the second plus, with each unit-and-plus pair counted as 3.
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF9914")), text.length + 3 + giveBean.toString().length + 3,
                    text.length + 3 + giveBean.toString().length + 3 + giveGrow.toString().length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            else -> content = null
        }
        return content
    }

    /**
     * The request is skipped for one fixed channel id. For every other channel, the nonMember call
     * is subscribed through RxUtils and its result goes to NonMemberCallback.
     */
    fun checkNonMember(context: Context?) {
        if (PartnerHelper.getChannelId() != "dalong_kuaishou") {
            RxUtils.subscribeResponse(
                ApiHolder.businessCenterApi.nonMember,
                NonMemberCallback(context)
            )
        }
    }

    /**
     * The context may be null and is passed as-is to NonMemberGuideDialog.
     */
    class NonMemberCallback(private val context: Context?) : CommonSubscriber<ResponseResult<NonMemberBeanNew>>() {

        override fun onNext(respResult: ResponseResult<NonMemberBeanNew>) {
            // A null value ends handling whatever the code is. After that, only code 200 with both
            // use_code and use_vip_server true opens the guide dialog, and any other code is
            // ignored.
            if (respResult.value == null) return

            when (respResult.code) {
                200 -> {
                    val nmbn = respResult.value
                    if (nmbn != null && nmbn.isUse_code && nmbn.isUse_vip_server) {
                        NonMemberGuideDialog(context).show()
                    }
                }
            }
        }

        /**
         * Adds nothing to the parent's handling.
         */
        override fun handleHttpExceptionResponse(res: CommonErrRes?) {
            super.handleHttpExceptionResponse(res)
        }
    }
}
