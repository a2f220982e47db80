/*
 * Base prompt dialog that the stop, connect and recharge dialogs extend. Setters store text, flags
 * and the prompt type in fields, and updateViews copies them onto the views. Before onCreate has
 * looked the views up, updateViews returns without doing anything, so settings made before show()
 * take effect when the layout is built, and later ones take effect at once. onClick sends the two
 * buttons to their listeners, and show() does nothing while the owning activity is finishing.
 */
package com.lornelia.gamestream.core.ui.dialog.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lornelia.gamestream.core.R;

/**
 * 通用提示弹窗: 标题、内容、取消/确认按钮. Setters may run before show(); they return this so
 * calls can be chained. Type 0 is the normal prompt, type 5 the loading state (progress shown,
 * buttons hidden). A button without a listener closes the dialog.
 */
public class PromptDialog extends AlertDialog implements View.OnClickListener {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LOADING = 5;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private ProgressBar progressBar;
    private ImageView messageImage;

    private String titleText;
    private boolean showTitle = true;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private boolean showCancel;
    private int promptType = TYPE_NORMAL;
    private OnPromptClickListener cancelListener;
    private OnPromptClickListener confirmListener;

    public PromptDialog(Context context) {
        super(context, R.style.dl_style_prompt_dialog);
    }

    /**
     * Sets the type field directly, since no views exist yet for updateViews to change.
     */
    public PromptDialog(Context context, int type) {
        this(context);
        promptType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_prompt);
        titleView = findViewById(R.id.dl_prompt_title);
        contentView = findViewById(R.id.dl_prompt_content);
        cancelButton = findViewById(R.id.dl_prompt_cancel);
        confirmButton = findViewById(R.id.dl_prompt_confirm);
        progressBar = findViewById(R.id.dl_prompt_progress);
        messageImage = findViewById(R.id.dl_prompt_image);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Applies every setter call made before the layout existed.
        updateViews();
    }

    @Override
    public void show() {
        // The check only applies when the context is an Activity. When it is finishing, the call
        // returns without any signal to the caller.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        super.show();
    }

    private void updateViews() {
        // The views are null until onCreate, and the fields hold the values until then.
        if (contentView == null) {
            return;
        }
        titleView.setVisibility(showTitle && !TextUtils.isEmpty(titleText) ? View.VISIBLE : View.GONE);
        titleView.setText(titleText);
        contentView.setText(contentText);
        // Empty cancel or confirm text leaves the layout's own label in place, so a label cannot
        // be cleared to empty through these setters.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        // Loading hides both buttons and shows the progress bar, and the cancel button also needs
        // showCancel. For example, showCancelButton(true) shows both buttons with type 0 and
        // neither with type 5.
        boolean loading = promptType == TYPE_LOADING;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(!loading && showCancel ? View.VISIBLE : View.GONE);
    }

    public PromptDialog setTitleText(String text) {
        titleText = text;
        // A title set after setNoTitle shows again, but empty text still keeps the title hidden.
        showTitle = true;
        updateViews();
        return this;
    }

    public PromptDialog setNoTitle() {
        showTitle = false;
        updateViews();
        return this;
    }

    public PromptDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public PromptDialog setCancelText(String text) {
        cancelText = text;
        updateViews();
        return this;
    }

    public PromptDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public PromptDialog showCancelButton(boolean show) {
        showCancel = show;
        updateViews();
        return this;
    }

    public PromptDialog changePromptType(int type) {
        promptType = type;
        updateViews();
        return this;
    }

    public TextView getContentTv() {
        return contentView;
    }

    public TextView getConfirmBtn() {
        return confirmButton;
    }

    /** Shows the image at url above the buttons; an empty url hides it. Call after show(). */
    public void setMessageImage(String url) {
        // messageImage is only looked up in onCreate.
        messageImage.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(messageImage);
        }
    }

    public PromptDialog setCancelClickListener(OnPromptClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public PromptDialog setConfirmListener(OnPromptClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Plain dismiss, and the subclasses close through this method.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // A listener replaces the default close, so it must dismiss the dialog itself. The stop
        // and connect dialogs do this only after the server answers.
        if (v == cancelButton) {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v == confirmButton) {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    public interface OnPromptClickListener {
        void onClick(PromptDialog dialog);
    }
}
