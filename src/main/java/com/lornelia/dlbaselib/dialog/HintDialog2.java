/*
 * Two-button hint dialog with an optional countdown. The constructor sets the layout and wires the
 * buttons at once, so setters work before show. show records the right button's text without any
 * parenthesised suffix. When countdown is enabled, show also starts a thread running run, which
 * lowers countdown once per second and calls the timeout listener once it goes negative. Either
 * button, or onCloseClicked, dismisses the dialog and then reports a button id to the hint
 * listener. dismiss also stops the countdown and restores the defaults.
 */
package com.lornelia.dlbaselib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.dlbaselib.R;
import com.lornelia.dlbaselib.util.ScreenUtils;

public class HintDialog2 extends Dialog implements View.OnClickListener, Runnable {
    /**
     * 默认的倒计时秒数
     */
    public static final int DEFAULT_COUNTDOWN = 60;
    /**
     * 左按钮标识
     */
    public static final int LEFT_BUTTON = 1;
    /**
     * 右按钮标识
     */
    public static final int RIGHT_BUTTON = 2;
    /**
     * 关闭按钮标识
     */
    public static final int CLOSE_BUTTON = 3;
    private final Button leftButton;
    private final Button rightButton;

    private final TextView contentView;
    /**
     * These volatile fields are shared with the countdown thread. Clearing countingDown or
     * replacing countdownThread makes a running loop exit at its next check.
     */
    private volatile boolean countingDown;
    private volatile int countdown = DEFAULT_COUNTDOWN;
    private volatile Thread countdownThread;
    /**
     * Copy of countdown, taken by updateCountdownText.
     */
    private int savedCount;
    /**
     * Right button text captured in show, minus anything from the first '(' on; dismiss restores
     * it.
     */
    private String baseText;
    private String countFormat;
    private HintDialog2.OnTimeoutListener timeoutListener;
    private HintDialog2.OnHintButtonListener hintListener;
    private Context context;
    private Object tag;

    /**
     * 构造函数
     */
    public HintDialog2(Context context) {
        super(context, R.style.transparentFrameWindowStyleCalendar);
        this.context = context;
        this.setContentView(R.layout.dialog_hint);
        // Content is set in the constructor, so the views below exist and can be looked up
        // immediately.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        leftBg = findViewById(R.id.dialog_hint_leftBtn_bg);
        rightBg = findViewById(R.id.dialog_hint_rightBtn_bg);

        contentView = findViewById(R.id.dialog_hint_content);

        leftButton = findViewById(R.id.dialog_hint_leftBtn);
        rightButton = findViewById(R.id.dialog_hint_rightBtn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Focus changes are shown on the wrapping RelativeLayout backgrounds, not on the buttons
        // themselves.
        leftButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    leftBg.setBackgroundResource(R.drawable.bg_px_20_fouce);
                } else {
                    leftBg.setBackgroundResource(R.drawable.bg_px_20_un_fouce);
                }
            }
        });
        rightButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rightBg.setBackgroundResource(R.drawable.bg_px_20_fouce);
                } else {
                    rightBg.setBackgroundResource(R.drawable.bg_px_20_un_fouce);
                }
            }
        });
    }

    RelativeLayout rightBg;
    RelativeLayout leftBg;

    private boolean isActivityAlive() {
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        } else {
            return true;
        }
    }

    /**
     * 设置是否开启倒计时
     *
     * @param enabled 是否开启倒计时
     */
    public void setCountdownEnabled(boolean enabled) {
        countingDown = enabled;
        // The format string is loaded once, on the first call, and later calls keep it;
        // updateCountdownText needs it to be non-null.
        if (countFormat == null) {
            countFormat = context.getResources().getString(R.string.timeCountText);
        }
    }

    /**
     * 获取倒计时的时间
     *
     * @return 倒计时总秒数
     */
    public int getCountdown() {
        // Returns the live value, which the countdown thread lowers while running, not only the
        // configured total.
        return countdown;
    }

    /**
     * 获取当前文本区的内容
     *
     * @return 文本区字符串
     */
    public String getContentText() {
        return contentView.getText().toString();
    }

    /**
     * 获取当前倒计时的数值
     *
     * @return 当前剩余秒数
     */
    public int getSavedCount() {
        return savedCount;
    }

    public void setLeftEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
        leftButton.setClickable(enabled);
    }

    /**
     * 右按钮的可用状态不做修改
     */
    public void setRightEnabled(boolean enabled) {
    }

    public void setLeftTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * 设置倒计时的秒数
     *
     * @param countdown 倒计时总秒数
     */
    public void setCountdownSeconds(int countdown) {
        this.countdown = countdown;
    }

    /**
     * 设置文本区内容
     *
     * @param text 文本区字符串
     */
    public void setContentText(CharSequence text) {
        if (text == null) return;
        // Adds 10dp of horizontal padding, converted to pixels; setContentTextWithGravity leaves
        // the padding as it is.
        contentView.setPadding(ScreenUtils.dp2px(context, 10f),0,ScreenUtils.dp2px(context, 10f),0);
        contentView.setText(text);
    }

    /**
     * 设置文本区内容
     *
     * @param text 文本区字符串
     */
    public void setContentTextWithGravity(String text, int gravity) {
        if (text == null) return;
        contentView.setText(text);
        contentView.setGravity(gravity);
    }

    /**
     * 使左或右按钮获取焦点
     *
     * @param left  是否使左按钮获取焦点
     * @param right 是否使右按钮获取焦点
     */
    public void requestButtonFocus(boolean left, boolean right) {
        // If both flags are true, the right button asks for focus last and so ends up focused.
        if (left) leftButton.requestFocus();
        if (right) rightButton.requestFocus();
    }

    /**
     * 设置左右按钮的文本,若为null则不修改
     *
     * @param leftTxt  左按钮的文本
     * @param rightTxt 右按钮的文本
     */
    public void setButtonTexts(String leftTxt, String rightTxt) {
        if (leftTxt != null) leftButton.setText(leftTxt);
        if (rightTxt != null) rightButton.setText(rightTxt);
    }

    /**
     * 设置标签(可为null)
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取标签
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 设置倒计时结束后的回调对象
     */
    public void setTimeoutListener(HintDialog2.OnTimeoutListener listener) {
        this.timeoutListener = listener;
    }

    /**
     * 设置点击按钮后的回调函数
     */
    public void setHintListener(HintDialog2.OnHintButtonListener hintListener) {
        this.hintListener = hintListener;
    }

    /**
     * 关闭对话框并通知关闭按钮被点击
     */
    protected void onCloseClicked() {
        // Dismisses before notifying. The listener is told of CLOSE_BUTTON even when dismiss
        // skipped closing because the Activity is finishing.
        this.dismiss();
        if (hintListener != null) hintListener.onHintBtnClicked(CLOSE_BUTTON);
    }

    @Override
    public void dismiss() {
        try {
            // The reset happens only when the Activity is alive; otherwise the countdown state and
            // the button text stay as they were.
            if (isActivityAlive()) {
                super.dismiss();
                // Clearing the flag stops the countdown thread after its current sleep, and
                // countdown returns to 60 for the next show.
                countingDown = false;
                countdown = DEFAULT_COUNTDOWN;
                rightButton.setText(baseText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_hint_leftBtn) {
            //左按钮总是响应关闭事件
            this.dismiss();
            if (hintListener != null) hintListener.onHintBtnClicked(LEFT_BUTTON);
        } else if (v.getId() == R.id.dialog_hint_rightBtn) {
            //右按钮总是响应关闭事件
            this.dismiss();
            if (hintListener != null) hintListener.onHintBtnClicked(RIGHT_BUTTON);
        }
    }

    @Override
    public void run() {
        //每秒递减倒计时，结束后回调超时接口
        while (countingDown && Thread.currentThread() == countdownThread) {
            if (countdown >= 0) {
                SystemClock.sleep(1000);
                // Checked again after the sleep, so a dismiss during the sleep does not lower the
                // count it just reset, and a newer thread takes over alone.
                if (!countingDown || Thread.currentThread() != countdownThread) break;
                countdown -= 1;
            } else {
                if (this.timeoutListener != null) {
                    timeoutListener.onTimeout();
                }
                break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        String tmp = rightButton.getText().toString();
        // For example, "OK(59s)" becomes "OK", while text with no '(' is kept whole.
        baseText = tmp.contains("(") ? tmp.substring(0, tmp.indexOf("(")) : tmp;
        if (countingDown) {
            // Each show makes a new thread. Assigning it to the field makes any earlier thread
            // fail its identity check and stop.
            countdownThread = new Thread(this);
            countdownThread.start();
        }
    }

    /**
     * 更新倒计时
     */
    protected void updateCountdownText() {
        savedCount = countdown;
        // Requires countFormat, which setCountdownEnabled loads, and baseText, which show records.
        String text = baseText + String.format(countFormat, countdown);
        rightButton.setText(text);
    }

    /**
     * 点击对话框按钮的回调接口
     */
    public interface OnHintButtonListener {
        /**
         * 点击按钮响应
         *
         * @param buttonId 点击按钮标识
         */
        void onHintBtnClicked(int buttonId);

    }

    /**
     * 倒计时超时的回调接口
     */
    public interface OnTimeoutListener {
        /**
         * timeout响应
         */
        void onTimeout();

    }
}
