/*
 * Receives the outcome of a pay-by-volume charge: the parsed ConsumptionByVolumeRes when it
 * succeeds, otherwise a DLFailLog describing the failure.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.ConsumptionByVolumeRes;

/**
 * 按量计费消费(SiteApi.consumpionByVolume)的回调
 */
public interface OnConsumptionByVolumeListener {
    void onConsumptionByVolumeSuccess(ConsumptionByVolumeRes data);

    void onConsumptionByVolumeFailed(DLFailLog failLog);
}
