package com.lornelia.cloud.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The in-app queue box: the place in the queue, a line for members (vip or card), and two
 * buttons. "Minimize" reports action 1 (the queue goes on in the floating ball), "cancel queue"
 * reports action 2. Back and outside taps do not close it.
 */
public class FloatDialog extends Dialog {

    /** Told which button was pressed: 1 minimize, 2 cancel the queue. */
    public interface OnActionListener {
        void onAction(int type);
    }

    public static final int ACTION_MINIMIZE = 1;
    public static final int ACTION_CANCEL = 2;

    private final TextView queueIndexView;
    private final TextView memberView;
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

        TextView title = text(activity, 17, "#FF333333");
        title.setText("排队中");
        root.addView(title);

        queueIndexView = text(activity, 15, "#FF3781FF");
        root.addView(queueIndexView);

        memberView = text(activity, 13, "#FFFF9914");
        root.addView(memberView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView minimize = text(activity, 15, "#FF3781FF");
        minimize.setText("最小化");
        minimize.setOnClickListener(v -> notifyAction(ACTION_MINIMIZE));
        TextView cancel = text(activity, 15, "#FF666666");
        cancel.setText("取消排队");
        cancel.setOnClickListener(v -> notifyAction(ACTION_CANCEL));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(minimize, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(dp(260), LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setQueueIndex("0");
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    /** The place in the queue, e.g. "12". */
    public void setQueueIndex(String queueIndex) {
        queueIndexView.setText("当前排队第 " + (queueIndex == null ? "0" : queueIndex) + " 位");
    }

    /** A member card of this type (1 is the only one shown) queues with priority. */
    public void setCardType(int cardType) {
        memberView.setText(cardType == 1 ? "会员卡优先排队中" : "");
    }

    public void setVip(boolean vip) {
        memberView.setText(vip ? "会员优先排队中" : "");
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
