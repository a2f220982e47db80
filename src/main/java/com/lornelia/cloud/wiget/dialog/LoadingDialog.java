/*
 * Shows a fixed-size loading dialog with an image and a hint line, hiding the title and close
 * button of BaseContentDialog. When the context is a LifecycleOwner, the dialog observes its
 * lifecycle and dismisses itself on ON_DESTROY. Every show, plain or with a message, goes through
 * showWithMessage, which sizes the window, shows it and then loads the image and hint.
 */
package com.lornelia.cloud.wiget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.GlideUtils;

@SuppressLint("RestrictedApi")
public class LoadingDialog extends BaseContentDialog implements LifecycleEventObserver {
    private final ImageView imageView;
    private final TextView hintView;

    public LoadingDialog(final Context context) {
        super(context, R.layout.dialog_loading);

        if(context instanceof LifecycleOwner){
            // For an Activity, the observer is added through runOnUiThread, which runs at once on
            // the UI thread and otherwise posts the work; androidx lifecycle registries require
            // registration on the main thread.
            if(context instanceof Activity){
                Thread.currentThread();
                Looper.getMainLooper().getThread();
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((LifecycleOwner)context).getLifecycle().addObserver(LoadingDialog.this);
                    }
                });
            }else {
                ((LifecycleOwner)context).getLifecycle().addObserver(this);
            }
        }
        setTitleVisible(false);
        setCloseVisible(false);

        imageView = (ImageView) findViewInContent(R.id.dialog_loading_img);
        hintView = (TextView) findViewInContent(R.id.dialog_loading_hint);

    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if(event== Lifecycle.Event.ON_DESTROY){
            // The observer is removed before dismissing so the destroyed owner keeps no reference
            // to the dialog.
            lifecycleOwner.getLifecycle().removeObserver(this);
            if(isShowing()){
                dismiss();
            }
        }
    }

    public void loadLoadingImage(String text){
        hintView.setText(text);
        GlideUtils.loadAutoPlaceholder(getContext(),  R.drawable.loading,imageView);
    }

    public void showWithMessage(String msg)
    {
        setSize(200,200);
        super.show();

        loadLoadingImage(msg);
    }

    @Override
    public void dismiss() {
        // Errors from dismissing are swallowed; if super.dismiss throws, the image animation is
        // not cleared.
        try {
            super.dismiss();
            imageView.clearAnimation();
        }catch (Exception e){

        }
    }

    @Override
    public void show() {
        showWithMessage(null);
    }
}
