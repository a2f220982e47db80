/*
 * Collects feedback text about one keyboard. setKeyName stores the name, shows the dialog if
 * needed and fills its views, and onCreate inflates the layout and wires cancel and submit. submit
 * trims the text and rejects empty input with a toast. Otherwise it sends the text with the
 * keyboard name through KeyboardRequestManager and toasts the server's message, closing the dialog
 * only on success.
 */
package com.lornelia.gamestream.core.widget.vkeyboard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnFeedbackKeyboardListener;

/**
 * Feedback on a keyboard of the picker: shows the keyboard's name and sends the text the user
 * writes (v1/keyboard/feedback). {@link #setKeyName} opens the dialog for a keyboard.
 */
public class KeyNameDialog extends Dialog {

    private String keyName = "";
    private TextView nameView;
    private EditText contentView;

    public KeyNameDialog(Activity activity) {
        super(activity, R.style.dl_style_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_key_name);
        nameView = findViewById(R.id.dl_key_name_title);
        contentView = findViewById(R.id.dl_key_name_content);
        findViewById(R.id.dl_key_name_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dl_key_name_submit).setOnClickListener(v -> submit());
        // The first show() in setKeyName runs onCreate, so keyName is already stored when the
        // title is set here.
        nameView.setText(keyName);
    }

    /** Shows the dialog for the keyboard named {@code keyName}. */
    public void setKeyName(String keyName) {
        this.keyName = keyName == null ? "" : keyName;
        // show() must come first: the first show runs onCreate, which finds nameView and
        // contentView, and before that both fields are null.
        if (!isShowing()) {
            show();
        }
        nameView.setText(this.keyName);
        // Clears text left from an earlier keyboard, so each feedback starts empty.
        contentView.setText("");
    }

    private void submit() {
        // Input made only of spaces trims to empty and is rejected just like no input.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_feedback_empty));
            return;
        }
        KeyboardRequestManager.getInstance().feedbackKeyboard(UiEventKeys.DATA_Q, keyName, content,
                new OnFeedbackKeyboardListener() {
                    @Override
                    public void onFeedbackSuccess(String msg) {
                        ToastHelper.getInstance().show(getContext(), msg);
                        // Only success closes the dialog; on failure the text stays so the user
                        // can send it again.
                        dismiss();
                    }

                    @Override
                    public void onFeedbackFail(String msg) {
                        ToastHelper.getInstance().show(getContext(), msg);
                    }
                });
    }
}
