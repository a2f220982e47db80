package com.lornelia.cloud.exposure;

/**
 * Told by ExposeHelper.bindRecyclerView when items of a page list come into view: first is true
 * for the first pass after binding, position is the adapter position, scrolled tells a scroll from
 * a refresh.
 */
public interface ExposeListener {
    void onExpose(boolean first, int position, boolean scrolled);
}
