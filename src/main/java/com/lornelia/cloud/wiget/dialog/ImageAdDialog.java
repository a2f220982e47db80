/*
 * Shows a full-screen image dialog with a close button. onCreate() sets the layout and a window
 * animation and then binds both views. Each show() stretches the window to match its parent with
 * no decor padding. A tap on the image or on close tells the listener, if set, and then dismisses.
 * Image sizing works only after the views are bound in onCreate(), which the first show() brings
 * about, so showWithImageSize() shows before it resizes.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

public class ImageAdDialog extends Dialog {
    private ImageView imageView;
    private OnAdClickListener listener;
    /**
     * Cached from the first show and reused afterwards, so the window size is set on the same
     * attributes object each time.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Cached on first use; later size changes write into the same layout params and reapply them.
     */
    private ViewGroup.LayoutParams imageParams;

    public ImageAdDialog(@androidx.annotation.NonNull Context context) {
        super(context, R.style.Medal_dailog);
    }

    private void bindViews() {
        imageView = (ImageView) findViewById(R.id.dialog_ad_id_pic);
        ImageView closeButton = (ImageView) findViewById(R.id.dialog_ad_id_close);
        closeButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The listener is told before the dialog closes, for the close button and, below,
                // for the image tap alike.
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
            }
        });
        imageView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_ad);
        if (getWindow() != null) {
            // 设置窗口弹出动画
            getWindow().setWindowAnimations(R.style.style_queue_page_dialog);
        }
        bindViews();
    }

    @Override
    public void show() {
        // The size change follows super.show() so it applies to the window as created;
        // MATCH_PARENT in both directions with zero decor padding makes the dialog cover the
        // screen.
        super.show();
        if (getWindow() != null) {
            if (windowParams == null) {
                windowParams = getWindow().getAttributes();
            }
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(windowParams);
        }
    }

    /**
     * Returns null until onCreate() has run, which happens on the first show().
     */
    public ImageView getImageView() {
        return imageView;
    }

    public void setListener(OnAdClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置弹框图片宽高
     */
    public void setImageSize(int width, int height) {
        // imageView is bound only in onCreate(), so calling this before the first show() finds no
        // view.
        if (imageParams == null) {
            imageParams = imageView.getLayoutParams();
        }
        imageParams.width = width;
        imageParams.height = height;
        imageView.setLayoutParams(imageParams);
    }

    /**
     * 展示弹框
     */
    public void showWithImageSize(int width, int height) {
        // show() comes first so onCreate() has bound imageView before its layout params are read.
        show();
        if (imageParams == null) {
            imageParams = imageView.getLayoutParams();
        }
        imageParams.width = width;
        imageParams.height = height;
        imageView.setLayoutParams(imageParams);
    }

    public interface OnAdClickListener {
        void onAdClick();

        void onCloseClick();
    }
}
