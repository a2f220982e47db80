/*
 * Abstract base for dialogs: a subclass supplies a layout id and an initViews hook. onCreate
 * inflates that layout and looks up optional tv_submit and tv_cancel views. It then binds
 * ButterKnife, runs initViews and wires the two buttons so that each click tells the listener and
 * then dismisses. Window width and gravity are applied in show(), after super.show(), from the
 * horizontalMarginDp and gravity fields. show() and dismiss() return early when context is null or
 * when IntentUtils.isActivityAlive reports false for an Activity context. dismiss() sets context
 * to null, so an instance is shown only until its first successful dismissal.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.IntentUtils;
import com.lornelia.cloud.util.ScreenUtils;

/**
 * 中间的dialog
 */
public abstract class BaseCenterDialog extends Dialog {

    /**
     * Gravity modes read by applyLayoutParams. Any value other than 1 or 2 falls through to
     * Gravity.TOP.
     */
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_BOTTOM = 2;
    public static final int GRAVITY_TOP = 3;
    private OnDialogButtonClickListener buttonListener;

    /**
     * Set to null after a successful dismiss. From then on show() and dismiss() both return at
     * once, so a dismissed instance cannot be shown again.
     */
    protected Context context;
    private View contentView;
    private int gravity = GRAVITY_CENTER;
    /**
     * Applied in onCreate, so a value set before the first show still takes effect.
     */
    private boolean cancelOnTouchOutside = true;
    /**
     * Margin on each side in dp. For example, if dpToPx turns 50 dp into 150 px, a 1080 px screen
     * gives a window 930 px wide.
     */
    private int horizontalMarginDp = 25;
    protected boolean fullWidth;

    /**
     * Stays null when the layout has no tv_cancel or tv_submit view. bindButtons skips null
     * buttons.
     */
    protected TextView cancelView;
    protected TextView submitView;

    public BaseCenterDialog(@NonNull Context context) {
        this(context, R.style.CommonDialogStyle);
    }

    public void setButtonListener(OnDialogButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public BaseCenterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public View getContentView() {
        return contentView;
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are looked up on the inflated tree before setContentView. initViews runs
        // before bindButtons, so any click listener a subclass puts on submitView or cancelView is
        // replaced.
        contentView = View.inflate(context, getLayoutId(), null);
        submitView = contentView.findViewById(R.id.tv_submit);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        initViews(savedInstanceState);
        bindButtons();

        setCanceledOnTouchOutside(cancelOnTouchOutside);

        // Colour 0 is fully transparent, so only the layout's own background is drawn.
        ColorDrawable dw = new ColorDrawable(0);
        getWindow().setBackgroundDrawable(dw);
    }

    /**
     * The listener is called before dismiss(), and the dialog closes whether or not a listener is
     * set.
     */
    protected void bindButtons() {
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener != null) {
                        buttonListener.onSubmit(v);
                    }
                    dismiss();
                }
            });
        }

        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener != null) {
                        buttonListener.onCancel(v);
                    }
                    dismiss();
                }
            });
        }
    }

    protected abstract void initViews(Bundle savedInstanceState);


    /**
     * Runs on every show(), so a width set earlier through setWidth or setSize is overwritten by
     * screen width minus twice the margin. A height set earlier is kept.
     */
    private void applyLayoutParams(int gravity) {
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(horizontalMarginDp * 2);
        if (gravity == GRAVITY_CENTER) {
            lpWindow.gravity = Gravity.CENTER;
        } else if (gravity == GRAVITY_BOTTOM) {
            lpWindow.gravity = Gravity.BOTTOM;
        } else {
            lpWindow.gravity = Gravity.TOP;
        }
        getWindow().setAttributes(lpWindow);
    }

    /**
     * Takes effect at once, and the value survives later shows because applyLayoutParams never
     * touches height.
     */
    public void setHeight(int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    /**
     * Read only when show() calls applyLayoutParams, so call this before show().
     */
    public void setHorizontalMargin(int horizontalMarginDp) {
        this.horizontalMarginDp = horizontalMarginDp;
    }

    public void setGravityMode(int gravity) {
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
    }

    public void setSize(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        if (context == null) {
            return;
        }

        // A non-Activity context skips the liveness check and goes straight to super.show().
        if (context instanceof Activity) {
            if (!IntentUtils.isActivityAlive((Activity) context)) {
                return;
            }
        }

        super.show();
        // Runs after super.show(), so the window and its attributes already exist when they are
        // changed here.
        applyLayoutParams(gravity);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (!IntentUtils.isActivityAlive((Activity) context)) {
                return;
            }
        }

        super.dismiss();
        context = null;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * The argument is any gravity mode constant, despite its name.
     */
    public void showWithGravity(int top) {

        setGravityMode(top);
        show();
    }


    public interface OnDialogButtonClickListener {

        /**
         * 确定
         *
         * @param view
         */
        void onSubmit(View view);

        /**
         * 取消
         *
         * @param view
         */
        void onCancel(View view);
    }
}
