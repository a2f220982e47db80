/*
 * Item decoration for a two-column grid: every item gets the top and bottom gaps, and only one
 * horizontal side gets a gap.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int leftSpacing;
    private final int rightSpacing;
    private final int bottomSpacing;
    private final int topSpacing;

    public GridSpacingDecoration(int l, int r, int t, int b) {
        leftSpacing = l;
        rightSpacing = r;
        topSpacing = t;
        bottomSpacing = b;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Even adapter positions (0, 2, 4) get right spacing and odd ones left, so in two columns
        // items 0 and 1 each add a gap on the side facing the other.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.right = rightSpacing;
        } else {
            outRect.left = leftSpacing;
        }
        outRect.top = topSpacing;
        outRect.bottom = bottomSpacing;

    }
}
