package com.lornelia.cloud.framework.account;

import com.lornelia.cloud.util.PartnerHelper;

/**
 * Values the account requests carry besides their own fields.
 */
public class AccountRepository {

    /**
     * The "extra" field of the SMS code request: the encoded partner information (the same
     * param_pub the login request carries).
     */
    public static String getExtraParam() {
        return PartnerHelper.getEncodedPartnerInfo();
    }
}
