package com.lornelia.cloud.wiget.dialog;

import android.content.Context;

import com.lornelia.cloud.R;

/**
 * Shown after a game is reserved: the reservation succeeded, and notifications should be on to
 * hear when it opens.
 */
public class OrderNotificationDialog extends NotificationGuideDialog {

    public OrderNotificationDialog(Context context) {
        super(context);
    }

    @Override
    protected int getTitleRes() {
        return R.string.cloudui_order_success;
    }
}
