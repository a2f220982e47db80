// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebView (a vendor browser core, not served): X5 is a
// drop-in for the system WebView, so this one is the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
