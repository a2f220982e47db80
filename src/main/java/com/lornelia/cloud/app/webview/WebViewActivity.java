package com.lornelia.cloud.app.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAppCompatActivity;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.cloud.util.SteamUtils;

/**
 * Full-screen web page (recharge, agreements, activities, remote control ...): a title bar over a
 * WebViewHolder. Links are routed by WebViewHolder.checkUrlLoading.
 */
public class WebViewActivity extends BaseAppCompatActivity {
    private static final String KEY_SHARE = "webViewShare";
    private static final String KEY_SHARE_ICON = "webViewShareIcon";
    private static final String KEY_SHARE_TITLE = "webViewShareTitle";
    private static final String KEY_SHARE_DESC = "webViewShareDesc";
    private static final String KEY_TRANSACTION_TYPE = "webViewTransactionType";
    /**
     * openid.return_to of SteamUtils.STEAM_OPENID_URL.
     */
    private static final String STEAM_RETURN_URL = "https://cloudgame.example/signin/";

    /**
     * Told how the Steam sign-in page opened by startSteamAuthActivity ended.
     */
    private static SteamUtils.ResultCallback<Object> steamAuthCallback;

    @BindView(R.id.fl_webview)
    FrameLayout mFlWebView;
    @BindView(R.id.webViewAct_progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.webViewAct_errView)
    View mErrView;

    private WebViewHolder mWebViewHolder;
    private String mUrl;

    public static void startActivity(Context context, String title, String url) {
        startActivity(context, title, url, false, "", "", "");
    }

    public static void startActivity(Context context, String title, String url, boolean isShare) {
        startActivity(context, title, url, isShare, "", "", "");
    }

    public static void startActivity(Context context, String title, String url, boolean isShare,
                                     String shareIcon, String shareTitle, String shareDesc) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewNewFragment.TITLE_KEY, title);
        intent.putExtra(WebViewNewFragment.KEY_URL, url);
        intent.putExtra(KEY_SHARE, isShare);
        intent.putExtra(KEY_SHARE_ICON, shareIcon);
        intent.putExtra(KEY_SHARE_TITLE, shareTitle);
        intent.putExtra(KEY_SHARE_DESC, shareDesc);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A page that needs a login opens only for a logged-in user; others get the login hint.
     */
    public static void startActivity(Context context, String title, String url, boolean needLogin,
                                     boolean isShare, String transactionType) {
        if (needLogin && !AppUtils2.isLoggedIn()) {
            AppUtils2.showLoginHint(context);
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewNewFragment.TITLE_KEY, title);
        intent.putExtra(WebViewNewFragment.KEY_URL, url);
        intent.putExtra(KEY_SHARE, isShare);
        intent.putExtra(KEY_TRANSACTION_TYPE, transactionType);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the Steam sign-in page; callback hears success with the page's return url, or an
     * error when the page is left before it returns.
     */
    @SuppressWarnings("unchecked")
    public static void startSteamAuthActivity(Context context, String title, String url,
                                              SteamUtils.ResultCallback<?> callback) {
        steamAuthCallback = (SteamUtils.ResultCallback<Object>) callback;
        startActivity(context, title, url);
    }

    public static String getFinalUrl(String title, String positionKey, String triggerNumberKey, String url) {
        return WebViewNewFragment.getFinalUrl(title, positionKey, triggerNumberKey, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mWebViewHolder = X5WebViewHolder.instance(this, mProgressBar);
        } else {
            mWebViewHolder = SysWebViewHolder.instance(this, mProgressBar);
        }
        mWebViewHolder.initWebView(mFlWebView);
        mWebViewHolder.initCookie();
        mUrl = getIntent().getStringExtra(WebViewNewFragment.KEY_URL);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebViewHolder.loadUrl(mUrl);
            mWebViewHolder.dispatchSocialRecharge(mUrl);
        }
    }

    /**
     * The title bar shows on the recharge pages and hides on the pages that bring their own.
     */
    public void showDlTitleBar(boolean show) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The address the page was opened with ("" when none). */
    public String getWebUrl() {
        return mUrl == null ? "" : mUrl;
    }

    /** Reloads the page (after a payment that finished without leaving it). */
    public void refreshWeb() {
        if (mWebViewHolder != null) {
            mWebViewHolder.reload();
        }
    }

    @OnClick(R.id.webViewAct_errView)
    public void errViewClicked() {
        mErrView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebViewHolder.loadUrl(mUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebViewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (mWebViewHolder != null && mWebViewHolder.canGoBack()) {
            mWebViewHolder.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebViewHolder != null) {
            mWebViewHolder.destroy();
        }
        // Left before the sign-in page returned.
        if (steamAuthCallback != null) {
            SteamUtils.ResultCallback<Object> callback = steamAuthCallback;
            steamAuthCallback = null;
            callback.error(-1, "");
        }
        super.onDestroy();
    }

    /**
     * True when url is the OpenID return page of a Steam sign-in opened here: its query (the
     * signed assertion) binds the account (SteamUtils.bindSteamAccount), whose result goes to the
     * callback, and the page closes.
     */
    public boolean onSteamReturn(String url) {
        if (steamAuthCallback == null || url == null || !url.startsWith(STEAM_RETURN_URL)) {
            return false;
        }
        SteamUtils.ResultCallback<Object> callback = steamAuthCallback;
        steamAuthCallback = null;
        SteamUtils.bindSteamAccount(android.net.Uri.parse(url).getEncodedQuery(), callback);
        finish();
        return true;
    }
}
