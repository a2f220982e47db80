/*
 * Shows a one-button dialog built from its own inflated layout. The constructor finds the title,
 * content and button views and wires the button. show() displays the dialog, then installs that
 * layout as the window content and sizes the window. Width and height are kept as indices into
 * Dimens.PX and turned into pixels only in applySize, so setSize must be called before show() to
 * have any effect. A click on the button dismisses the dialog first and then calls the optional
 * confirm listener.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalong.matisse.util.Dimens;
import com.lornelia.cloud.R;

public class OneButtonDialog2 extends AlertDialog {
    /**
     * Used as an index into Dimens.PX, not as a pixel value; the default 520
     * picks the dimension at index 520.
     */
    private int width = 520;
    /**
     * Zero means wrap content; it stays zero unless setSize is given two positive values.
     */
    private int height = 0;
    private final View rootView;
    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private OnConfirmListener confirmListener;
    public OneButtonDialog2(Context context) {
        super(context, R.style.loading_dialog);
        setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        rootView = getLayoutInflater().inflate(R.layout.dialog_onebtn_title, null);
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        contentView = (TextView) rootView.findViewById(R.id.dialog_content);
        confirmButton = (Button) rootView.findViewById(R.id.dialog_onebtn_ok);
         confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens before the listener runs, so the listener sees an already
                // closed dialog; a null listener only dismisses.
                dismiss();
                if (confirmListener != null)
                    confirmListener.onConfirm();
            }
        });
    }

    public void setButtonText(String text) {
        if (this.confirmButton != null) {
            this.confirmButton.setText(text);
        }
    }

    public void setTitle(String title){
        if (this.titleView !=null){
            this.titleView.setText(title);
        }
    }
    @Override
    public void show() {
        try {
            // A finishing Activity can no longer host a new window, so show() returns without
            // displaying anything.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            super.show();
            // Runs after super.show() so the window exists when its content and attributes are
            // replaced; an exception from showing or sizing is swallowed, and the dialog may then
            // be missing or unsized.
            applySize();
        } catch (Exception e) {

        }
    }

    public void setTitleText(String content) {
        if (contentView != null)
            contentView.setText(content);
    }

    public void setSize(int w, int h) {
        // Both values must be positive or neither is stored: setSize(0, 300) leaves width at 520
        // and height at 0.
        if (w > 0 && h > 0) {
            this.width = w;
            this.height = h;
        }
    }

    private void applySize() {
        getWindow().setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With the defaults, width 520 and height 0, the width comes from Dimens.PX[520] and the
        // height falls back to WRAP_CONTENT.
        if (width > 0)
            params.width = findViewInContent(width);
        else
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        if (height > 0)
            params.height = findViewInContent(height);
        else
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    public int findViewInContent(int dp) {

        // dp is an array index, not a dp amount: it must lie within Dimens.PX, and the entry there
        // is passed on as a dimension resource id whose size is returned in whole pixels.
        return getContext().getResources().getDimensionPixelSize(Dimens.PX[dp]);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
