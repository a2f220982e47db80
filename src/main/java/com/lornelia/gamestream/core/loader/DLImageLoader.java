/*
 * Shared image loader. Each display method first asks with(view) for a Glide RequestManager and
 * drops the load when it gets null, which happens when the view's context is an Activity that is
 * finishing or destroyed. Plain loads go straight into the view; the callback variant decodes a
 * bitmap, reports the outcome, and still lets Glide set the view.
 */
package com.lornelia.gamestream.core.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows images (resource ids or URLs, GIFs too) in image views through Glide. Loads for a view
 * whose activity is already finishing are skipped.
 */
public class DLImageLoader {

    /**
     * Created eagerly and holds no state; every call hands its work to Glide.
     */
    private static final DLImageLoader INSTANCE = new DLImageLoader();

    public static DLImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView view, int resId) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(resId).into(view);
        }
    }

    public void displayImage(ImageView view, String url) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).into(view);
        }
    }

    /** Loads {@code url} into {@code view} and reports the result to {@code callback}. */
    public void displayImage(ImageView view, final String url, final IDLImageCallback callback) {
        RequestManager glide = with(view);
        if (glide == null) {
            return;
        }
        // asBitmap decodes a single frame, so an animated GIF URL shows only its first frame
        // through this method.
        glide.asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                        boolean isFirstResource) {
                if (callback != null) {
                    // Glide may pass a null exception, so an IllegalStateException naming the url
                    // is made up to keep onFail's argument non-null.
                    callback.onFail(e != null ? e : new IllegalStateException("load failed: " + url));
                }
                // Returning false leaves the failure to Glide's own handling, such as an error
                // drawable if one is set, instead of marking it consumed.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    // Both success callbacks fire on each success, the url-and-bitmap one first.
                    callback.onSuccess(url, resource);
                    callback.onSuccess();
                }
                // Returning false lets Glide still put the bitmap into the view after the
                // callbacks.
                return false;
            }
        }).into(view);
    }

    /** Shows an animated GIF resource. */
    public void displayGif(ImageView view, int resId) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.asGif().load(resId).into(view);
        }
    }

    @Nullable
    private static RequestManager with(@NonNull ImageView view) {
        Context context = view.getContext();
        // Glide rejects loads for a destroyed activity, so this check stops such calls before they
        // reach it; a context that is not an Activity is never skipped.
        if (context instanceof Activity && (((Activity) context).isFinishing()
                || ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(view);
    }
}
