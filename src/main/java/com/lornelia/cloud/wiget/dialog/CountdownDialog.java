/*
 * Shows a fixed-layout success dialog that closes itself after a five-second countdown. show()
 * starts a linear animator from 5 down to 0; its update listener dismisses the dialog once the
 * value reaches 0, and dismiss() cancels an animator that is still running.
 */
package com.lornelia.cloud.wiget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.dialog.BaseDialog;
import com.lornelia.dlbaselib.util.DensityUtil;

public class CountdownDialog extends BaseDialog {

    private ValueAnimator countdownAnimator;

    public CountdownDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void setupWindow() {
        setCancelOptions(true, true);

        // The width is the screen width less 104 dp.
        int size = DensityUtil.getScreenWidth(getContext());

        int margin = DensityUtil.dp2px(context, 104.0F);
        setWidthAndCenter(size - margin);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops a running countdown when the dialog closes early, so no update callback arrives
        // after it is gone.
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        // A new animator is created on each show, so the countdown restarts from 5 every time.
        countdownAnimator = ValueAnimator.ofInt(5, 0);
        countdownAnimator.setDuration(5000);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(animation -> {
            int currentTime = (int) animation.getAnimatedValue();
            // isShowing() keeps the listener from dismissing a dialog that has already been
            // closed.
            if (currentTime == 0 && isShowing()) {
                dismiss();
            }
        });
        countdownAnimator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_expand_success;
    }
}
