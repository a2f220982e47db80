package com.lornelia.cloud.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.core.common.component.dialoglayer.QueuePageLayer;
import com.lornelia.cloud.util.AppConstants;

/**
 * The in-app queue box: the queue page layer (QueuePageLayer: the place in the queue, the member,
 * accelerator-card or normal queue, the recharge entry that opens the recharge page, and "cancel
 * queue", which reports action 2) and "minimize", which closes the box and reports action 1 (the
 * queue goes on in the floating ball). Back and outside taps do not close it.
 */
public class FloatDialog extends Dialog {

    /** Told which button was pressed: 1 minimize, 2 cancel the queue. */
    public interface OnActionListener {
        void onAction(int type);
    }

    public static final int ACTION_MINIMIZE = 1;
    public static final int ACTION_CANCEL = 2;

    private final QueuePageLayer queuePageLayer;
    private OnActionListener onActionListener;

    public FloatDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, padding);

        queuePageLayer = new QueuePageLayer(activity);
        queuePageLayer.setOnQueuePageEventListener(new QueuePageLayer.OnQueuePageEventListener() {
            @Override
            public void onRechargeClick() {
                WebViewActivity.startActivity(activity, activity.getString(R.string.charge), AppConstants.rechargeRestructionUrl);
            }

            @Override
            public void onCancelClick() {
                notifyAction(ACTION_CANCEL);
            }
        });
        root.addView(queuePageLayer, new LinearLayout.LayoutParams(dp(260), LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView minimize = text(activity, 15, "#FF3781FF");
        minimize.setId(R.id.tv_queue_page_minimize);
        minimize.setText(R.string.queue_page_minimize);
        minimize.setOnClickListener(v -> {
            dismiss();
            notifyAction(ACTION_MINIMIZE);
        });
        root.addView(minimize, new LinearLayout.LayoutParams(dp(260), dp(44)));

        setContentView(root);
        setQueueIndex("0");
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    /** The place in the queue, e.g. "12". */
    public void setQueueIndex(String queueIndex) {
        queuePageLayer.setQueueNumber(queueIndex == null ? "0" : queueIndex);
    }

    /** A card of this type (1: accelerator card) queues in the card queue, without the recharge entry. */
    public void setCardType(int cardType) {
        queuePageLayer.setSecondsIntoRechargeVis(cardType);
    }

    /** The member or the normal queue (QueuePageLayer reads the member state itself). */
    public void setVip(boolean vip) {
        queuePageLayer.setQueueOrFreeQueueVis(vip);
    }

    private void notifyAction(int type) {
        if (onActionListener != null) {
            onActionListener.onAction(type);
        }
    }

    private TextView text(Activity activity, int sp, String color) {
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(6), 0, dp(6));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
