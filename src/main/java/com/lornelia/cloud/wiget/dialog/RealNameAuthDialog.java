/*
 * Prompts for real-name verification with a confirm button and an optional cancel button and
 * divider. While attached to a window it keeps the OTHER_DIALOG_IS_SHOWING preference true, and it
 * clears the flag on detach. Each dismiss posts RealNameAuthDismissEvent on RxBus. Any click first
 * records today's date as the last time shown. Cancel then reports ACTION_CANCEL and dismisses,
 * while confirm reports ACTION_CONFIRM and opens the verification page without dismissing.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.event.RealNameAuthDismissEvent;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.DateUtil;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证弹窗
 */
public class RealNameAuthDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Values passed to HintClickListener: 1 for the left button and 2 for the right.
     */
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_CONFIRM = 2;

    private Button leftButton;
    private Button rightButton;
    private HintClickListener listener;
    /**
     * Fixed at construction; when false, initViews hides the left button and the divider.
     */
    private final boolean showLeftButton;

    public RealNameAuthDialog(Context context, boolean showLeftButton) {
        super(context, R.style.loading_dialog);
        this.showLeftButton = showLeftButton;
    }

    public interface HintClickListener {
        void onHintBtnClicked(int btnType);
    }

    private void initViews() {
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        View viewLine = findViewById(R.id.view_line);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        if(!showLeftButton) {
            leftButton.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Posted after every dismiss, whichever button or path caused it.
        RxBus.getInstance().post(new RealNameAuthDismissEvent());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", true);
    }

    @Override
    public void onClick(View v) {
        // Written for both buttons, before the listener is called.
        AppPrefs.putPrefApp("key_real_name_auth_dialog_showed_time", DateUtil.today());
        if (v.equals(leftButton)) {
            if (listener != null) {
                listener.onHintBtnClicked(ACTION_CANCEL);
            }
            Map<String, String> map = new HashMap<>();
            map.put("certification_action", "2");
            dismiss();
        } else if (v.equals(rightButton)) {
            if (listener != null) {
                listener.onHintBtnClicked(ACTION_CONFIRM);
            }
            WebViewActivity.startActivity(getContext(), getContext().getString(R.string.verified), AppConstants.authenticationUrl);
            Map<String, String> map = new HashMap<>();
            map.put("certification_action", "3");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_real_name_auth);
        // The back key and outside touches do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = (int) (ScreenUtils.getScreenWidth() - getContext().getResources().getDimension(R.dimen.px208));
        p.gravity = Gravity.CENTER;
        initViews();
        Map<String, String> map = new HashMap<>();
        map.put("certification_action", "1");
    }

    /**
     * The listener is optional; with none, the buttons still record the date and act.
     */
    public void setListener(HintClickListener listener) {
        this.listener = listener;
    }
}
