/*
 * Horizontal grid that draws its focused child last so it overlaps its neighbours; the constructor
 * turns on the custom order. The reordering applies only when the layout manager is a recyclerview
 * GridLayoutManager, and otherwise the parent's order is used.
 */
package com.lornelia.cloud.wiget.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.GridLayoutManager;

public class OrderHorizontalGridView extends HorizontalGridView {
    public OrderHorizontalGridView(Context context) {
        this(context,null);
    }

    public OrderHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Children before the focus keep their order, those after it are drawn in reverse, and the
     * focused child comes last. With 5 children and focus at index 1, the order is 0, 4, 3, 2, 1.
     */
    private int computeDrawingIndex(int childCount, int indexInSubset, View focusView) {
        if (focusView == null) { //没有焦点
            return indexInSubset;
        }

        final int indexOfFocus = indexOfChild(focusView);
        if (indexInSubset < indexOfFocus) { //焦点之前
            return indexInSubset;
        }

        if (indexInSubset < childCount - 1) { // 焦点右侧
            return indexOfFocus + childCount - 1 - indexInSubset;
        }

        return indexOfFocus; // 焦点
    }

    @Override
    public int getChildDrawingOrder(int childCount, int indexInSubset) {
        final LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return computeDrawingIndex(childCount, indexInSubset, this.getFocusedChild());
        }

        return super.getChildDrawingOrder(childCount, indexInSubset);
    }
}
