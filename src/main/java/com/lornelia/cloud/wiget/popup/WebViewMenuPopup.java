/*
 * Anchored menu with two entries, redemption record and exchange management, each forwarded to a
 * WebViewMenuListener and followed by dismissal. The constructor inflates the content view and
 * initViews wires the clicks and makes the window wrap its content, take focus and use a
 * transparent background. Taps that ActionThrottle reports as too frequent are ignored.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.widget.AnchorPopupWindow;
import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ActionThrottle;

/**
 * 自定义弹出选项的菜单
 */
public class WebViewMenuPopup extends AnchorPopupWindow implements View.OnClickListener {

    private final WebViewMenuListener listener;
    private TextView redemptionView;
    private TextView exchangeView;

    public WebViewMenuPopup(Context context, WebViewMenuListener listener) {


        this.listener = listener;

        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // window size comes from the calls in initViews.
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_webview_menu, null);

        setContentView(view);
        initViews(view);
    }

    private void initViews(View view) {
        redemptionView = view.findViewById(R.id.tv_redemption_record);
        exchangeView = view.findViewById(R.id.tv_exchange_management);

        redemptionView.setOnClickListener(this);
        exchangeView.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAtAnchor(View v) {
        showOnAnchor(v, 0x02, 0x02);
    }


    @Override
    public void onClick(View v) {
        // When the throttle reports the tap as too frequent, nothing is forwarded and the popup
        // stays open.
        if (ActionThrottle.isTapTooFrequent()) return;
        if (v.equals(redemptionView)) {
            listener.onRedemptionRecord();
            dismiss();
        } else if (v.equals(exchangeView)) {
            listener.onExchangeManagement();
            dismiss();
        }
    }

    public interface WebViewMenuListener {
        void onRedemptionRecord();
        void onExchangeManagement();
    }
}
