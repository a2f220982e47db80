// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebStorage (vendor browser core, not served): hands
// the call to the system android.webkit.WebStorage.
package com.tencent.smtt.sdk;

public class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
