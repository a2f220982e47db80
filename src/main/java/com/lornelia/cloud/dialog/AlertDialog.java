/*
 * Builds the dialog's views in code: a white vertical panel with the title, the message and a row
 * of two equal-width buttons, inside a window whose background is made transparent so only the
 * padded panel shows. The setters change texts, gravity and visibility after construction. The two
 * listeners are read only when a button is clicked, so they can be set before or after the dialog
 * is shown.
 */
package com.lornelia.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.callback.SimpleCallback;
import com.lornelia.cloud.callback.ViewListener;

/**
 * A small notice: an optional title, the message, a confirm button and an optional cancel button.
 * Confirm runs the confirm listener and the view listener (the dialog stays until they dismiss
 * it); cancel closes the dialog. Texts left empty hide their views.
 */
public class AlertDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private SimpleCallback confirmListener;
    private ViewListener viewListener;

    public AlertDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // dp converts density-independent units to pixels, so on a screen of density 2.0 this
        // padding is 40 pixels on each side.
        int pad = dp(20);
        root.setPadding(pad, pad, pad, pad);

        titleView = text(context, 17, "#FF333333");
        // The title starts hidden; only setTitleText with a non-empty text makes it show.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = text(context, 14, "#FF666666");
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(12);
        root.addView(messageView, messageParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(16);
        root.addView(buttons, buttonsParams);

        cancelButton = text(context, 15, "#FF666666");
        cancelButton.setText(android.R.string.cancel);
        // The negative callback runs before dismiss, so it still sees the dialog showing.
        cancelButton.setOnClickListener(v -> {
            if (viewListener != null) {
                viewListener.onNegativeClick(v);
            }
            dismiss();
        });
        // Both buttons have width 0 and weight 1 and split the row evenly; when cancel is GONE,
        // confirm takes the whole row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(40), 1));

        confirmButton = text(context, 15, "#FF2E7DF6");
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onComplete();
            }
            if (viewListener != null) {
                viewListener.onPositiveClick(v);
            }
            // When neither listener is set, confirm closes the dialog. Once either is set, closing
            // is left to that listener, so a listener that never calls dismiss keeps the dialog
            // open.
            if (confirmListener == null && viewListener == null) {
                dismiss();
            }
        });
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(40), 1));

        setContentView(root);
        if (getWindow() != null) {
            // Without this, the window's default background would frame the white panel.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the view, so no blank gap is left above the message.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        // Unlike the title, the message view stays visible even when the text is empty.
        messageView.setText(message);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Gravity of the message text (a Gravity value, e.g. Gravity.LEFT for a long description).
     */
    public void setMessageGravity(int gravity) {
        // text() centers every view; this overrides that for the message only.
        messageView.setGravity(gravity);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether back and a touch outside close the dialog. */
    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setOnConfirmListener(SimpleCallback listener) {
        this.confirmListener = listener;
    }

    public void setListener(ViewListener listener) {
        this.viewListener = listener;
    }

    private TextView text(Context context, int sp, String color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int value) {
        // applyDimension returns a float and the cast truncates it: 20 at density 2.625 is 52.5,
        // which becomes 52 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
