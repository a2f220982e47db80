package com.lornelia.cloud.base;

/**
 * View callbacks for presenters. getPage() == 1 tells BaseAdapter.setPagedData to replace the data
 * instead of appending.
 */
public interface BaseView {
    void exit();

    void showMessage(String title, String message);

    void showLoading();

    void showEmpty();

    void hideEmpty();

    void showError();

    void finishLoading();

    void close();

    boolean isRefreshing();

    void hideLoading();

    void hideLoading2();

    void onError();

    int getPage();

    boolean isEmptyState();

    void initRequest();
}
