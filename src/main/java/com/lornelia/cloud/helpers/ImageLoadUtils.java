/*
 * Loads a local file into an ImageView through Glide via GlideFacade, with fit-center scaling, a
 * transparent placeholder, a transition chosen per view and a listener supplied by the caller.
 */
package com.lornelia.cloud.helpers;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.lornelia.cloud.glide.GlideFacade;

import java.io.File;

public class ImageLoadUtils {

    /**
     * Built once in the static block and applied to every request instead of creating new options
     * per load.
     */
    private static final RequestOptions PLACEHOLDER_OPTIONS;

    static {
        PLACEHOLDER_OPTIONS = new RequestOptions().fitCenter()  //这里的option是复用
                .placeholder(android.R.color.transparent);
    }

    /**
     * listener receives Glide's success or failure callback for this one request.
     */
    public static void loadFileInto(ImageView imageView, File file, final RequestListener<Drawable> listener) {
        GlideFacade.getRetriever(imageView.getContext())
                .load(file)
                .apply(PLACEHOLDER_OPTIONS)
                .transition(DrawableTransitionOptions.with(ViewUtil.transitionFor(imageView)))
                .listener(listener)
                .into(imageView);
    }
}
