/*
 * Gives the presenter the title setter and the list it needs beyond what BaseView provides.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.BaseView;

/**
 * 设置-选择挂机时间
 */
public interface SelectHungUpTimeView extends BaseView {
    void setHungUpTitle();

    RecyclerView getRecyclerView();

}
