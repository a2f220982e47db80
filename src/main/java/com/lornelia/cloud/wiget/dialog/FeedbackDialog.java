/*
 * Collects a phone number and a game name in two text fields, with a left button that closes the
 * dialog and a right button that submits. Submission toasts and keeps the dialog open while either
 * field is empty; otherwise the dialog closes and the listener gets ACTION_RIGHT with both values.
 * A dismiss listener clears both fields, so each showing starts empty. dismiss() is skipped while
 * the owning Activity is finishing.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.util.ToastUtil2;

/**
 * 游戏反馈弹框 （包含手机号码，游戏名称）
 */

public class FeedbackDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Action ids passed to OnFeedbackListener.onAction() to say which button was pressed.
     */
    public static final int ACTION_LEFT = 1;
    public static final int ACTION_RIGHT = 2;

    private final Button leftButton;
    private final Button rightButton;

    private OnFeedbackListener listener;
    /**
     * An opaque value the caller attaches to this dialog; this class only stores it and hands it
     * back.
     */
    private Object tag;
    EditText phoneInput;
    EditText gameNameInput;

    private Context context;

    public FeedbackDialog(Context context) {
        super(context, R.layout.dialog_feedback_game);
        this.context = context;
        leftButton = (Button) findView(R.id.dialog_hint_leftBtn);
        rightButton = (Button) findView(R.id.dialog_hint_rightBtn);
        phoneInput = (EditText) findView(R.id.dialog_feedback_game_ed_phone);
        gameNameInput = (EditText) findView(R.id.dialog_feedback_game_ed_gamestr);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Clearing on dismiss means any values a caller wants must be read before dismiss(), as
        // onClick() does.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                phoneInput.setText(null);
                gameNameInput.setText(null);
            }
        });
    }

    /**
     * activity是否存活
     */
    private boolean isActivityAlive(){
        if (context instanceof Activity){
            return !((Activity) context).isFinishing();
        }
        // Contexts that are not Activities are treated as alive, so dismissing always proceeds for
        // them.
        return true;
    }

    public void setButtonTexts(String leftText, String rightText) {
        if (leftText != null) {
            leftButton.setText(leftText);
        }
        if (rightText != null) {
            rightButton.setText(rightText);
        }
    }

    public void setLeftEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
        leftButton.setClickable(enabled);
        // The text colour follows the enabled state: black when enabled, gray_text when disabled.
        if (enabled) {
            leftButton.setTextColor(getColor(R.color.black));
        } else {
            leftButton.setTextColor(getColor(R.color.gray_text));
        }
    }

    @Override
    public void dismiss() {
        try {
            // Closes only while the Activity is not finishing; an exception thrown by the close is
            // printed, not passed on.
            if (isActivityAlive()){
                super.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setLeftTextColor(int color){
        leftButton.setTextColor(color);
    }

    public void setRightTextColor(int color){
        rightButton.setTextColor(color);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_hint_leftBtn) {
            dismiss();
            if (listener != null) {
                // The left action passes empty strings, not null, for both values.
                listener.onAction(ACTION_LEFT, "", "");
            }
        } else if (view.getId() == R.id.dialog_hint_rightBtn) {
            // Both fields are read before dismiss(), because the dismiss listener clears them.
            String phone = phoneInput.getText().toString();
            String gameStr = gameNameInput.getText().toString();

            // The phone check comes first, so with both fields empty only the phone toast appears,
            // and the dialog stays open.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil2.show("手机号码不能为空");
                return;
            }
            if (TextUtils.isEmpty(gameStr)) {
                ToastUtil2.show("游戏名称不能为空");
                return;
            }

            dismiss();
            if (listener != null) {
                // The phone goes into the parameter named inputText and the game name into
                // message.
                listener.onAction(ACTION_RIGHT, phone, gameStr);
            }
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setListener(OnFeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * After show(), the two window flags are cleared and the soft-input state is set to visible,
     * so the keyboard can open for the text fields.
     */
    public void showWithKeyboard() {
        show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public interface OnFeedbackListener {
        void onAction(int actionId, String inputText, String message);
    }
}
