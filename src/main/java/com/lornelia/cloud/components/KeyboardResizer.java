/*
 * Keeps an activity's content above the soft keyboard: attach registers a global-layout listener
 * on the content root's first child, and on each layout the child's height is set to the visible
 * window height when the keyboard is up, or back to the full root height. The listener holds the
 * instance, so attach keeps no reference.
 */
package com.lornelia.cloud.components;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决软键盘挡住输入框的问题
 */
public class KeyboardResizer {
    private final View contentView;
    private int lastVisibleHeight;
    private final FrameLayout.LayoutParams contentParams;

    private KeyboardResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int currVisibleHeight = computeVisibleHeight();
        if (currVisibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            // E.g. root 2000 px, visible 1200: 800 hidden exceeds 500, so height becomes 1200;
            // visible 1900 hides only 100, so height returns to 2000.
            int keyboardHeight = rootViewHeight - currVisibleHeight;
            if (keyboardHeight > (rootViewHeight / 4)) {
                contentParams.height = rootViewHeight - keyboardHeight;
            } else {
                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = currVisibleHeight;
        }
    }

    public static void attach(Activity activity) {
        new KeyboardResizer(activity);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
