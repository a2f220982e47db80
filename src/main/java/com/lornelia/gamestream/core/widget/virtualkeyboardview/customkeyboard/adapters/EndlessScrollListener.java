/*
 * Calls LoadMoreListener.onLoadMore when a RecyclerView stops scrolling with its last item in
 * view. onScrolled records the last visible adapter position for staggered grid, grid or linear
 * layout managers. When the state turns idle, onScrollStateChanged compares that stored value with
 * the item count. The two callbacks share lastVisiblePosition, so the check uses whatever the
 * latest scroll recorded.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LoadMoreListener listener;
    /**
     * Last visible adapter position from the most recent onScrolled call; starts at 0.
     */
    private int lastVisiblePosition;
    /**
     * Reused buffer for the last position in each span, allocated once from the span count on the
     * first staggered-grid scroll.
     */
    private int[] lastPositions;


    public EndlessScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }


    /**
     * Staggered spans end at different rows, so the largest entry marks the furthest item shown.
     * Example: {14, 17} gives 17.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int visibleItemCount = manager.getChildCount();
        int totalItemCount = manager.getItemCount();

        // Fires only on the change to idle, with at least one child laid out, when the stored
        // position is at or past the last index. The post-decrement still compares against the
        // original count minus one. Example: with 20 items, lastVisiblePosition 19 gives 19 >= 19
        // and onLoadMore runs; 18 does not. Before any onScrolled call the stored value is 0, so a
        // one-item list passes.
        if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                && (visibleItemCount > 0)
                && (lastVisiblePosition >= totalItemCount-- - 1)) {
            if (null != listener) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            if (lastPositions == null) {
                StaggeredGridLayoutManager sgManager = (StaggeredGridLayoutManager) manager;
                lastPositions = new int[sgManager.getSpanCount()];
            }
            StaggeredGridLayoutManager sgManager = (StaggeredGridLayoutManager) manager;
            sgManager.findLastVisibleItemPositions(lastPositions);
            lastVisiblePosition = findMax(lastPositions);
        } else if (manager instanceof GridLayoutManager) {
            // Grid and linear managers use the last completely visible item, so a partly shown
            // final row does not count as reached.
            lastVisiblePosition = ((GridLayoutManager) manager).findLastCompletelyVisibleItemPosition();
        } else if (manager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
        }else {
            // Any other layout manager makes every scroll callback throw.
            throw new RuntimeException("Unsupported LayoutManager.");
        }

    }
}
