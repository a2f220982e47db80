package com.lornelia.cloud.app.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The web page holder on older systems (below API 23), over the X5 browser core (X5NewWebView);
 * pages, cookies and links are handled as in SysWebViewHolder.
 */
public class X5WebViewHolder extends SysWebViewHolder {

    public X5WebViewHolder(Activity context, ProgressBar progressBar) {
        super(context, progressBar);
    }

    public static X5WebViewHolder instance(Activity context, ProgressBar progressBar) {
        return new X5WebViewHolder(context, progressBar);
    }

    @Override
    protected WebView createWebView() {
        return new X5NewWebView(mContext);
    }
}
