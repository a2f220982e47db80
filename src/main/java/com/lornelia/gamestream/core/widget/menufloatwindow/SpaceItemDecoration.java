/*
 * Puts an even gap around each grid cell by giving every side half of the spacing converted to
 * pixels.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves {@code spaceDp} dp around each item of the float menu's item grids. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int spaceDp, Context context) {
        // Converts dp to pixels once, e.g. 8 dp at density 2.75 gives 22 px.
        this.space = Math.round(spaceDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Two neighbours each add half, so the gap between cells is the full space. With an odd
        // value such as 23, each half is 11 and the gap is 22.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
