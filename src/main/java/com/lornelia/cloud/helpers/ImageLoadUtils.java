package com.lornelia.cloud.helpers;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lornelia.cloud.glide.GlideUtils;

import java.io.File;

public class ImageLoadUtils {

    private static final com.bumptech.glide.s.h_2 PLACEHOLDER_OPTIONS;

    static {
        PLACEHOLDER_OPTIONS = new com.bumptech.glide.s.h_2().g()  //这里的option是复用
                .e(android.R.color.transparent);
    }

    /**
     * listener receives this load's Drawable callbacks. The shared PLACEHOLDER_OPTIONS and the
     * transition from ViewUtil.transitionFor(imageView) apply to every file.
     */
    public static void loadFileInto(ImageView imageView, File file, final com.bumptech.glide.s.g_2<Drawable> listener) {
        GlideUtils.getRetriever(imageView.getContext())
                .a(file)
                .a(PLACEHOLDER_OPTIONS)
                .a(com.bumptech.glide.load.r.f.c_2.c(ViewUtil.transitionFor(imageView)))
                .b(listener)
                .a(imageView);
    }
}
