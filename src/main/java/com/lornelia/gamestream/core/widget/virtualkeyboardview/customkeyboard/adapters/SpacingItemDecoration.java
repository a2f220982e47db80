/*
 * Adds horizontal gaps between the two columns of a two-column RecyclerView grid.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration  extends RecyclerView.ItemDecoration {

    int spacing = 0;
    public  SpacingItemDecoration (int spaceInPixels) {
        spacing = spaceInPixels;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);  //获取RecyclerView中item的位置index
        // Even adapter positions get the spacing on their right and odd ones on their left, so the
        // gap between columns is twice the value and the outer edges get none. Example: spacing 8
        // gives 16 px between items 0 and 1. A child at NO_POSITION (-1) takes the odd branch,
        // since -1 % 2 is -1.
        if (position % 2 == 0) {  //为第一列
            outRect.right = spacing;
        } else {  //为第二列
            outRect.left = spacing;

        }
    }
}
