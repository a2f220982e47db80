/*
 * Activity whose initViews loads a fixed web page into a JavaScript-enabled WebView, and whose
 * onStop asks a NotificationHelper to show a notification each time the screen stops. Most
 * overrides and both click handlers have empty bodies. Callers start the screen through the static
 * launch helper rather than building the Intent themselves.
 */
package com.lornelia.cloud.components

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import com.lornelia.cloud.R
import com.lornelia.cloud.components.badge.notification.NotificationHelper
import com.lornelia.cloud.core.base.BaseAcitivity
import com.lornelia.cloud.core.base.GameViewPresenter
import kotlin.jvm.JvmStatic

class TestActivity : BaseAcitivity<GameViewPresenter<*>>(), WalletContract.View2 {

    private val testJson = "{\"cmd\":\"test\",\"data\":{\"a\":\"cc\"},\"ext\":{}}"

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun getLayoutId(): Int = R.layout.activity_test

    override fun getLoadingTargetView(): View? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onNetChangeListener(status: Int) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing it to an external browser.
            webViewClient = WebViewClient()
            loadUrl("https://www.baidu.com")
        }
    }

    @BindView(R.id.iv_test)
    lateinit var mIvTest: ImageView

    @BindView(R.id.et_notify_count)
    lateinit var mEtNotifyCount: EditText

    private var label: String? = null

    /**
     * Created lazily, so the helper is only constructed the first time onStop runs.
     */
    private val presenter: NotificationHelper by lazy { NotificationHelper(this) }

    override fun onStop() {
        super.onStop()
        presenter.showNotification()
    }

    @OnClick(R.id.iv_test)
    fun test() {

    }

    @OnClick(R.id.iv_test2)
    fun test2(view: View?) {
    }

    companion object {
        /**
         * JvmStatic exposes launch as a real static method, so Java callers can write
         * TestActivity.launch(context).
         */
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, TestActivity::class.java)
            context.startActivity(intent)
        }
    }

}
