package com.lornelia.cloud.app.testserver.widget;

/**
 * A list footer that loads the next page; PresenterFragment ends its loading state.
 */
public interface LoadMoreView {
    void finishLoadMore(boolean success);
}
