/*
 * Shows the dialog_tip layout with a text and two buttons that each close the dialog and call the
 * matching Listener method. The text is stored in a field, so setContent works before the layout
 * exists: onCreate applies the stored text, and later calls update the view directly.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * A server prompt with confirm and cancel; either button closes the dialog and tells the listener.
 */
public class TipDialog extends Dialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private Listener listener;
    private CharSequence content;

    public TipDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** May be called before or after show(). */
    public void setContent(CharSequence content) {
        this.content = content;
        // Before the first show() the layout is not set yet, so this lookup gives null and only
        // the field is kept for onCreate.
        TextView view = findViewById(R.id.tv_content);
        if (view != null) {
            view.setText(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null content shows an empty text view.
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }
}
