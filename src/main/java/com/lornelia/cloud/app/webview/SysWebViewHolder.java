/*
 * Builds a system WebView inside a given container and forwards the holder's load, reload and back
 * calls to it. Page links go first to WebViewActivity's Steam return check and then to
 * checkUrlLoading, and progress events drive the shared progress bar. A file input starts an
 * activity whose result must be routed back through onActivityResult. Cookies come from NetCache
 * or from response extras and are written for the web host's domain. The view exists only from
 * initWebView until destroy.
 */
package com.lornelia.cloud.app.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lornelia.cloud.net.response.Response;
import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.cloud.util.NetCache;

import java.io.File;
import java.util.Map;

/**
 * WebViewHolder over the system WebView (SysWebView): page loads, progress bar, link routing
 * through checkUrlLoading, file chooser and the login cookies of the web host.
 */
public class SysWebViewHolder extends WebViewHolder {
    /**
     * setCookie writes every cookie to this host, and the suffix widens each one to all its
     * subdomains with path /.
     */
    private static final String COOKIE_HOST = "webhost.example";
    private static final String COOKIE_SUFFIX = ";Domain=.webhost.example;path=/";
    /**
     * Request code that onActivityResult matches, to tell the chooser's result apart from other
     * results the activity receives.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x101;

    private WebView mWebView;
    /**
     * Pending answer for the page's file input; set when the chooser opens and cleared once it is
     * answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Set by goIndex and consumed by the next onPageFinished.
     */
    private boolean mClearHistoryOnLoad;

    public SysWebViewHolder(Activity context, ProgressBar progressBar) {
        super(context, progressBar);
    }

    public static SysWebViewHolder instance(Activity context, ProgressBar progressBar) {
        return new SysWebViewHolder(context, progressBar);
    }

    /**
     * Hands each cookie to the web host's domain; a null map sets nothing.
     */
    public static void setCookie(Map<String, String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are switched on even when the map is null.
        cookieManager.setAcceptCookie(true);
        if (cookies == null) {
            return;
        }
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            // Values are URI-encoded and a null value becomes empty, so key token with value a b
            // gives token=a%20b;Domain=.webhost.example;path=/.
            String value = entry.getValue() == null ? "" : entry.getValue();
            cookieManager.setCookie(COOKIE_HOST, entry.getKey() + "=" + Uri.encode(value) + COOKIE_SUFFIX);
        }
        // Writes the cookies set above to storage right away.
        cookieManager.flush();
    }

    /**
     * The same, from the cookies as a JSON object.
     */
    @SuppressWarnings("unchecked")
    public static void setCookie(String cookiesJson) {
        setCookie((Map<String, String>) JsonUtil.fromJson(cookiesJson, Map.class));
    }

    /**
     * Cookies a response brings in its extra map go to the web host as well.
     */
    @SuppressWarnings("unchecked")
    public static void addCookie(Response response) {
        // A null response, or an extra that is not a map, sets nothing.
        if (response != null && response.getExtra() instanceof Map) {
            setCookie((Map<String, String>) response.getExtra());
        }
    }

    /**
     * The one place the view type is picked; initWebView configures whatever this returns.
     */
    protected WebView createWebView() {
        return new SysWebView(mContext);
    }

    @Override
    public void getHeight() {
        // Nothing to measure: the page fills the container given to initWebView.
    }

    @Override
    public void getWidth() {
        // Nothing to measure: the page fills the container given to initWebView.
    }

    @Override
    public void initWebView(FrameLayout flWebView) {
        mWebView = createWebView();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The Steam return check comes first, and when it handles the url, returning true
                // stops the WebView from loading it. Otherwise checkUrlLoading's answer decides.
                if (mContext instanceof WebViewActivity && ((WebViewActivity) mContext).onSteamReturn(url)) {
                    return true;
                }
                return checkUrlLoading(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // History is cleared after the load, so the page goIndex loaded stays as the only
                // entry and canGoBack turns false.
                if (mClearHistoryOnLoad) {
                    mClearHistoryOnLoad = false;
                    view.clearHistory();
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true commits to answering this callback later, from onActivityResult.
                mFilePathCallback = filePathCallback;
                mContext.startActivityForResult(createDefaultOpenableIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        // Downloads go to the holder's onDownloadStart instead of the WebView.
        mWebView.setDownloadListener(this::onDownloadStart);
        flWebView.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getWebView() {
        return mWebView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initCookie() {
        setCookie((Map<String, String>) JsonUtil.fromJson(NetCache.INSTANCE.getCookies(), Map.class));
    }

    /**
     * Like the other forwarding calls, valid only between initWebView and destroy, because
     * mWebView is null outside that span.
     */
    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    /**
     * Back to the page the holder was opened with, dropping the pages visited since.
     */
    @Override
    public void goIndex(String currentUrl) {
        mClearHistoryOnLoad = true;
        mWebView.loadUrl(currentUrl);
    }

    @Override
    public String getCurrentUrl() {
        return mWebView.getUrl();
    }

    @Override
    public void destroy() {
        if (mWebView == null) {
            return;
        }
        // Taken out of its container before destroy; mWebView is then nulled, so a second destroy
        // returns at once.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results of other requests, and any result when no chooser is waiting, are ignored.
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
        // A photo taken with the camera comes back without data, in the file named beforehand.
        if (results == null && resultCode == Activity.RESULT_OK && mCameraFilePath != null
                && new File(mCameraFilePath).exists()) {
            results = new Uri[]{Uri.fromFile(new File(mCameraFilePath))};
        }
        // Answered even when results is null, which tells the page the pick was cancelled; the
        // callback is then dropped so the next file input can start a new chooser.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }
}
