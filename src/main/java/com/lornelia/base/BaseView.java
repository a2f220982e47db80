package com.lornelia.base;

/**
 * View side of a stream-module screen: the loading state and the loading prompt dialog.
 */
public interface BaseView {
    void showloading(String msg);

    void hideloading();

    void showLoadingDialog(String msg);
}
