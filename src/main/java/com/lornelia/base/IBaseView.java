package com.lornelia.base;

/**
 * View side of a stream-module screen that reports short messages.
 */
public interface IBaseView {
    void showToast(String msg);
}
