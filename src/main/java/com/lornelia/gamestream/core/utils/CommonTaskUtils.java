package com.lornelia.gamestream.core.utils;

import android.app.Activity;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.task.DLInteractiveApp;

/**
 * 公共任务: opening the app's recharge page from the stream screen.
 */
public class CommonTaskUtils {

    /**
     * Opens the app's recharge page for the product.
     *
     * @param type        where the recharge starts ("4" renewal, "5" menu, "6" trial end, "7" ad,
     *                    "99" recharge page); passed on as the transaction type
     * @param productCode product being played
     * @param abPage      the A/B recharge page group
     */
    public static void doRecharge(Activity activity, String type, String productCode, String abPage) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DLInteractiveApp.getInstance().startRechargeActivity(activity.getString(R.string.dl_recharge_title),
                productCode, true, type, abPage);
    }

    /**
     * @param adShowing the recharge was started from the in-game ad (the caller's own state;
     *                  the page opened is the same)
     */
    public static void doRecharge(Activity activity, String type, String productCode, String abPage,
                                  boolean adShowing) {
        doRecharge(activity, type, productCode, abPage);
    }
}
