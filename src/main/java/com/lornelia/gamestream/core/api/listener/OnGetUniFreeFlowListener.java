package com.lornelia.gamestream.core.api.listener;


/**
 * 联通免流查询(SiteApi.doGetUniFreeFlow)的回调: the free-flow product id, empty when none
 */
public interface OnGetUniFreeFlowListener {
    void onSuccess(String productId);
}
