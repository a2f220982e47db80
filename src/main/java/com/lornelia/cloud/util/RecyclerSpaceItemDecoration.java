/*
 * Adds the given spacing, in pixels, below the last adapter item only, so the list ends with a gap
 * while the other items get no offset.
 */
package com.lornelia.cloud.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public RecyclerSpaceItemDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = spacing;
        }
    }
}
