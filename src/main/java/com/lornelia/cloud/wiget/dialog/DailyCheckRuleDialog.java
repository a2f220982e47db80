/*
 * Shows the check-in rule text given by DailyCheckDialog in a centered window that cannot be
 * cancelled. The text scrolls, and only the close button dismisses the dialog.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ScreenUtils;

/**
 * info: 签到规则
 */

public class DailyCheckRuleDialog extends AlertDialog {

    @BindView(R.id.tv_rule)
    TextView mTvRule;
    private final String ruleText;

    public DailyCheckRuleDialog(Context context, String rule) {
        super(context, R.style.loading_dialog);
        ruleText = rule;
    }

    @OnClick(R.id.btn_close)
    public void closeDialog() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_check_rule);
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is the screen width minus 104dp. For example, a 1080px screen at density 3
        // gives 1080 − 312 = 768px.
        params.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(104.0F);
        params.gravity = Gravity.CENTER;
        mTvRule.setText(ruleText);
        // Text longer than the TextView's height scrolls inside it instead of enlarging the
        // dialog.
        mTvRule.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
