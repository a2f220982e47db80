/*
 * Shows a non-cancellable two-button prompt with a "don't remind me today" checkbox that is stored
 * in preferences. The constructor inflates the layout. initView restores the checkbox from a
 * stored flag and timestamp, and clears both when the timestamp is not today. Checkbox changes
 * write the flag and time back only for TYPE_NOTIFY, and every change is passed to the listener.
 * Each button passes its click on and then dismisses. Preferences come from SPControllerLocal or
 * SPController, chosen by GameStreamActivity.isLocalMode at each access.
 */
package com.lornelia.gamestream.core.ui.dialog.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.DateTimeUtil;

public class CbPromptDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Only this prompt type saves checkbox changes to preferences; other types only forward them
     * to the listener.
     */
    public static final int TYPE_NOTIFY = 1;
    private OnPhonetrafficEventListener eventListener;
    private TextView leftButton;
    private TextView rightButton;
    private TextView contentText;
    private CheckBox noNotifyCheckBox;
    /**
     * Inflated in the constructor and put into the window by applyWindowLayout after super.show(),
     * rather than through setContentView in onCreate.
     */
    private View contentView;
    private int promptType;

    @Override
    public void onClick(View v) {
        // The listener is optional; the dialog dismisses after either button whether or not one is
        // set.
        if (v.equals(leftButton)) {
            if (eventListener != null) eventListener.onLeftBtnClicked();
            dismiss();
        } else if (v.equals(rightButton)) {
            if (eventListener != null) eventListener.onRightBtnClicked();
            dismiss();
        }
    }

    @Override
    public void show() {
        // Nothing is shown when the context is a finishing Activity. Exceptions from showing or
        // layout are swallowed, leaving the dialog hidden without error.
        try {
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            super.show();
            applyWindowLayout();
        } catch (Exception ignored) {
        }
    }

    public CbPromptDialog(Context context, int promptType) {
        super(context, R.style.dl_style_prompt_dialog);
        // Cancellation is off and the views are built here, so setLeftText and setRightText can be
        // called before show().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.promptType = promptType;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's layout size attributes are not applied.
        // applyWindowLayout sets the window to 290 dp wide and wrap-content high instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.dl_dialog_cb_prompt, null);
        contentText = contentView.findViewById(R.id.dl_tv_content_text);
        leftButton = contentView.findViewById(R.id.dl_tv_left_btn);
        rightButton = contentView.findViewById(R.id.dl_tv_right_btn);
        noNotifyCheckBox = contentView.findViewById(R.id.dl_cb_no_notify);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // The box starts checked only when the flag is set and its timestamp is today. Example:
        // flag true with yesterday's time makes isToday false, so the flag is cleared, the time is
        // set to now and the box is unchecked. A false flag skips the time read and leaves the box
        // unchecked.
        boolean isShow = false;
        //标记记录
        if (GameStreamActivity.isLocalMode) {
            isShow = SPControllerLocal.getInstance().getBooleanValue("key_is_phonetraffic_not_notify_today", false);
        } else {
            isShow = SPController.getInstance().getBooleanValue("key_is_phonetraffic_not_notify_today", false);
        }
        if (isShow) {
            long time = 0L;
            if (GameStreamActivity.isLocalMode) {
                time = SPControllerLocal.getInstance().getLongValue("key_phonetraffic_not_notify_time", 0L);
            } else {
                time = SPController.getInstance().getLongValue("key_phonetraffic_not_notify_time", 0L);
            }

            if (!DateTimeUtil.isToday(time)) {
                isShow = false;
                if (GameStreamActivity.isLocalMode) {
                    //如果不是记录日期则更新标记记录的时间
                    SPControllerLocal.getInstance().setLongValue("key_phonetraffic_not_notify_time", System.currentTimeMillis());
                    //清除标记记录
                    SPControllerLocal.getInstance().setBooleanValue("key_is_phonetraffic_not_notify_today", false);
                } else {
                    SPController.getInstance().setLongValue("key_phonetraffic_not_notify_time", System.currentTimeMillis());
                    SPController.getInstance().setBooleanValue("key_is_phonetraffic_not_notify_today", false);
                }

            } else {
                isShow = true;
            }
        }

        // The state is restored before the change listener is attached, so restoring writes no
        // preferences and does not call onCbClicked.
        noNotifyCheckBox.setChecked(isShow);
        noNotifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //记录今天不再提醒
                if (promptType == TYPE_NOTIFY) {
                    // Checking stores the flag as true with the current time. Unchecking stores
                    // false with time 0, so the next initView finds the flag false and starts
                    // unchecked.
                    if (GameStreamActivity.isLocalMode) {
                        //记录今天选中了不再提醒
                        SPControllerLocal.getInstance().setBooleanValue("key_is_phonetraffic_not_notify_today", isChecked);
                    } else {
                        SPController.getInstance().setBooleanValue("key_is_phonetraffic_not_notify_today", isChecked);
                    }
                    //同时记录记录时间
                    if (isChecked) {//标记设置当天日期
                        if (GameStreamActivity.isLocalMode) {
                            SPControllerLocal.getInstance().setLongValue("key_phonetraffic_not_notify_time", System.currentTimeMillis());
                        } else {
                            SPController.getInstance().setLongValue("key_phonetraffic_not_notify_time", System.currentTimeMillis());
                        }
                    } else {
                        if (GameStreamActivity.isLocalMode) {
                            SPControllerLocal.getInstance().setLongValue("key_phonetraffic_not_notify_time", 0L);
                        } else {
                            SPController.getInstance().setLongValue("key_phonetraffic_not_notify_time", 0L);
                        }
                    }
                }
                // The listener gets every change, whatever the prompt type.
                if (eventListener != null) eventListener.onCbClicked(isChecked);
            }
        });
    }

    public void setRightText(String content) {
        rightButton.setText(content);
    }

    public void setLeftText(String content) {
        leftButton.setText(content);
    }

    public void setEventListener(OnPhonetrafficEventListener listener) {
        this.eventListener = listener;
    }

    private void applyWindowLayout() {
        // Installs the prebuilt view into the window; this runs only after super.show() in show().
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtils.dip2px(getContext(), 290.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    /**
     * The button callbacks run before the dialog dismisses itself.
     */
    public interface OnPhonetrafficEventListener {
        void onLeftBtnClicked();

        void onRightBtnClicked();

        void onCbClicked(boolean check);
    }
}
