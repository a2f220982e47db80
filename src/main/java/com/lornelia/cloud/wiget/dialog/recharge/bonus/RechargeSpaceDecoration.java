/*
 * Adds a fixed gap after each card of a recycler list except the last, on the right for lists that
 * scroll horizontally and below the card otherwise.
 */
package com.lornelia.cloud.wiget.dialog.recharge.bonus;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the recharge gear cards: the given dp after every item but the last.
 */
public class RechargeSpaceDecoration extends RecyclerView.ItemDecoration {

    private final float spaceDp;

    public RechargeSpaceDecoration(float spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // NO_POSITION comes up for a view being removed; such views and the last item get no gap.
        if (adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1) {
            return;
        }
        // The dp value becomes pixels by screen density, e.g. 8 dp at density 2.75 gives 22 px.
        int space = Math.round(spaceDp * view.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager != null && manager.canScrollHorizontally()) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
