/*
 * Shows one ad image in a dialog. showAd stores the bean and shows the dialog, onCreate wires the
 * close and image clicks, and bind loads the image once both the view and the bean exist. bind
 * runs from both onCreate and showAd, so the image loads whichever way the dialog was set up.
 * Tapping the image opens the jump URL when there is one and dismisses in every case.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.AdBean;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.task.DLInteractiveApp;

/**
 * 游戏内广告: the ad image; tapping it opens the ad page, the close button dismisses it.
 * A bean without an image shows nothing.
 */
public class AdDialog extends AlertDialog {
    private final Activity activity;
    private final String productCode;
    /**
     * Set only by showAd, so before that the click handler only dismisses and bind does nothing.
     */
    private AdBean adBean;
    private ImageView imageView;

    public AdDialog(Activity activity, String productCode) {
        super(activity, R.style.dl_style_prompt_dialog);
        this.activity = activity;
        this.productCode = productCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_ad);
        imageView = findViewById(R.id.dl_ad_image);
        findViewById(R.id.dl_ad_close).setOnClickListener(v -> dismiss());
        imageView.setOnClickListener(v -> {
            if (adBean != null && !TextUtils.isEmpty(adBean.getJump_url())) {
                DLInteractiveApp.getInstance().startWebViewActivity("", adBean.getJump_url(), false, productCode);
            }
            dismiss();
        });
        bind();
    }

    /**
     * Both checks are needed: onCreate can run without a bean, and showAd can run before the views
     * exist.
     */
    private void bind() {
        if (imageView != null && adBean != null) {
            DLImageLoader.getInstance().displayImage(imageView, adBean.getImg_url());
        }
    }

    public void showAd(AdBean bean) {
        // Drops a bean without an image, a finishing activity, and a second ad while one is
        // already on screen.
        if (bean == null || TextUtils.isEmpty(bean.getImg_url()) || activity.isFinishing() || isShowing()) {
            return;
        }
        adBean = bean;
        show();
        bind();
    }
}
