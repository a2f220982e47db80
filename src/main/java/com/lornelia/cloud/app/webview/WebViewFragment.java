/*
 * Shows one web page in a full-screen WebView under a transparent status bar. newInstance puts the
 * URL in the arguments, and initViewAndData applies the WebView settings before it loads that URL.
 * Each link the page follows is loaded in the same view. synchronousWebCookies separately clears
 * the cookie store and writes a fixed set of app, device and user cookies for the webhost.example
 * domain, plus any stored network cookies.
 */
package com.lornelia.cloud.app.webview;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.core.base.BaseFragment2;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.NetCache;
import com.lornelia.dlbaselib.immersion.ImmersionBar;

import java.util.Map;

public class WebViewFragment extends BaseFragment2 {

    public static final String KEY_URL = "key_url";

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.view_status_bar)
    View mViewStatusBar;

    @Override
    public int getLayoutById() {
        return R.layout.fragment_webview;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    /**
     * The URL travels in the arguments bundle under KEY_URL, so it is still there if the fragment
     * is re-created.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("JavascriptInterface")
    private void setDefaultWebSettings() {
        try {

            // 支持javascript
            WebSettings settings = mWebView.getSettings();
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(false);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许JS弹窗
            settings.setDomStorageEnabled(true); // 利用HTML5 localstorage功能
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The marker is appended with no separator, so a user agent ending in "Safari/537.36"
            // becomes one ending in "Safari/537.36DLBrowser".
            settings.setUserAgentString(settings.getUserAgentString() + "DLBrowser");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // Fixes text scaling at 100% so the system font-size setting does not rescale page
            // text.
            settings.setTextZoom(100);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            mWebView.addJavascriptInterface(mContext, "dalong");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                mWebView.getSettings().setLoadsImagesAutomatically(false);
            }
            // Each link the page follows is loaded in this same view and reported as handled, so
            // navigation stays inside the fragment.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Passes mViewStatusBar to ImmersionBar as the view standing in for the status bar area,
        // then applies a transparent bar with light icons.
        ImmersionBar.setStatusBarView(mActivity, mViewStatusBar);
        ImmersionBar.with(mFragment)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.transparent)
                .init();
    }

    @Override
    protected void initViewAndData() {
        // Settings must be applied before loadUrl so that the first page already runs with
        // JavaScript and the custom user agent.
        setDefaultWebSettings();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(KEY_URL);
            mWebView.loadUrl(url);
        }
    }

    /**
     * 同步Cookie
     *
     */
    public void synchronousWebCookies() {
        // The stored cookies are a JSON object mapping name to value. If parsing yields null, only
        // the four fixed cookies below are written.
        Map<String, String> map = JsonUtil.fromJson(NetCache.INSTANCE.getCookies(), Map.class);
        CookieSyncManager.createInstance(DalongApplication.getInstance().getApplicationContext());
        // Clears every existing cookie first, so the values set below replace older ones rather
        // than mixing with them.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        // The partner info is URI-encoded so characters such as ';' or '=' cannot split the cookie
        // string.
        String cookies = "lCoH_2132_param_pub=" + Uri.encode(PartnerHelper.getEncodedPartnerInfo()) + ";" + "Domain=.webhost.example;path=/";
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes session cookies and persists the store with the API that matches the platform
        // level: flush from Lollipop on, CookieSyncManager.sync below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie("webhost.example", cookies);
        cookieManager.setCookie("webhost.example", "versionCode=" + Uri.encode(AppInfo.getVersionCode() + "") + ";" + "Domain=.webhost.example;path=/");
        cookieManager.setCookie("webhost.example", "android_sys_version=" + Build.VERSION.SDK_INT + ";" + "Domain=.webhost.example;path=/");
        // The user token is sent with a "Bearer " prefix, so a token abc gives the cookie value
        // "Bearer abc".
        cookieManager.setCookie("webhost.example", "dms_umid_token=Bearer " + DLUserManager.getInstance().getUserToken() + ";" + "Domain=.webhost.example;path=/");
        if (map == null) return;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each stored value is URI-encoded, so an entry sid with value "a b" is written as
            // "sid=a%20b;Domain=.webhost.example;path=/".
            cookieManager.setCookie("webhost.example", entry.getKey() + "=" + Uri.encode(entry.getValue()) + ";" + "Domain=.webhost.example;path=/");
        }
    }
}
