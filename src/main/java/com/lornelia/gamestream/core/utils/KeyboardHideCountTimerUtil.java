package com.lornelia.gamestream.core.utils;

import android.os.CountDownTimer;

import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode;

import org.greenrobot.eventbus.EventBus;

/**
 * 键盘延迟隐藏: when the countdown ends it posts ControlMode(MODE_SECOND), which hides the custom
 * keyboard.
 */
public class KeyboardHideCountTimerUtil extends CountDownTimer {

    public KeyboardHideCountTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        EventBus.getDefault().post(new ControlMode(ControlMode.MODE_SECOND));
    }
}
