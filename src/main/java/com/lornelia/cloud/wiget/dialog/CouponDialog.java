/*
 * Shows a coupon amount with a countdown of remaining time driven by a ValueAnimator. bindViews
 * reads the minutes from preferences (default 15), writes the amount, and starts an animator that
 * counts seconds down to 0. Each value goes through formatTime into the timer text. The click area
 * dismisses, reports event "203" and opens the coupon list page, while the close icon reports "4"
 * and dismisses. dismiss() cancels a running animator so it stops updating the text.
 */
package com.lornelia.cloud.wiget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.dlbaselib.dialog.BaseDialog;

/**
 * 优惠券弹窗，包含倒计时
 */
public class CouponDialog extends BaseDialog {


    private TextView timerText;
    /**
     * Countdown length in minutes, loaded from preferences in bindViews.
     */
    private int remainingMinutes;
    /**
     * A whole amount shown with ".00" appended, e.g. 10 becomes "10.00".
     */
    private final int amount;
    private ValueAnimator countdownAnimator;

    public CouponDialog(Context context, int amount) {
        super(context, R.style.recharge_dialog);
        this.amount = amount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_recharge_guide_second;
    }

    private void startCountdown() {
        // Counts seconds from minutes * 60 down to 0 over the same span. For example, 15 minutes
        // runs 900 down to 0 over 900000 ms, and the linear interpolator makes the value drop by
        // about one each second.
        countdownAnimator = ValueAnimator.ofInt(remainingMinutes * 60, 0);
        countdownAnimator.setDuration(remainingMinutes * 60 * 1000);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(animation -> {
            int currentValue = (int) animation.getAnimatedValue();
            // With no timer view, the lambda cancels the dialog itself (this is CouponDialog), not
            // the animator.
            if (timerText == null) {
                this.cancel();
                return;
            }
            timerText.setText(formatTime(currentValue));
            // Overwrites the last tick with a fixed zero string, the same text formatTime(0)
            // gives.
            if (currentValue == 0) {
                timerText.setText("00:00:00");
            }
        });
        countdownAnimator.start();
    }

    @Override
    protected void setupWindow() {
        setCancelOptions(false, false);
        setWidthAndCenter(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void bindViews() {

        remainingMinutes = AppPrefs.getPref("TIME_TO_COUPON_EXPIRE", 15);

        TextView tvAmount = findViewById(R.id.tv_amount);
        tvAmount.setText(amount + ".00");
        timerText = findViewById(R.id.tv_timer);
        startCountdown();

        View vClick = findViewById(R.id.v_click);
        ImageView ivClose = findViewById(R.id.iv_close);

        vClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                StatisticsReporter.reportTriggerNumberA("203");
                WebViewActivity.startActivity(getContext(), getContext().getString(R.string.minetab_coupon), WebViewActivity.getFinalUrl(getContext().getString(R.string.minetab_coupon), "16", "73", AppConstants.couponListUrl));
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.reportTriggerNumberA("4");
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops further text updates once the dialog is gone. A finished or never-started animator
        // is left alone.
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.cancel();
        }
    }


    /**
     * Turns seconds into a string of the form HH:MM:SS, with hours, minutes and seconds padded to
     * two digits. Example: 754 gives "00:12:34". With the
     * default of 15 minutes, the input never goes above 900.
     */
    public String formatTime(int time) {
        int h = 0;
        int f = 0;
        int s = 0;
        String hms = "";
        // Above an hour, the remainder after whole hours is split into minutes and seconds. For
        // example, 3725 gives h 1 and temp 125, then f 2 and s 5, which prints "01:02:05".
        if (time >= 3600) {
            h = time / 3600;
            int temp = time % 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    f = temp / 60;
                    temp = temp % 60;
                    if (temp != 0) {
                        s = temp;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            f = time / 60;
            if (time % 60 != 0) {
                s = time % 60;
            }
        }
        // Pads any single-digit part with a leading zero; parts with two or more digits are used
        // as they are.
        hms = (String.valueOf(h).length() == 1 ? ("0" + h) : h) + ":" + (String.valueOf(f).length() == 1 ? ("0" + f) : f) + ":" + (String.valueOf(s).length() == 1 ? ("0" + s) : s) + "";
        return hms;
    }

}
