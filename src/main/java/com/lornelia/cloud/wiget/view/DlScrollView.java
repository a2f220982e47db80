/*
 * Passes every scroll-position change of a ScrollView on to one optional listener through
 * onScrollChanged2. The three constructors chain down to the full one.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DlScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;

    public DlScrollView(Context context) {
        this(context, null);
    }

    public DlScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DlScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is called after the ScrollView has handled the change, with the new and old
        // offsets passed through as they are; with no listener set, nothing more happens.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    /** 设置滚动接口*/
    public void setOnScrollChanged(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollChangedListener {

        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }
}
