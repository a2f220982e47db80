package com.lornelia.cloud.exposure;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reports each item of a RecyclerView once, when it is fully in view below topOffset pixels of the
 * screen (the part a top bar covers). refresh(true) forgets what was reported.
 */
public class ExposureTracker {
    private final String name;
    private int topOffset;
    private final Set<Integer> reported = new HashSet<>();
    private final List<Integer> ignoredPositions = new ArrayList<>();
    private RecyclerView recyclerView;
    private ExposureListener listener;
    private boolean special;
    private boolean visible = true;
    private int bottomLimit;

    public ExposureTracker(String name, int topOffset) {
        this.name = name;
        this.topOffset = topOffset;
    }

    /**
     * Items reaching below this screen y (pixels), as under a bottom bar, do not count as seen; 0 is no limit.
     */
    public void setBottomLimit(int bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    public static ExposureTracker create(String name, int topOffset) {
        return new ExposureTracker(name, topOffset);
    }

    /**
     * Items under the search bar at the top (the given height in pixels) do not count as seen.
     */
    public void setSearchBarHeight(int height) {
        this.topOffset = height;
    }

    public void attach(RecyclerView recyclerView, ExposureListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    check(true);
                }
            }
        });
        recyclerView.post(() -> check(false));
    }

    /**
     * Checks the items in view again; with reset, items already reported are reported anew.
     */
    public void refresh(boolean reset) {
        if (reset) {
            reported.clear();
        }
        if (recyclerView != null) {
            recyclerView.post(() -> check(false));
        }
    }

    /**
     * As refresh(reset); with scrolled, the items count as brought into view by scrolling.
     */
    public void refresh(boolean reset, boolean scrolled) {
        if (reset) {
            reported.clear();
        }
        if (recyclerView != null) {
            recyclerView.post(() -> check(scrolled));
        }
    }

    /**
     * While the page is not visible nothing is reported; made visible, the items in view are checked.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            refresh(false);
        }
    }

    /**
     * Positions never reported, such as a footer.
     */
    public void setIgnoredPositions(List<Integer> positions) {
        ignoredPositions.clear();
        if (positions != null) {
            ignoredPositions.addAll(positions);
        }
    }

    /**
     * A new page of data: a load-more keeps what was reported, a fresh load starts over.
     */
    public void onStateChanged(boolean isLoadMore, boolean special) {
        this.special = special;
        refresh(!isLoadMore);
    }

    /** A header, footer or loading row of a BaseQuickAdapter2 is no item. */
    private boolean isFixedRow(int position) {
        int type = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemViewType(position);
        return type == BaseQuickAdapter2.HEADER_VIEW || type == BaseQuickAdapter2.FOOTER_VIEW
                || type == BaseQuickAdapter2.LOADING_VIEW;
    }

    private void check(boolean scrolled) {
        if (!visible || recyclerView == null || listener == null || !recyclerView.isShown()) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || ignoredPositions.contains(position) || isFixedRow(position)
                    || reported.contains(position) || !ExposeHelper.isViewExposed(child, topOffset)
                    || (bottomLimit > 0 && bottomOf(child) > bottomLimit)) {
                continue;
            }
            reported.add(position);
            listener.onExpose(position, name, special, scrolled);
        }
    }

    private static int bottomOf(View child) {
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        return location[1] + child.getHeight();
    }
}
