/*
 * Shows a draggable queue bubble with an icon, a VIP hint line and the queue number. It reuses the
 * base window for placement and visibility. onTouch splits gestures into drags and short taps, and
 * a tap runs onIconClick, which callers can replace. refresh re-adds the window and redraws all
 * three parts from stored preferences, login authority and queueNumber, while setQueueNumber and
 * setVipText each update a single part.
 */
package com.lornelia.cloud.app.queuefloating;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.splash.SplashActivity;
import com.lornelia.cloud.helpers.ActivityLifecycleManager;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.dlbaselib.util.ScreenUtils;
import com.lornelia.gamestream.core.loader.DLImageLoader;

/**
 * <pre>
 *     desc  : 排队等待界面的悬浮框类
 * </pre>
 */
public class QueueFloatingWindow extends BaseFloatingWindow implements View.OnTouchListener {

    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;

    private long downTime;
    /**
     * Set after super(), since initViews runs inside the base constructor; no touch can arrive
     * before then.
     */
    private final int clickSlop;

    private ImageView iconView;
    private TextView vipText;
    private TextView queueNumText;
    private int limitY;

    /**
     * Kept so refresh can redraw the last number given to setQueueNumber.
     */
    private String queueNumber = "1";

    public QueueFloatingWindow(Context context) {
        super(context);
        clickSlop = context.getResources().getDimensionPixelOffset(R.dimen.px10);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dl_queue_floating;
    }

    @Override
    protected void initViews() {
        // The status bar height caps how high dragBy can move the bubble.
        limitY = ScreenUtils.getStatusBarHeight(context);
        View layout = findView(R.id.dl_queue_floating_layout);
        iconView = findView(R.id.dl_queue_floating_icon);
        vipText = findView(R.id.dl_queue_floating_vip);
        queueNumText = findView(R.id.dl_queue_floating_num);

        layout.setOnTouchListener(this);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * An empty URL loads the default queue icon. VIP and non-VIP users get different tip strings,
     * each followed by the same right hint.
     */
    private void bindContent(String iconUrl, boolean isVip, String queueNum) {
        // 头像
        if (!TextUtils.isEmpty(iconUrl)) {
            DLImageLoader.getInstance().displayImage(iconView, iconUrl);
        } else {
            DLImageLoader.getInstance().displayImage(iconView, R.mipmap.floating_queue_default_icon);
        }
        // VIP
        if (isVip){
            vipText.setText(context.getString(R.string.queue_vip_tip) + context.getString(R.string.wait_vip_right_hint));
        } else {
            vipText.setText(context.getString(R.string.queue_not_vip) + context.getString(R.string.wait_vip_right_hint));
        }
        // 排队号
        queueNumText.setText(queueNum);
    }

    /**
     * Default tap action: from the background, the app is launched through SplashActivity and the
     * manager is told to resume later. In the foreground, the queue restarts at once.
     */
    private View.OnClickListener onIconClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (ActivityLifecycleManager.getInstance().isInBackground()) {
                String action = "android.intent.action.MAIN";
                Intent intent = new Intent(AppInfo.getContext(), SplashActivity.class);
                intent.setAction(action);
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(AppInfo.getContext(), 0 , intent, 0);
                try {
                    pendingIntent.send();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                QueueFloatingManager.getInstance().setResumePending(true);
            } else {
                QueueFloatingManager.getInstance().restartQueue();
            }
        }
    };

    /**
     * Replaces the tap action; passing null disables taps while drags still work.
     */
    public void setOnIconClickListener(View.OnClickListener l){
        onIconClick = l;
    }

    @Override
    protected boolean isAttached() {
        return super.isAttached();
    }

    @Override
    public void refresh() {
        super.refresh();

        // Reads the icon URL and VIP authority on every refresh, so changes show after the next
        // call.
        String iconUrl = AppPrefs.getPrefFrom(context, "key_cur_queue_icon", "");
        boolean isVip = LoginManager.isHaveAuthority();
        bindContent(iconUrl, isVip, queueNumber);
    }

    /**
     * Follows the same gesture rules as the game bubble: deltas from the previous event drive
     * dragBy, and a tap needs UP within clickSlop of the down point on both axes in under 500 ms.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = (int) (rawX - lastRawX);
                int dy = (int) (rawY - lastRawY);
                lastRawX = rawX;
                lastRawY = rawY;
                dragBy(dx, dy, limitY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragBy((int) (rawX - lastRawX), (int) (rawY - lastRawY), limitY);
                // 点击事件
                if (action == MotionEvent.ACTION_UP
                        && (Math.abs(rawX - downRawX) < clickSlop) && (Math.abs(rawY - downRawY) < clickSlop)
                        && (System.currentTimeMillis() - downTime < 500)
                        && onIconClick != null){
                    onIconClick.onClick(v);
                }

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shows the number as given, without the position wording used by the game bubble.
     */
    public void setQueueNumber(String queueNumber) {
        this.queueNumber = queueNumber;
        queueNumText.setText(queueNumber);
    }

    /**
     * Updates only the VIP line, with the same strings bindContent uses.
     */
    public void setVipText(boolean isVip) {
        if (isVip){
            vipText.setText(context.getString(R.string.queue_vip_tip) + context.getString(R.string.wait_vip_right_hint));
        } else {
            vipText.setText(context.getString(R.string.queue_not_vip) + context.getString(R.string.wait_vip_right_hint));
        }
    }

}
