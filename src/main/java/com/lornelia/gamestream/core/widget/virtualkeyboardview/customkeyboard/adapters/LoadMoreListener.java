package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

/**
 * Called by EndlessScrollListener each time scrolling settles at the list end.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
