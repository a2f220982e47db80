/*
 * Scroll listener shared by RecyclerView and ListView that fires a load-more callback when
 * scrolling stops with the final item visible, and reports the first child view on every scroll.
 * bindView registers the instance on the given view, and the two setters supply the optional
 * callbacks. For RecyclerView, onScrolled records the visible positions and onScrollStateChanged
 * compares them at idle; for ListView the view is asked directly at idle.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

    OnLoadMoreListener loadMoreListener;
    View scrollView;
    OnScrollViewListener scrollListener;
    /**
     * Adapter positions captured by the last onScrolled; -1 until a LinearLayoutManager or
     * StaggeredGridLayoutManager has reported.
     */
    int firstVisiblePosition = -1;
    int lastVisiblePosition = -1;
    /**
     * Reused buffer for per-span positions, reallocated only when the span count changes.
     */
    int[] lastPositions ;

    public LoadMoreScrollListener() {
    }

    /**
     * Other view types are stored but get no listener, so no callbacks arrive for them.
     */
    public void bindView(View scrollView) {
        this.scrollView = scrollView;
        if (scrollView instanceof RecyclerView) {

            ((RecyclerView) scrollView).addOnScrollListener(this);
        } else if (scrollView instanceof ListView) {

            ((ListView) scrollView).setOnScrollListener(this);
        }

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (scrollListener != null) {
            // Passes the topmost child currently laid out, not an adapter item; nothing is
            // reported when the list has no children.
            if (view.getChildCount() > 0) {
                View item = view.getChildAt(0);
                scrollListener.onItemVisible(item);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (loadMoreListener == null)
                    return;
                // Fires only once the last adapter item is visible at rest, e.g. count 20 and last
                // visible position 19.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMoreListener.onLoadMore();
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                break;
            default:
                break;
        }
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager subclass, so grids take this branch too.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            firstVisiblePosition = linearManager.findFirstVisibleItemPosition();
            lastVisiblePosition = linearManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) layoutManager;
            if (lastPositions == null || lastPositions.length != staggeredManager.getSpanCount()) {
                lastPositions = new int[staggeredManager.getSpanCount()];
            }
            // The same buffer is filled twice, so the maximum must be taken before it is
            // overwritten with first positions.
            staggeredManager.findLastVisibleItemPositions(lastPositions);
            // Example with two spans: last positions [18, 19] give 19, then first positions [4, 5]
            // give 4.
            lastVisiblePosition = findMax(lastPositions);
            staggeredManager.findFirstVisibleItemPositions(lastPositions);
            firstVisiblePosition = findMin(lastPositions);
        }

        if (scrollListener != null) {
            if (recyclerView.getChildCount() > 0) {
                View item = recyclerView.getChildAt(0);
                scrollListener.onItemVisible(item);
            }
        }


    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                //滚动到底
                if (loadMoreListener == null) {
                    return;
                }
                // Compares against the position stored by the latest onScrolled; before any scroll
                // it is -1, which matches only an adapter with zero items.
                if (lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1) {
                    loadMoreListener.onLoadMore();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requires a non-empty array because it seeds from index 0.
     */
    private int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.scrollListener = listener;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnScrollViewListener {
        void onItemVisible(View view);
    }


}
