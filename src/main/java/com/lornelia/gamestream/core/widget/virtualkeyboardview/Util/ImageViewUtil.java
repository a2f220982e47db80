package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.widget.ImageView;

/** Image view helpers for the guide dialogs. */
public final class ImageViewUtil {

    private ImageViewUtil() {
    }

    /** Drops the image of a view that is going away, so its bitmap can be freed; null is ignored. */
    public static void release(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
