/*
 * Resizes an activity's root content view while the soft keyboard covers part of the window, by
 * listening to global layout passes and setting the view's height to the visible frame height. The
 * constructor binds to the first child of android.R.id.content, registers the listener and caches
 * that view's layout params, which adjustForKeyboard then changes on each height change. detach
 * unregisters the listener and clears the shared instance if it points to this fixer.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {

    private static KeyboardLayoutFixer instance;

    private final View contentView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Starts at 0, so the first layout pass always recomputes the height.
     */
    private int lastVisibleHeight;

    private KeyboardLayoutFixer(Activity activity) {
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustForKeyboard(activity);
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutParams = ((FrameLayout.LayoutParams) contentView.getLayoutParams());
    }

    private int getVisibleFrameHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    // 可见区域高度变化时，被遮挡部分超过屏幕1/4则按可见高度调整布局，否则恢复为屏幕高度
    @SuppressWarnings("deprecation")
    private void adjustForKeyboard(Activity activity) {
        int visibleFrameHeight = getVisibleFrameHeight();
        if (visibleFrameHeight != lastVisibleHeight) {
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            int blankArea = height - visibleFrameHeight;
            // For example, with a display of 2000 px and a visible frame of 1200 px, blankArea is
            // 800, which exceeds 500, so the height becomes 1200; with a visible frame of 1900 px
            // the 100 px gap is ignored and the height stays 2000.
            if (blankArea > height / 4) {
                layoutParams.height = height - blankArea;
            } else {
                layoutParams.height = height;
            }
            contentView.requestLayout();
            // Remembering the measured height makes the layout pass that requestLayout triggers a
            // no-op instead of adjusting again.
            lastVisibleHeight = visibleFrameHeight;
        }
    }

    public static void attach(Activity activity) {
        // The new fixer stays registered but is not stored in instance, so getInstance does not
        // return it.
        new KeyboardLayoutFixer(activity);
    }

    public void detach() {
        // removeOnGlobalLayoutListener exists from API 16 on; older releases only have the
        // deprecated spelling.
        if (Build.VERSION.SDK_INT >= 16) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        synchronized (KeyboardLayoutFixer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public static KeyboardLayoutFixer getInstance(Activity activity) {
        // An instance is created on the first call and whenever the passed activity's content view
        // differs from the one the current instance is bound to.
        View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (instance == null || instance.contentView != content) {
            synchronized(KeyboardLayoutFixer.class) {
                instance = new KeyboardLayoutFixer(activity);
            }
        }
        return instance;
    }
}
