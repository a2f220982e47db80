/*
 * Shows a two-button hint dialog with an optional title and an optional countdown on the right
 * button. Callers set the texts and a ButtonClickListener, and may call enableCountdown(true)
 * before show. show then records the right button's base text and starts a background thread that
 * executes run(). That thread lowers countdown once a second while counting is enabled and it is
 * still the current countdownThread, and it calls any TimeoutListener once the value drops below
 * zero. dismiss stops the thread by clearing countdownThread, resets the count to
 * DEFAULT_COUNTDOWN and restores the base text.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class HintDialog extends Dialog implements View.OnClickListener, Runnable {
    /**
     * BTN_LEFT, BTN_RIGHT and RESULT_TIMEOUT are the values passed to
     * ButtonClickListener.onHintBtnClicked.
     */
    public static final int BTN_LEFT = 1;
    public static final int BTN_RIGHT = 2;
    public static final int RESULT_TIMEOUT = 3;
    /**
     * Seconds the countdown restarts from after every dismiss.
     */
    public static final int DEFAULT_COUNTDOWN = 60;
    /**
     * Containers whose background switches between focused and unfocused drawables as their button
     * gains or loses focus.
     */
    RelativeLayout leftBtnBg;
    RelativeLayout rightBtnBg;
    private final TextView titleView;
    private final TextView contentView;
    private final Button leftButton;
    private final Button rightButton;
    private Object tag;
    private ButtonClickListener buttonClickListener;
    private TimeoutListener timeoutListener;
    /**
     * These three are written on the UI thread and read by the countdown thread, hence volatile;
     * countdownThread identifies the only thread allowed to keep counting.
     */
    private volatile boolean countdownEnabled;
    private volatile int countdown = DEFAULT_COUNTDOWN;
    private volatile Thread countdownThread;
    /**
     * Count last written to the button by changeTimeCountTextUI; unlike countdown, dismiss does
     * not reset it.
     */
    private int displayedCount;
    private String countFormat;
    private Context context;

    public HintDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyleCalendar);
        this.context = context;
        this.setContentView(R.layout.dialog_hint);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this.setCancelable(true);
        // Back dismisses the dialog, but touching outside it does not.
        this.setCanceledOnTouchOutside(false);

        leftBtnBg = (RelativeLayout) findViewById(R.id.dialog_hint_leftBtn_bg);
        rightBtnBg = (RelativeLayout) findViewById(R.id.dialog_hint_rightBtn_bg);
        titleView = (TextView) this.findViewById(R.id.dialog_hint_title);
        contentView = (TextView) this.findViewById(R.id.dialog_hint_content);
        leftButton = (Button) this.findViewById(R.id.dialog_hint_leftBtn);
        rightButton = (Button) this.findViewById(R.id.dialog_hint_rightBtn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    leftBtnBg.setBackgroundResource(R.drawable.bg_px_20_fouce);
                }else {
                    leftBtnBg.setBackgroundResource(R.drawable.bg_px_20_un_fouce);
                }

            }
        });

        rightButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    rightBtnBg.setBackgroundResource(R.drawable.bg_px_20_fouce);
                }else {
                    rightBtnBg.setBackgroundResource(R.drawable.bg_px_20_un_fouce);
                }
            }
        });


    }

    private boolean isContextAlive() {
        // Only an Activity that is finishing counts as dead; any other context always counts as
        // alive.
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        } else {
            return true;
        }
    }

    /**
     * 启动倒计时
     */
    public void enableCountdown(boolean enable) {
        countdownEnabled = enable;
        if (countFormat == null) {
            countFormat = context.getResources().getString(R.string.timeCountText);
        }
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    /**
     * 设置初始显示的秒数
     */
    public void setCountdown(int count) {
        countdown = count;
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * 获取已经显示在按钮上的秒数
     */
    public int getDisplayedCount() {
        return displayedCount;
    }

    protected void changeTimeCountTextUI() {
        // Records the shown value and appends the formatted count to the base text captured in
        // show. This needs enableCountdown to have loaded countFormat first, because String.format
        // rejects a null format.
        displayedCount = countdown;
        String text = rightBtnText + String.format(countFormat, countdown);
        rightButton.setText(text);
    }

    private String rightBtnText;

    public Object getTag() {
        return tag;
    }

    @Override
    public void dismiss() {
        try {
            // Nothing happens while the owning Activity is finishing; otherwise the window closes
            // and the countdown state resets under the same lock that run uses.
            if (isContextAlive()) {
                super.dismiss();
                synchronized (this) {
                    this.countdownEnabled = false;
                    // Clearing the thread reference makes a running countdown loop exit at its
                    // next check.
                    countdownThread = null;
                    countdown = DEFAULT_COUNTDOWN;
                }
                rightButton.setText(rightBtnText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_hint_leftBtn) {
            // dismiss runs before the listener, so the listener sees getCountdown already reset to
            // 60 while getDisplayedCount still holds the last shown value.
            dismiss();
            if (this.buttonClickListener != null) {
                this.buttonClickListener.onHintBtnClicked(BTN_LEFT);
            }
        } else if (v.getId() == R.id.dialog_hint_rightBtn) {
            dismiss();
            if (this.buttonClickListener != null) {
                this.buttonClickListener.onHintBtnClicked(BTN_RIGHT);
            }
        }
    }

    /** The title row is hidden until a title is set (or setTitleVisible(true)). */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContentText(CharSequence text) {
        // A null text is ignored and the previous content stays.
        if (text == null) {
            return;
        }
        this.contentView.setText(text);
    }

    public void setContentTextWithGravity(String text, int gravity) {
        if (text == null) {
            return;
        }
        this.contentView.setText(text);
        this.contentView.setGravity(gravity);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setButtonTexts(String leftText, String rightText) {
        // A null argument leaves that button's current text unchanged.
        if (leftText != null) {
            this.leftButton.setText(leftText);
        }
        if (rightText != null) {
            this.rightButton.setText(rightText);
        }
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    @Override
    public void run() {
        // Example with countdown 3: the sleeps take it to 2, 1, 0 and -1, and the fifth pass calls
        // onTimeout, so the timeout comes after about countdown + 1 seconds. The listener is
        // called on this background thread, not the UI thread.
        while (this.countdownEnabled && countdownThread == Thread.currentThread()) {
            if (this.countdown >= 0) {
                SystemClock.sleep(1000);
                synchronized (this) {
                    // Rechecked after the sleep so that a thread replaced or stopped by show or
                    // dismiss during that second does not decrement the freshly reset count.
                    if (countdownThread == Thread.currentThread()) {
                        this.countdown -= 1;
                    }
                }
            } else {
                if (this.timeoutListener != null) {
                    this.timeoutListener.onTimeout();
                }
                break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        String text = rightButton.getText().toString();
        // Drops any previous count suffix: 'Retry(12)' keeps 'Retry', and text without '(' is kept
        // whole.
        if (text.contains("(")) {
            text = text.substring(0, text.indexOf("("));
        }
        rightBtnText = text;
        if (this.countdownEnabled) {
            // Publishing a new countdownThread makes any older counting thread stop at its next
            // check.
            Thread thread = new Thread(this);
            synchronized (this) {
                countdownThread = thread;
            }
            thread.start();
        }
    }

    protected void timeoutUI() {
        // Uses the same order as a click: dismiss first, then report RESULT_TIMEOUT.
        this.dismiss();
        if (this.buttonClickListener != null) {
            this.buttonClickListener.onHintBtnClicked(RESULT_TIMEOUT);
        }
    }

    public void setLeftButtonEnabled(boolean enabled){
        leftButton.setEnabled(enabled);
        leftButton.setClickable(enabled);
    }

    public void setRightButtonEnabled(boolean enabled)
    {
    }

    public void setRightButtonColor(int color){
        this.rightButton.setTextColor(color);
    }

    public void setLeftButtonColor(int color){
        this.leftButton.setTextColor(color);
    }

    public interface ButtonClickListener {
        /**
         * @param index with value:BTN_LEFT or BTN_RIGHT or RESULT_TIMEOUT
         */
        public void onHintBtnClicked(int index);
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    public void setTimeoutListener(TimeoutListener listener) {
        this.timeoutListener = listener;
    }
}
