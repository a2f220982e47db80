package com.lornelia.cloud.exposure;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Exposure checks of a page list (and of single views): an item counts as exposed once it is fully
 * on screen below topOffset pixels. Each item is reported once until refreshExpose.
 */
public class ExposeHelper {
    private final int topOffset;
    /** The last adapter position that may be reported; -1 for no limit. */
    private int lastPosition = -1;
    private final boolean vertical;
    private final Set<Integer> reported = new HashSet<>();
    private RecyclerView recyclerView;
    private ExposeListener exposeListener;
    private BindCallback bindCallback;
    private boolean first = true;

    public ExposeHelper(int topOffset, boolean vertical) {
        this.topOffset = topOffset;
        this.vertical = vertical;
    }

    public void bind(RecyclerView recyclerView, BindCallback callback) {
        this.bindCallback = callback;
        watch(recyclerView);
    }

    public void bindRecyclerView(RecyclerView recyclerView, ExposeListener listener) {
        this.exposeListener = listener;
        watch(recyclerView);
    }

    /**
     * Checks the items in view now.
     */
    public void expose() {
        check(false);
    }

    /**
     * Forgets what was reported and checks again.
     */
    public void refreshExpose() {
        reported.clear();
        first = true;
        check(false);
    }

    /**
     * Positions after this one (e.g. a footer) are never reported; -1 removes the limit.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    private void watch(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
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
    }

    private void check(boolean scrolled) {
        if (recyclerView == null || !recyclerView.isShown()) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            boolean visible = vertical ? isVerticalVisible(child, topOffset) : isHorizontalVisible(child, topOffset);
            if (position == RecyclerView.NO_POSITION || reported.contains(position) || !visible
                    || (lastPosition >= 0 && position > lastPosition)) {
                continue;
            }
            reported.add(position);
            if (exposeListener != null) {
                exposeListener.onExpose(first, position, scrolled);
            }
            if (bindCallback != null) {
                bindCallback.onExpose(false, position, recyclerView.hasWindowFocus());
            }
        }
        first = false;
    }

    /**
     * Fully on screen, and not under the top topOffset pixels.
     */
    public static boolean isViewExposed(View view, int topOffset) {
        return isHorizontalVisible(view, topOffset) && isVerticalVisible(view, topOffset);
    }

    public static boolean isGridVisible(View view, int topOffset) {
        return isViewExposed(view, topOffset);
    }

    public static boolean isHorizontalVisible(View view, int topOffset) {
        Rect rect = new Rect();
        return view != null && view.getGlobalVisibleRect(rect) && rect.width() >= view.getWidth();
    }

    public static boolean isVerticalVisible(View view, int topOffset) {
        Rect rect = new Rect();
        return view != null && view.getGlobalVisibleRect(rect) && rect.height() >= view.getHeight()
                && rect.top >= topOffset;
    }

    /**
     * Told the position of each newly exposed item; failed is always false here, hasWindowFocus
     * tells whether the page was in front.
     */
    public interface BindCallback {
        void onExpose(boolean failed, int position, boolean hasWindowFocus);
    }
}
