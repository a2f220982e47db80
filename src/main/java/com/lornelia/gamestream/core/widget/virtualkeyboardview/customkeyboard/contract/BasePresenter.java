/*
 * Lifecycle contract for presenters: set up listeners, then release them when destroyed.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract;

public interface BasePresenter {

    /**
     * 生命周期结束时调用
     */
    void onDestroy();

    /**
     * 初始化监听
     */
    void initListeners();

}
