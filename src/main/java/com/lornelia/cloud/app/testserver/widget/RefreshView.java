package com.lornelia.cloud.app.testserver.widget;

/**
 * A pull-to-refresh header; PresenterFragment ends its refreshing state.
 */
public interface RefreshView {
    void finishRefresh(boolean success);
}
