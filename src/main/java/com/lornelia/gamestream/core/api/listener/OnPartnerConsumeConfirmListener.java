/*
 * Receives the partner consumption confirmation: the parsed PartnerConsumeConfirmRes on success,
 * or a DLFailLog through onPartnerConsumeConfirmFialed on failure.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;

/**
 * 合作方消费确认(SiteApi.partnerConsumeConfirm)的回调
 */
public interface OnPartnerConsumeConfirmListener {
    void onPartnerConsumeConfirmSuccess(PartnerConsumeConfirmRes response);

    void onPartnerConsumeConfirmFialed(DLFailLog failLog);
}
