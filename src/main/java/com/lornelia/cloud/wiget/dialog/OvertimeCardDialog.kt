/*
 * Centered dialog that shows two date texts from its layout. The base class inflates
 * `getLayoutId`, then `initViews` and `bindButtons` configure it. The submit button reports a
 * statistics event and opens the coupon list page in a web view. Tapping the close view dismisses
 * the dialog.
 */
package com.lornelia.cloud.wiget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.lornelia.cloud.R
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.ResourceUtils

class OvertimeCardDialog(context: Context) : BaseCenterDialog(context) {

    @BindView(R.id.tv_date_1)
    lateinit var mTvDate1: TextView

    @BindView(R.id.tv_date_2)
    lateinit var mTvDate2: TextView

    override fun getLayoutId(): Int {
        return R.layout.dialog_overtime_card
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setHorizontalMargin(40)
    }

    override fun bindButtons() {
        // The dialog stays open after the web page launches, because this handler never calls
        // `dismiss`.
        submitView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatisticsReporter.reportPopUpFour()
                WebViewActivity.startActivity(context, ResourceUtils.getFormattedString(R.string.minetab_coupon), AppConstants.couponListUrl)
            }

        })
    }

    @OnClick(R.id.cdv)
    fun close() {
        dismiss()
    }

    /**
     * Call the date setters only after the views are bound, because reading an unset lateinit
     * field throws.
     */
    fun setDate2Text(text: String?) {
        mTvDate2.text = text
    }

    fun setDate1Text(text: String?) {
        mTvDate1.text = text
    }
}
