/*
 * Swaps other views into the slot the original view holds in its parent and can put the original
 * back. The parent, slot index and layout params are captured lazily on the first showView, so the
 * original view must be in a hierarchy by then.
 */
package com.lornelia.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用来实现{@link VaryView}接口
 */
public class VaryViewHelper implements VaryView {
    @SuppressWarnings("unused")
    private static final String TAG = "VaryViewHelper";
    private View originalView;
    private View currentView;
    private ViewGroup parentView;
    private ViewGroup.LayoutParams layoutParams;
    private int childIndex;

    public VaryViewHelper(View view) {
        this.originalView = view;
    }

    private void init() {
        layoutParams = originalView.getLayoutParams();
        if (originalView.getParent() != null) {
            parentView = (ViewGroup) originalView.getParent();
        } else {
            // A view with no parent falls back to the content container of its root view.
            parentView = (ViewGroup) originalView.getRootView().findViewById(android.R.id.content);
        }

        int count = parentView.getChildCount();
        // If the view is not found among the children, childIndex stays 0.
        for (int index = 0; index < count; index++) {
            if (originalView == parentView.getChildAt(index)) {
                childIndex = index;
                break;
            }
        }
        currentView = originalView;
    }

    @Override
    public View getCurrentView() {
        return this.currentView;
    }

    @Override
    public void restore() {
        showView(originalView);
    }

    @Override
    public Context getContext() {
        return originalView.getContext();
    }

    @Override
    public View getView() {
        return originalView;
    }

    @Override
    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
        if (parentView == null) {
            init();
        }
        currentView = view;
        // Showing the view already in the slot changes nothing but its visibility.
        if (parentView.getChildAt(childIndex) != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // A view still attached elsewhere is detached first, since a ViewGroup refuses a
                // child that already has a parent.
                parent.removeView(view);
            }
            parentView.removeViewAt(childIndex);
            parentView.addView(view, childIndex, layoutParams);
        }
    }

    @Override
    public View inflate(int layoutId) {
        // Inflated without a root, so showView supplies the original's layout params instead.
        return LayoutInflater.from(originalView.getContext()).inflate(layoutId, null);
    }
}
