/*
 * Shows a guide dialog with two images loaded from remote URLs, centred on a transparent window.
 * Tapping the second image dismisses the dialog, as does a tap outside or back, since it is
 * cancelable. Every dismissal stores today's date under one preference key.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.DateUtil;
import com.lornelia.cloud.util.GlideUtils;

/**
* @Description: 邀请分享的使用指南Dialog
*/
public class InviteShareGuideDialog extends AlertDialog {


    public InviteShareGuideDialog(Context context) {
        super(context, R.style.loading_dialog);
    }


    /**
     * Must run after setContentView, because both images are looked up in the dialog's content.
     */
    private void initImages() {
        ImageView ivCover = findViewById(R.id.iv_cover);
        ImageView ivKnow = findViewById(R.id.iv_know);

        ivKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        GlideUtils.loadAny(DalongApplication.getInstance(), "https://assets.example/activity/shareInvite/guide.png", ivCover);
        GlideUtils.loadAny(ivKnow.getContext(), "https://assets.example/activity/shareInvite/know.png", ivKnow);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Written after super.dismiss() on every close, including a cancel, because
        // Dialog.cancel() goes through dismiss().
        AppPrefs.putPrefApp("key_invite_share_close_showed_time", DateUtil.today());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_invite_share_guide);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpWindow.gravity = Gravity.CENTER;

        initImages();
    }

}
