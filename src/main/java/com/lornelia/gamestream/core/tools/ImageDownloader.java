/*
 * Loads the image at a URL as a Bitmap through Glide and hands it to PictureSaver, which writes it
 * under a date-based PNG name. A failed load goes straight to the callback with false and two
 * nulls, so the caller gets a single result either way.
 */
package com.lornelia.gamestream.core.tools;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornelia.gamestream.core.task.PictureSaver;
import com.lornelia.gamestream.core.utils.CommonUtils;

/**
 * Downloads an image by url and saves it to the gallery folder with PictureSaver; the callback
 * reports the result (false when the download fails).
 */
public class ImageDownloader {

    public static void download(final Context context, String url, final PictureSaver.SaveCallback callback) {
        // The application context ties the load to the application's lifecycle rather than to the
        // caller's screen.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The callback is passed into PictureSaver, so a successful download
                        // reports its result from the save step, not from here.
                        new PictureSaver(context, resource, callback).execute("DLPicture_" + CommonUtils.getDate() + ".png");
                    }

                    @Override
                    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                        // The callback may be null, in which case a failed download is silent.
                        if (callback != null) {
                            callback.onSaveResult(false, null, null);
                        }
                    }

                    // Nothing to release here, because this target keeps no reference to the
                    // bitmap.
                    @Override
                    public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                    }
                });
    }
}
