/*
 * Base class for the app's web view wrappers. Concrete holders supply the page operations as
 * abstract methods, and this class decides what to do with each URL a page navigates to.
 * checkUrlLoading runs a fixed chain of checks: payment and custom schemes start other activities,
 * and some URLs open new WebViewActivity screens. The recharge flow armed by
 * dispatchSocialRecharge jumps back to its launch page, and any other URL is parsed as an intent
 * and sent to a matching app, to the store, or back into loadUrl.
 */
package com.lornelia.cloud.app.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.net.response.Response;
import com.lornelia.cloud.util.CommonUtils2;
import com.lornelia.cloud.util.IntentUtils;
import com.lornelia.cloud.util.ToastUtils;
import com.lornelia.cloud.util.ServerUrls2;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

public abstract class WebViewHolder {
    protected Activity mContext;

    public abstract void getHeight();

    public abstract void getWidth();

    /**
     * Picks the implementation by platform level: X5WebViewHolder below Android M and
     * SysWebViewHolder from M on. WebViewNewFragment uses the same split when it creates its
     * holder.
     */
    public static void addCookie(Response response) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            X5WebViewHolder.addCookie(response);
        } else {
            SysWebViewHolder.addCookie(response);
        }
    }

    protected ProgressBar mProgressBar;
    protected File externalDataDir;
    protected File cameraDataDir;

    public WebViewHolder(Activity context, ProgressBar progressBar) {
        mContext = context;
        this.mProgressBar = progressBar;
    }

    public abstract void initWebView(FrameLayout flWebView);

    public abstract View getWebView();

    public abstract void initCookie();

    public abstract void loadUrl(String url);

    public abstract void reload();

    public abstract void goBack();

    public abstract boolean canGoBack();

    public abstract void goIndex(String currentUrl);

    public abstract String getCurrentUrl();

    public abstract void destroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    protected String mCameraFilePath;
    private static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + // switch on case insensitive matching
                    "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)" + // group(1) is the URL scheme
                    "(.*)");                 // group(2) is the rest of URL

    /**
     * Returns true once the URL has been taken over here (an activity started, a page loaded or a
     * toast shown) and false to leave it alone. The checks run in order, and the first one that
     * applies decides the result.
     */
    protected boolean checkUrlLoading(String url) {
        if (url == null ) return false;

        Logger.logValue("跳转链接： " + url);
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
            }
            return true;
        }
        // Applies only in a recharge flow armed by dispatchSocialRecharge: reaching the
        // charge-return endpoint sends the view back to the URL the flow started from.
        if (url.endsWith("api/charge/return") && mSocialRecharge) {//充值完成
            goIndex(mWebLaunchUrl);
            return  true;
        }
        if (mContext instanceof WebViewActivity && url.contains("joyarkmobile://exitDesktop")) {
            ((WebViewActivity)mContext).finish();
            return true;
        }
        // Hides the WebViewActivity title bar for any other URL except the in-page payment URL.
        // The next check turns the title bar back on for rechargeRestruction pages.
        if (mContext instanceof WebViewActivity && !url.contains("weixin://wap/pay?prepayid")) {
            ((WebViewActivity) mContext).showDlTitleBar(false);
        }
        if(url.contains("rechargeRestruction")){
            if (mContext instanceof WebViewActivity ){
                ((WebViewActivity)mContext).showDlTitleBar(true);
            }
        }
        if(mSocialRecharge){
            if(url.contains("orderId=") ){
                // 8 is the length of "orderId=", so everything after it is kept:
                // ".../pay?orderId=42" gives "42", and "orderId=42&x=1" gives "42&x=1".
                mSocialRechargeOrder = url.substring(url.indexOf("orderId=")+8);
            }
        }

        Uri uri = Uri.parse(url);
        String scheme =  uri.getScheme();
        if (TextUtils.equals("dalong", scheme) || TextUtils.equals("cloudpc", scheme)) {
            IntentUtils.startActivityByName(mContext, url);
            return true;
        }
        if (TextUtils.equals("mqqopensdkapi", scheme)) {
            goBack();
            IntentUtils.startActivityByName(mContext, url);
            return true;
        }
        // Remote-control pages open in their own WebViewActivity with a timestamp appended. The
        // static flag makes WebViewNewFragment reload once when it resumes.
        if (url.contains("/computer/?")) {
            // 返回时需要刷新页面
            WebViewNewFragment.mNeedRefreshPage = true;
            String url2 = url + "&time=" + ServerUrls2.getTimestamp();
            WebViewActivity.startActivity(mContext,"远程控制",url2,false,"","","");
            return true;
        }

        // When the host is the home page, every remaining URL opens a new WebViewActivity instead
        // of navigating in place.
        if (mContext instanceof HomePageActivityNew) {
            WebViewActivity.startActivity(mContext,"",url,false,"","","");
            return true;
        }
        boolean isCantLoad = false;
        try {
            if (url.startsWith("weixin://wap/pay")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                ComponentName componentName = CommonUtils2.resolveComponent(intent);
                // A null result from resolveComponent is treated as no installed app for the
                // payment URL. The same toast covers any exception while starting the activity.
                if (componentName == null && url.startsWith("weixin://wap/pay")) {
                    ToastUtils.show("未检测到微信客户端，请安装后重试。");
                    return true;
                } else {
                    mContext.startActivity(intent);
                }
               return true;
            }
        }catch (Exception e){
            ToastUtils.show("未检测到微信客户端，请安装后重试。");
            return true;
        }

        Intent intent = null;
        try {
            // URI_INTENT_SCHEME lets "intent:" URLs carry a full intent. A string that cannot be
            // parsed returns false.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            String errorMessage = "Bad URI " + url + ": " + ex.getMessage();
            return false;
        }

        // No activity handles the intent. If the intent names a package, a store search for that
        // package is opened, and true is returned even when nothing was started.
        if(mContext.getPackageManager().resolveActivity(intent, 0) == null) {
            String packagename = intent.getPackage();
            if (packagename != null) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
                marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    mContext.startActivity(marketIntent);
                } catch (Exception e) {
                    // no market app can handle this intent
                }
            }
            return true;
        } else {
            // Adding the browsable category and clearing the component and selector limit the
            // parsed intent to activities that accept browsable links, rather than a component
            // named in the URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }

            // Goes on only for schemes the view cannot show, or when an app declares a filter with
            // a specific host and path for this URL. A plain web link with no such app returns
            // false.
            if (!ACCEPTED_URI_SCHEMA.matcher(url).matches()
                    || isSpecializedHandlerAvailable(intent)) {
            } else {
                return false;
            }


            try {
                ComponentName componentName = intent.resolveActivity(mContext.getPackageManager());
                // && binds tighter than ||, so this is true when a component resolved that is
                // neither a chooser nor one of the excluded names, or when it is
                // HwResolverActivity. For example, "com.x/.Viewer" sets the flag and
                // ".../ResolverActivity" does not.
                if (componentName != null && !componentName.toString().contains("ResolverActivity") && !componentName.toString().contains("UCMobile") || componentName != null && componentName.toString().contains("HwResolverActivity")) {
                    isCantLoad = true;
                }
                // When one of the listed browser activities would take the intent, the URL is
                // loaded in this view instead. HwResolverActivity is also loaded in place.
                if (componentName != null && componentName.toString().contains("com.vivo.browser.MainActivity") || componentName != null && componentName.toString().contains("BrowserActivity") || componentName != null && componentName.toString().contains("com.tencent.mtt.MainActivity") || componentName != null && componentName.toString().contains("com.huawei.browser.Main")) {
                    isCantLoad = false;
                    loadUrl(url);
                    return true;
                } else if (componentName != null && componentName.toString().contains("HwResolverActivity")) {
                    isCantLoad = true;
                    loadUrl(url);
                    return true;
                }
                if (isCantLoad) {
                    // startActivityIfNeeded with -1 returns false when this activity is itself the
                    // best match, and then the URL is loaded here.
                    if (!mContext.startActivityIfNeeded(intent, -1)) {
                        loadUrl(url);
                        return true;
                    }
                }
            } catch (Exception e) {

            }
        }
        // Also reached after startActivityIfNeeded has launched another app, and after any
        // exception in the block above.
        return false;
    }
    private boolean mSocialRecharge;
    private String mSocialRechargeOrder;
    private String mWebLaunchUrl;
    /**
     * Arms the recharge flow only for URLs containing the crystal recharge path with type=0. It
     * remembers the URL so the charge-return check can go back to it.
     */
    public void dispatchSocialRecharge(String url){
        mWebLaunchUrl = url;
        mSocialRecharge = url.contains("socialAffair/crystalRecharge?type=0");
    }

    /**
     * The chooser offers still and video capture as its initial choices, and the OPENABLE content
     * picker for any type is passed as its main intent.
     */
    protected Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera and camcorder options.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent(),
                new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        );
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooser;
    }

    /**
     * Also creates DCIM/browser-photos if needed and records the target file, named by the current
     * time in milliseconds, in mCameraFilePath.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    /**
     * True only if some resolved handler's filter declares at least one data authority and one
     * data path, that is, it targets specific URLs rather than a whole scheme.
     */
    private boolean isSpecializedHandlerAvailable(Intent intent) {
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (handlers == null || handlers.size() == 0) {
            return false;
        }
        for (ResolveInfo resolveInfo : handlers) {
            IntentFilter filter = resolveInfo.filter;
            if (filter == null) {
                continue;
            }
            if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Passes the download URL to whichever activity views it. If no activity can, nothing happens.
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long cohtentLength) {
        Logger.logTagged("sam", "webview onDownloadStart url: " + url);
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }catch (Exception e){
            // no activity can handle this url
        }
    }

}
