package com.lornelia.base.view;

import android.content.Context;
import android.view.View;

/**
 * 让{@link VaryViewHelper}实现此接口，实现切换控件{@link View}接口
 */
public interface VaryView {
    /**用来给{@link VaryViewHelper}实现
     * 根据传入一个布局,创建一个布局*/
    public View inflate(int layoutId);
    /**用来给{@link VaryViewHelper}实现
     * 替换控件*/
    public void showView(View view);
    /**用来给{@link VaryViewHelper}实现
     * 恢复原始控件*/
    public void restore();
    /**用来给{@link VaryViewHelper}实现
     * 获取上下文*/
    public Context getContext();
    /**用来给{@link VaryViewHelper}实现
     * 获取原始控件*/
    public View getView();
    /**用来给{@link VaryViewHelper}实现
     * 获取替换后的控件*/
    public View getCurrentView();
}
