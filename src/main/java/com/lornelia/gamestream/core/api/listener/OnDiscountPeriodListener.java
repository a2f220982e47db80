/*
 * Receives the outcome of buying a period package: the parsed DiscountPeriodRes on success, or a
 * DLFailLog on failure.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.DiscountPeriodRes;

/**
 * 时段包购买(SiteApi.discountPeriod)的回调
 */
public interface OnDiscountPeriodListener {
    void onDiscountPeriodSuccess(DiscountPeriodRes response);

    void onDiscountPeriodFailed(DLFailLog failLog);
}
