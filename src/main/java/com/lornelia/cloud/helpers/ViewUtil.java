package com.lornelia.cloud.helpers;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Small view helpers of the image pages: visibility, swapping a placeholder for its content, and
 * the transition an image load uses.
 */
public class ViewUtil {

    public static void show(View view) {
        setVisible(view, true);
    }

    public static void hide(View view) {
        setVisible(view, false);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides {@code from} and shows {@code to} in its place.
     */
    public static void replace(View from, View to) {
        hide(from);
        show(to);
    }

    /**
     * A cross-fade from what the view shows now; a view that shows nothing yet just fades in.
     */
    public static TransitionFactory<Drawable> transitionFor(ImageView imageView) {
        return new DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(imageView.getDrawable() != null)
                .build();
    }
}
