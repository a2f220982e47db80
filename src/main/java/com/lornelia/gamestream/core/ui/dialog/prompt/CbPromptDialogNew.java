/*
 * Shows a non-cancellable traffic prompt with up to three action buttons and a "don't remind me
 * today" checkbox stored in preferences. Constructor flags pick which buttons show and which
 * content text appears. initView restores the checkbox from a stored flag and timestamp, and
 * clears both when the timestamp is not today. For TYPE_NOTIFY, checkbox changes write back the
 * same keys as CbPromptDialog. Each button click calls the matching listener method, when a
 * listener is set, and dismisses. The preference store is chosen by GameStreamActivity.isLocalMode
 * at each access.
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
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.DateTimeUtil;

public class CbPromptDialogNew extends AlertDialog implements View.OnClickListener {
    /**
     * Only this prompt type saves checkbox changes; other types only pass them to the listener.
     */
    public static final int TYPE_NOTIFY = 1;
    private OnPhoneTrafficEventListener eventListener;
    private TextView contentText;
    private TextView continueButton;
    private TextView needFreeButton;
    private TextView changeNetworkButton;
    private CheckBox noNotifyCheckBox;
    private View contentView;
    /**
     * Shown and hidden together with needFreeButton, so the separator does not stay when that
     * button is gone.
     */
    private View divider;
    private int promptType;


    @Override
    public void onClick(View v) {
        // With no listener a click only dismisses. Otherwise the matching callback runs first, and
        // the dialog dismisses after any of the three registered buttons.
        if(null == eventListener) {
            dismiss();
            return;
        }
        if (v.equals(continueButton)) {
            eventListener.onContinueClicked();
        } else if (v.equals(needFreeButton)) {
            eventListener.onNeedFreeClicked();
        } else if (v.equals(changeNetworkButton)) {
            eventListener.onChangeClicked();
        }
        dismiss();
    }

    @Override
    public void show() {
        // Nothing is shown when the context is a finishing Activity, and exceptions from showing
        // or layout are swallowed.
        try {
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            super.show();
            applyWindowLayout();
        } catch (Exception ignored) {
        }
    }

    public CbPromptDialogNew(Context context, int promptType, boolean isNeedCloseVip, boolean hasOpenPcDialog) {
        super(context, R.style.dl_style_prompt_dialog);
        // Cancellation is off and the views are built here, before show(), from the two layout
        // flags.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.promptType = promptType;
        initView(context, isNeedCloseVip, hasOpenPcDialog);
    }

    private void initView(Context context, boolean isNeedCloseVip, boolean hasOpenPcDialog) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dl_dialog_cb_prompt_new, null);
        continueButton = contentView.findViewById(R.id.dl_tv_continue_use);
        contentText = contentView.findViewById(R.id.tv_dialog_content);
        needFreeButton = contentView.findViewById(R.id.dl_tv_need_free_flow);
        changeNetworkButton = contentView.findViewById(R.id.dl_tv_change_network);
        noNotifyCheckBox = contentView.findViewById(R.id.dl_cb_no_notify);
        divider = contentView.findViewById(R.id.dl_v_line);
        continueButton.setOnClickListener(this);
        needFreeButton.setOnClickListener(this);
        changeNetworkButton.setOnClickListener(this);

        // isNeedCloseVip alone decides whether the need-free button and its divider show. Example:
        // false hides both, leaving the continue and change-network buttons.
        needFreeButton.setVisibility(isNeedCloseVip ? View.VISIBLE : View.GONE);
        divider.setVisibility(isNeedCloseVip ? View.VISIBLE : View.GONE);
        // hasOpenPcDialog chooses the alternate content string; false uses the standard traffic
        // prompt text.
        contentText.setText(context.getString(hasOpenPcDialog ? R.string.dl_traffic_prompt_content_another : R.string.dl_traffic_prompt_content));
        // The box starts checked only when the flag is set and its time is today. Example: flag
        // true with a time from an earlier day clears the flag, sets the time to now and leaves
        // the box unchecked.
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
                //如果不是记录日期则更新标记记录的时间
                if (GameStreamActivity.isLocalMode) {
                    SPControllerLocal.getInstance().setLongValue("key_phonetraffic_not_notify_time", System.currentTimeMillis());
                    SPControllerLocal.getInstance().setBooleanValue("key_is_phonetraffic_not_notify_today", false);
                } else {
                    SPController.getInstance().setLongValue("key_phonetraffic_not_notify_time", System.currentTimeMillis());
                    SPController.getInstance().setBooleanValue("key_is_phonetraffic_not_notify_today", false);
                }

            } else {
                isShow = true;
            }
        }

        // The state is restored before the change listener is attached, so restoring does not
        // write preferences or call onCbClicked.
        noNotifyCheckBox.setChecked(isShow);
        noNotifyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //记录今天不再提醒
            if (promptType == TYPE_NOTIFY) {
                // Checking stores the flag as true with the current time. Unchecking stores false
                // with time 0, so the next prompt starts unchecked.
                if (GameStreamActivity.isLocalMode) {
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
            // Forwarded on every change, whatever the prompt type.
            if (eventListener != null) eventListener.onCbClicked(isChecked);
        });
    }

    public void setEventListener(OnPhoneTrafficEventListener listener) {
        this.eventListener = listener;
    }

    private void applyWindowLayout() {
        // Installs the prebuilt view after super.show(); the window is then sized to 290 dp wide,
        // wraps its content height and is centred.
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtils.dip2px(getContext(), 290.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    /**
     * Each button callback runs just before the dialog dismisses itself. onCbClicked runs on every
     * checkbox change and does not close the dialog.
     */
    public interface OnPhoneTrafficEventListener {
        void onContinueClicked();

        void onNeedFreeClicked();

        void onChangeClicked();

        void onCbClicked(boolean check);
    }
}
