/*
 * Dialog with one message and one button, built from the dialog_onebtn layout through the
 * package's BaseDialog constructor. It has a hint title and cannot be cancelled. A button tap
 * dismisses the dialog if dismissOnClick is set and then calls the listener. show() and dismiss()
 * write true and false to the shared preference OTHER_DIALOG_IS_SHOWING. The static helpers each
 * create, configure and show a new instance.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.AppPrefs;

public class OneButtonDialog extends BaseDialog {

    private final TextView messageView;
    private final Button okButton;
    private OneButtonClickListener listener;
    /**
     * Defaults to true. When false, only the listener or the caller can close the dialog, because
     * it cannot be cancelled.
     */
    private boolean dismissOnClick = true;

    public OneButtonDialog(Context context) {
        super(context, R.layout.dialog_onebtn);
        setTitle(getString(R.string.hint));
        setCancelable(false);

        messageView = (TextView) findView(R.id.dialog_onebtn_content);
        okButton = (Button) findView(R.id.dialog_onebtn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the preference flag is already false
                // when the listener runs.
                if(dismissOnClick)
                    dismiss();
                if(listener != null)
                    listener.oneBtnClicked();
            }
        });
    }

    public void setMessage(String message)
    {
        // A null message leaves the current text unchanged.
        if(message == null)
            return;
        messageView.setText(message);
    }

    /**
     * 点击按钮时是否关闭窗口
     */
    public void setDismissOnClick(boolean b)
    {
        dismissOnClick = b;
    }

    public void setMessageWithGravity(String message, int gravity)
    {
        if(message == null)
            return;
        messageView.setText(message);
        messageView.setGravity(gravity);
    }

    public void setButtonText(String text) {
        // Null or empty text keeps the layout's own button label.
        if(TextUtils.isEmpty(text))
            return;
        okButton.setText(text);
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The preference holds one value for all instances, so dismissing any OneButtonDialog
        // writes false.
        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", false);
    }

    @Override
    public void show() {
        super.show();

        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", true);
        // Focus goes to the button after showing, so key navigation lands on it directly.
        okButton.requestFocus();
    }

    public static void showMessage(Context context, String message)
    {
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * The context must be an Activity, because it is cast when the dialog is dismissed. The
     * listener is set after show().
     */
    public static void showAndFinishOnDismiss(final Context context, String message)
    {
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setMessage(message);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Activity)context).finish();
            }
        });
    }

    /**
     * An empty button string keeps the default label, through setButtonText.
     */
    public static void showWithButton(Context context, String message, String button) {
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setMessage(message);
        dialog.setButtonText(button);
        dialog.show();
    }

    public static void showWithClickListener(Context context, String message, String button, OneButtonClickListener listener)
    {
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setMessage(message);
        dialog.setButtonText(button);
        dialog.setClickListener(listener);
        dialog.show();
    }

    /**
     * The default button text is kept, and the listener runs after the automatic dismissal.
     */
    public static void showWithListener(Context context, String message , OneButtonClickListener listener)
    {
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setMessage(message);
        dialog.setClickListener(listener);
        dialog.show();
    }

    public void setClickListener(OneButtonClickListener listener)
    {
        this.listener = listener;
    }

    public interface OneButtonClickListener
    {
        void oneBtnClicked();
    }
}
