/*
 * Has only a success callback, carrying the answer as a FreeFlowBean.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.gamestream.core.bean.FreeFlowBean;

/**
 * 机房是否免流(SiteApi.doIsFreeFlow)的回调
 */
public interface OnIsFreeFlowListener {
    void onSuccess(FreeFlowBean bean);
}
