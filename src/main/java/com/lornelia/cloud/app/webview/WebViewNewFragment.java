/*
 * Hosts a web page inside a holder chosen by platform level and keeps the page loaded.
 * initViewAndData creates the holder, sets up its view and cookies, then loads the URL from the
 * arguments and tells the holder whether that URL starts a recharge flow. While resumed, the
 * fragment listens for network changes so it can reload after an error. A static flag lets other
 * screens request one reload on return, and activity results and destruction are forwarded to the
 * holder.
 */
package com.lornelia.cloud.app.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseFragment2;
import com.lornelia.cloud.receiver.NetChangeManager;
import com.lornelia.cloud.receiver.NetworkChangeReceiver.NetChangeListener;
import com.lornelia.cloud.util.Logger;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.dlbaselib.log.DebugLogger;

public class WebViewNewFragment extends BaseFragment2 implements DownloadListener,
        NetChangeListener {
    public static final String TITLE_KEY = "webViewActTitle";
    public static final String KEY_URL = "key_url";
    public static final String URL_IS_ENCODER = "webViewEncoder";
    private WebViewHolder mWebViewHolder;
    private String mTitle;
    private String mUrl;
    public static final String EVENT_TITLE_KEY = "recharge_title";
    public static final String CE_EVENT_POSITION_KEY = "ce_event_position";
    public static final String TRIGGER_NUMBER_KEY = "trigger_number";
    public static final String RETURN_PRODUCT_CODE = "return_product_code";
    @BindView(R.id.fl_webview)
    FrameLayout mFlWebView;
    @BindView(R.id.webViewAct_progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.webViewAct_errView)
    View mErrView;
    /**
     * Static, so every instance shares it. It is set when a remote-control page is opened and
     * cleared by the first fragment to resume.
     */
    public static boolean mNeedRefreshPage;

    @Override
    public int getLayoutById() {
        return R.layout.fragment_new_webview;
    }


    /**
     * The value is stored under KEY_URL, and initTitleAndGetUrl loads whatever was passed here as
     * the page URL.
     */
    public static WebViewNewFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, title);
        WebViewNewFragment fragment = new WebViewNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static String getFinalUrl(String title, String positionKey, String triggerNumberKey, String url) {
        String resultUrl;
        if (url != null && !url.contains("?")) {
            resultUrl = url + "?" + CE_EVENT_POSITION_KEY + "=" + positionKey + "&" + TRIGGER_NUMBER_KEY + "=" + triggerNumberKey + "&title=" + title;
        } else {
            resultUrl = url + "&" + CE_EVENT_POSITION_KEY + "=" + positionKey + "&" + TRIGGER_NUMBER_KEY + "=" + triggerNumberKey + "&title=" + title;
        }
        return resultUrl;
    }


    @Override
    protected void initViewAndData() {
        // Same platform split as WebViewHolder.addCookie. The holder is created first because
        // initWebView, initCookie and the first load are all called on it, in that order.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mWebViewHolder = X5WebViewHolder.instance(mActivity, mProgressBar);
        } else {
            mWebViewHolder = SysWebViewHolder.instance(mActivity, mProgressBar);
        }
        mWebViewHolder.initWebView(mFlWebView);
        mWebViewHolder.initCookie();
        initTitleAndGetUrl();
    }

    private void initTitleAndGetUrl() {
        if (this.getArguments() != null) {
            mUrl = this.getArguments().getString(KEY_URL);
        }
        DebugLogger.debug("BY000","TITLE = "+mTitle);
        // An empty or missing URL loads nothing and leaves the recharge flag unset.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebViewHolder.loadUrl(mUrl);
            mWebViewHolder.dispatchSocialRecharge(mUrl);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mWebViewHolder.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the holder's web view before the fragment itself is torn down.
        mWebViewHolder.destroy();
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Logger.logError("sam", "webview onDownloadStart url: " + url);
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetChangeListener(int type) {
        // Acts only while the error view is showing and the network is available again. It then
        // hides the error view and reloads the start URL.
        if (mErrView != null && mErrView.getVisibility() == View.GONE) return;
        boolean isNetAvailable = NetworkUtil.isActiveNetworkAvailable(mActivity);
        if (!isNetAvailable) return;
        if (!TextUtils.isEmpty(mUrl)) {
            mErrView.setVisibility(View.GONE);
            mWebViewHolder.loadUrl(mUrl);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistered in onPause and registered in onResume, so network callbacks arrive only
        // while the fragment is resumed.
        NetChangeManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each request causes exactly one reload.
        if (mNeedRefreshPage) {// 需要刷新页面
            mNeedRefreshPage = false;
            mWebViewHolder.reload();
        }
        NetChangeManager.getInstance().addListener(this);
    }

    public String getWebUrl() {
        // Never returns null; an unset URL reads as "".
        return mUrl == null ? "" : mUrl;
    }

    @OnClick(R.id.webViewAct_errView)
    public void errViewClicked() {
        mErrView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebViewHolder.loadUrl(mUrl);
        }
    }

    protected View getLoadingTargetView() {
        return null;
    }

    public void refreshWeb() {
        // The holder is null until initViewAndData has run, so a call before then does nothing.
        if (mWebViewHolder != null) {
            mWebViewHolder.reload();
        }
    }
}
