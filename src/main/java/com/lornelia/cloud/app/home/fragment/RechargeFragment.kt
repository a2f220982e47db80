/*
 * Builds a SysWebViewHolder on the layout's progress bar and frame, sets up its cookies and loads
 * the address kept in prefs. The holder lives as long as the view and is destroyed with it.
 */
package com.lornelia.cloud.app.home.fragment

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.lornelia.cloud.R
import com.lornelia.cloud.app.webview.SysWebViewHolder
import com.lornelia.cloud.app.webview.WebViewHolder
import com.lornelia.cloud.core.base.BaseFragment2
import com.lornelia.cloud.util.AppPrefs

/**
 * The "充值" tab of the TV home: the TV recharge page whose address HomePagePresenterNew keeps in
 * the pref "recharge_url" (with the partner's loginSign).
 */
class RechargeFragment : BaseFragment2() {

    private var mWebViewHolder: WebViewHolder? = null

    override fun getLayoutById(): Int {
        return R.layout.fragment_recharge
    }

    override fun initViewAndData() {
        val holder = SysWebViewHolder.instance(mActivity, mView.findViewById<ProgressBar>(R.id.webViewAct_progressBar))
        holder.initWebView(mView.findViewById<FrameLayout>(R.id.fl_webview))
        // Runs before loadUrl, so whatever it sets is in place for the first request of the page.
        holder.initCookie()
        mWebViewHolder = holder
        val url = AppPrefs.getPref("recharge_url", "")
        // With no stored address the web view stays blank; nothing is loaded or retried here.
        if (!TextUtils.isEmpty(url)) {
            holder.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        // The holder is destroyed and the reference cleared, so a recreated view builds a fresh
        // one.
        mWebViewHolder?.destroy()
        mWebViewHolder = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }
}
