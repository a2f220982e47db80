/*
 * Shows a bottom popup, two thirds of the screen tall, that describes a cooperative game from an
 * Info bean and previews its address in an embedded WebView. The constructor sizes the window,
 * wires the views, starts the page load and then builds the guide event map. Each of the two
 * action buttons reports its own product position and clears trackDismiss before dismissing, so
 * the dismiss override reports position 30 only for other closings. Showing happens only while
 * isContextAlive() returns true, and any exception thrown while showing is printed and swallowed.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.app.webview.SysWebViewHolder;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.Info;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.cloud.util.MapBuilder;
import com.lornelia.cloud.util.NetCache;
import com.lornelia.cloud.util.display.DisplayUtil;

import java.util.Map;

public class CooperationGamePopup extends BasePopup {
    private final Context context;
    private Info info;
    private WebView webView;
    private TextView titleView;
    private TextView descView;
    private ImageView closeView;
    private TextView continueView;
    private TextView cooperationView;
    /**
     * Starts true so that a plain dismissal reports position 30; both button handlers set it false
     * before calling dismiss, so only their own code (29 or 31) is sent.
     */
    private boolean trackDismiss=true;

    public CooperationGamePopup(Context context, Info info) {
        super(context, R.layout.pop_cooperation_game);
        this.context = context;
        this.info = info;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        // Integer division runs first: a 1920 px screen gives 1920 / 3 = 640, times 2 = 1280; a
        // 1000 px screen gives 333 * 2 = 666 rather than 667.
        setHeight(DisplayUtil.screenHeight / 3 * 2);

        initPopup();
        logGuideEvent();
    }

    private void initPopup() {
        FrameLayout fl = findView(R.id.fl_xf);
        titleView = findView(com.dalong.matisse.R.id.tv_title);
        descView = findView(R.id.tv_des);
        continueView = findView(R.id.tv_continue_game);
        cooperationView = findView(R.id.tv_cooperation);
        webView = findView(R.id.wb_cooperation);
        closeView = findView(R.id.iv_close);
        // Runs before loadUrl so the cookie, client and settings are already in place for the
        // first request.
        initWebView();
        titleView.setText(info.getTitle_name());
        descView.setText(info.getDes_content());
        webView.loadUrl(info.getAddress());
        continueView.setOnClickListener(v ->{
            ((NewServiceInfoActivity)context).launchGame();
            StatisticsReporter.reportProductPosition(info.getProduct_code(),29);
            trackDismiss = false;
            dismiss();
        });
        cooperationView.setOnClickListener(v-> {
            WebViewActivity.startActivity(context,info.getTitle_name(),info.getAddress());
            StatisticsReporter.reportProductPosition(info.getProduct_code(),31);
            trackDismiss = false;
            dismiss();
        });
        closeView.setOnClickListener(v -> {
            // Hides only the fl_xf frame; the popup window itself stays open and no dismissal is
            // reported.
            fl.setVisibility(View.GONE);
        });
    }

    private void initWebView(){
        // The cookies held by NetCache are serialized to a JSON map string and handed to
        // SysWebViewHolder before the page loads.
        SysWebViewHolder.setCookie(JsonUtil.toJson(NetCache.INSTANCE.getCookies(), Map.class));
        webView.setWebViewClient(new  WebViewClient() {


            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the WebView each time a page finishes loading.
                webView.setVisibility(View.VISIBLE);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing
                // the URL to another app.
                return false;
            }
        });

        //支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setDisplayZoomControls(true);
        settings.setDefaultFontSize(12);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    private void logGuideEvent() {
        MapBuilder builder = MapBuilder.create()
                .put("item_id", "合作游戏引导")
                .put("title", "合作游戏引导")
                .put("service_mode", "其他")
                .put("title_type", info.getProduct_code())
                .put("trigger_number","77")
                .put("roomlist_id", "非房间")
                .put("productcode",info.getProduct_code());

        builder.getMap();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window has closed; a false flag means a button handler has already
        // reported its own position.
        if(trackDismiss) {
            StatisticsReporter.reportProductPosition(info.getProduct_code(), 30);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            if (isContextAlive()) {
                super.showAtLocation(parent, gravity, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
