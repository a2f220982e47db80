/*
 * Non-cancelable dialog that explains a permission and offers agree and disagree buttons. Through
 * BaseDialog's onCreate, setupWindow centers the window at the screen width minus 104dp, and
 * bindViews looks up the item container and wires both buttons. showPermissionInfo adds a bold
 * title and a description for one permission to that container, so it has to run after the dialog
 * is created. Either button reports its choice to the result listener and then dismisses the
 * dialog.
 */
package com.lornelia.dlbaselib.dialog;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lornelia.dlbaselib.R;
import com.lornelia.dlbaselib.util.DensityUtil;
import com.lornelia.dlbaselib.util.PermissionRequest;
import com.lornelia.dlbaselib.util.ScreenUtils;

public class PermissionDialog2 extends BaseDialog {

    private LinearLayout permissionContainer;
    private OnPermissionResultListener resultListener;

    public PermissionDialog2(@NonNull Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void setupWindow() {
        setCancelOptions(false, false);
        // Example: a 1080px screen at density 3 gives 1080 - 312 = 768px, which leaves 52dp on
        // each side when centered.
        setWidthAndCenter(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(context, 104f));
    }


    @Override
    protected void bindViews() {
        permissionContainer = findViewById(R.id.ll_permission);

        Button btnAgree = findViewById(R.id.btn_agree);
        Button btnDisAgree = findViewById(R.id.btn_disagree);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly, so it must be set before the user can tap.
                resultListener.onResult(true);
                dismiss();
            }
        });

        btnDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultListener.onResult(false);
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dl_permission;
    }

    public void showPermissionInfo(PermissionRequest.Permission permission) {
        Resources resources = context.getResources();
        // Keys not listed add nothing, and both phone permissions share one item. Each call
        // appends to the container, so repeated calls stack items.
        switch (permission.getKey()) {
            case Manifest.permission.CAMERA:
                addItem(resources.getString(R.string.permission_camera_title), resources.getString(R.string.permission_camera_content));
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                addItem(resources.getString(R.string.permission_storage_title), resources.getString(R.string.permission_storage_content));
                break;
            case Manifest.permission.RECORD_AUDIO:
                addItem(resources.getString(R.string.permission_radio_title), resources.getString(R.string.permission_radio_content));
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                addItem(resources.getString(R.string.permission_window_title), resources.getString(R.string.permission_window_content));
                break;
            case Manifest.permission.READ_PHONE_NUMBERS:
            case Manifest.permission.READ_PHONE_STATE:
                addItem(resources.getString(R.string.permission_phone_title), resources.getString(R.string.permission_phone_content));
                break;
        }
    }

    private void addItem(String title, String content) {
        TextView textViewTitle = new TextView(context);
        textViewTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        addTextView(textViewTitle, title);

        // The cast only works after addTextView has attached the view, because the LinearLayout
        // then gives it LinearLayout layout params. Before that, a TextView created in code has no
        // layout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textViewTitle.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(context, 12);

        TextView textViewContent = new TextView(context);
        addTextView(textViewContent, content);

    }

    private void addTextView(TextView textView, String content) {
        // Size 14 is in scaled pixels, the unit TextView uses by default.
        textView.setTextSize(14);
        textView.setTextColor(getColor(R.color.cl_99));
        textView.setText(content);
        permissionContainer.addView(textView);
    }


    public interface OnPermissionResultListener {
        void onResult(boolean hasGrant);
    }

    public void setResultListener(OnPermissionResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
