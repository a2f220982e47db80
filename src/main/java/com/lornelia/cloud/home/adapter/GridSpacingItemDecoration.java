/*
 * Gives every RecyclerView item the same four pixel offsets, fixed at construction, whatever its
 * position. Neighbouring items are therefore separated by the sum of their facing sides; for
 * example, right 8 plus left 8 leaves 16 pixels between columns.
 */
package com.lornelia.cloud.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    int left;
    int right;
    int top;
    int bottom;


    public GridSpacingItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = top;
    }
}
