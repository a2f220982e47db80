/*
 * Partner consumption answer: it adds a data object to the common code, msg and status, and the
 * only value read from it is partner_data, kept as a raw string.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 合作方消费确认的返回; data.partner_data is passed on to discountPeriod.
 */
public class PartnerConsumeConfirmRes extends SessionAppRes {
    /**
     * Stays null unless the parsed answer fills it, so callers check it before reading
     * partner_data.
     */
    private PartnerConsumeConfirmResponse data;

    public PartnerConsumeConfirmResponse getData() {
        return data;
    }

    public static class PartnerConsumeConfirmResponse implements INoProguard {
        private String partner_data;

        public String getPartner_data() {
            return partner_data;
        }
    }
}
