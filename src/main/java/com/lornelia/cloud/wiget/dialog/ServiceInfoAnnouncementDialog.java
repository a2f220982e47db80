/*
 * Shows a cancelable announcement dialog whose title, heading and body text are fixed at
 * construction. onCreate inflates the layout, binds the three text views and the cancel view with
 * ButterKnife, sizes the window, and then fills in the text. dismiss releases those bindings.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ScreenUtils;

public class ServiceInfoAnnouncementDialog extends Dialog {
    private Unbinder unbinder;
    @BindView(com.dalong.matisse.R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_head)
    TextView mTvHead;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    private final String title;
    private final String head;
    private final String content;

    public ServiceInfoAnnouncementDialog(@NonNull Context context, String title, String head, String content) {
        super(context,R.style.dark_CommonDialog);
        this.title=title;
        this.head=head;
        this.content=content;
    }

    private void setWindowLayout() {
        // Unlike the privacy dialogs, this one closes on a back press and on an outside touch.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtils.getScreenWidth() - getContext().getResources()
                .getDimension(R.dimen.px208));
        params.gravity = Gravity.CENTER;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

    }
    private void bindContent() {
        mTvTitle.setText(title);
        mTvHead.setText(head);
        mTvContent.setText(content);
    }

    /**
     * The cancel view is bound to this override. Tapping it, and the framework's own cancel on a
     * back press or an outside touch, both go through dismiss.
     */
    @OnClick(R.id.tv_cancel)
    @Override
    public void cancel() {
        dismiss();
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // The ButterKnife unbinder throws once its bindings are cleared, so a second dismiss lands
        // in this catch instead of crashing.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView  =LayoutInflater.from(getContext()).inflate(R.layout.dialog_service_info_announcement,null);
        setContentView(rootView);
        // Binding must follow setContentView so the views exist. It must also come before
        // bindContent, which writes to the bound fields.
        unbinder = ButterKnife.bind(this);
        setWindowLayout();
        bindContent();
    }
}
