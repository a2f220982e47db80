/*
 * Shows the draggable bubble in queue mode (0, showing the queue position) or game mode (1,
 * showing an in-game label). FloatingService creates it and drives it through setState,
 * setQueueNumber, refreshIcon and the inherited show, hide and startBlink. onTouch turns raw touch
 * events into dragBy calls and short taps, and taps go to onIconClick to resume the queue or
 * reconnect the game. The close button goes to onClick, which in queue mode asks whether to cancel
 * the queue and in game mode resumes the floating connection. mode and queueNumber are the shared
 * state that both text paths read.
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

import androidx.core.content.ContextCompat;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.connect.ConnectApi;
import com.lornelia.cloud.app.splash.SplashActivity;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.helpers.ActivityLifecycleManager;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.data.callback.CancelQueueCallback;
import com.lornelia.cloud.event.QueueCancelledEvent;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.dlbaselib.util.ScreenUtils;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * <pre>
 *     desc  : 游戏串流界面的悬浮框样式
 * </pre>
 */
public class GameFloatingWindow extends BaseFloatingWindow implements View.OnTouchListener, View.OnClickListener {

    /**
     * Preference key of the product code used when a tap reconnects to the game.
     */
    public final static String PRODUCT_CODE_KEY = "my_current_product_code";
    public final static String KEY_FLOATING_C_ID = "KEY_FLOATING_C_ID";
    public final static String KEY_FLOATING_C_TYPE = "KEY_FLOATING_C_TYPE";
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;

    private long downTime;
    /**
     * Assigned after super() returns, because the base constructor runs initViews first. The view
     * is not in a window until show, so this is set before any touch arrives.
     */
    private final int clickSlop;

    private CircleImageView gameIcon;
    private TextView floatingText;
    private ImageView closeButton;
    /**
     * Status bar height, set in initViews; dragBy keeps the bubble's top no higher than this.
     */
    private int limitY;

    /** 0: 排队中 1：游戏中 */
    private int mode = 0;

    private String queueNumber = "1";

    private HintDialog cancelDialog;

    private CancelQueueCallback queueCallback;
    private String memberLevel;

    /**
     * Created on the first cancel request and then reused, as is queueCallback.
     */
    private ConnectApi queueApi;

    public GameFloatingWindow(Context context) {
        super(context);
        clickSlop = context.getResources().getDimensionPixelOffset(R.dimen.px10);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dl_floating_new;
    }

    @Override
    protected void initViews() {
        // Runs inside the base constructor. The fields set here have no initializers, so the
        // subclass's own field setup does not reset them.
        limitY = ScreenUtils.getStatusBarHeight(context);
        gameIcon = findView(R.id.iv_game);
        closeButton = findView(R.id.iv_close);
        floatingText = findView(R.id.tv_floating);

        View layout = findView(R.id.dl_queue_floating_layout);
        // Falls back to the default drawable when no image URL is stored.
        if (TextUtils.isEmpty(AppPrefs.getPref("KEY_FLOATING_IMG_URL", ""))) {
            GlideUtils.loadAutoPlaceholder(context, ContextCompat.getDrawable(context, R.mipmap.voice_default_1), gameIcon);
        } else {
            GlideUtils.loadAutoPlaceholder(context, AppPrefs.getPref("KEY_FLOATING_IMG_URL", ""), gameIcon);
        }
        closeButton.setOnClickListener(this);
        layout.setOnTouchListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean isAttached() {
        return super.isAttached();
    }

    /**
     * Re-adds the window at the stored position (a no-op when already attached), then redraws the
     * icon and text from the current mode and queueNumber.
     */
    @Override
    public void refresh() {
        super.refresh();

        String iconUrl = AppPrefs.getPrefFrom(context, "key_cur_queue_icon", "");
        updateText(iconUrl, queueNumber);
    }

    /**
     * Reapplies visibility at once and defers the image load with post, so it runs on the view's
     * UI thread after pending work.
     */
    public void refreshIcon() {
        updateVisibility();
        gameIcon.post(new Runnable() {
            @Override
            public void run() {
                GlideUtils.loadAutoPlaceholder(context, AppPrefs.getPref("KEY_FLOATING_IMG_URL", ""), gameIcon);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener; the bubble body is handled in
        // onTouch.
        if (v.equals(closeButton)) {
            // 退出排队等待
            if (mode == 0) {
                // open app
                if (ActivityLifecycleManager.getInstance().isInBackground()) {
                    String action = "android.intent.action.MAIN";
                    Intent intent = new Intent(AppInfo.getContext(), SplashActivity.class);
                    intent.setAction(action);
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(AppInfo.getContext(), 0, intent, 0);
                    try {
                        pendingIntent.send();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog needs a live activity; without one, the tap ends here after the
                // launch attempt.
                if (ActivityStack.getInstance().getCurrentActivity() == null){
                    return;
                }
                cancelDialog = new HintDialog(ActivityStack.getInstance().getCurrentActivity());
                // Any memberLevel other than "0", null included, gets the member wording.
                cancelDialog.setContentText(!"0".equals(memberLevel)? "确定要取消排队吗？会员等级越高，排队越快哦" : "确定要取消排队吗？成为会员即可享受会员特权，排队更快哦");
                cancelDialog.setButtonTexts("退出排队", !"0".equals(memberLevel)? "提升会员等级" : "开通会员");
                cancelDialog.setRightButtonColor(ContextCompat.getColor(ActivityStack.getInstance().getCurrentActivity(), R.color.cl_ff9914));
                cancelDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                    @Override
                    public void onHintBtnClicked(int id) {
                        // Button 2 opens the recharge page. Button 1 sends the cancel request and
                        // stops the local queue at once, without waiting for the server reply.
                        if (id == 2) {
                            WebViewActivity.startActivity(ActivityStack.getInstance().getCurrentActivity(), ResourceUtils.getFormattedString(R.string.charge, new Object[0]), AppConstants.rechargeRestructionUrl);
                        } else if (id == 1) {
                            requestQueue();
                            QueueFloatingManager.getInstance().stopQueue();
                        }
                    }
                });
                cancelDialog.show();
            } else {
                // open game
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
                }
                // Game mode: after the same background launch, the floating connection is resumed
                // with the current activity.
                ServiceHelper.getInstance().resumeFloatingConnection(ActivityStack.getInstance().getCurrentActivity());
            }
        }
    }

    /**
     * Consumes every event so the layout receives the whole gesture. DOWN records the start point
     * and time, each MOVE drags by the delta since the previous event, and UP or CANCEL applies
     * the last delta.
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

    private final View.OnClickListener onIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps within the throttle window are dropped.
            if (ActionThrottle.isLongTapBFrequent()){
                return;
            }
            if (mode == 0) {
                // Queue mode: from the background, the app is launched and the manager is told to
                // resume later. In the foreground, the queue restarts with the saved VIP level.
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
                    QueueFloatingManager.getInstance().restartQueueWithSavedVip();
                }
            } else {
                // 回到游戏流界面
                if (ActivityStack.getInstance().getCurrentActivity() != null) {
                    ServiceHelper.getInstance().connect(ActivityStack.getInstance().getCurrentActivity(), AppPrefs.getPref(PRODUCT_CODE_KEY, ""));
                }
            }
        }
    };

    /**
     * refresh runs before mode changes, so the final updateText is the one that uses the new mode.
     * Going from 0 to 1 with queueNumber 5, refresh writes 第5位 and then updateText writes 游戏中.
     */
    public void setState(int state, String memberLevel){
        refresh();
        this.mode = state;
        this.memberLevel = memberLevel;

        String iconUrl = AppPrefs.getPrefFrom(context, "key_cur_queue_icon", "");
        updateText(iconUrl, queueNumber);
    }

    /**
     * The icon is replaced only when a URL is given. The text depends on the mode field, not on a
     * parameter.
     */
    private void updateText(String iconUrl, String queueNum) {
        // 头像
        if (!TextUtils.isEmpty(iconUrl)) {
            DLImageLoader.getInstance().displayImage(gameIcon, iconUrl);
        }
        String text = mode == 0 ? "第" + queueNum + "位" : "游戏中.";
        floatingText.setText(text);
    }
    /**
     * Writes queue-style text whatever the mode, and keeps the number for later redraws by refresh
     * and setState.
     */
    public void setQueueNumber(String queueNumber) {
        updateVisibility();
        this.queueNumber = queueNumber;
        floatingText.setText("第" + this.queueNumber + "位");

    }
    /**
     * The cancel request uses the stored rent flag. On success, QueueCancelledEvent is posted and
     * a toast shown, both only when a current activity exists. On failure, a toast and an error
     * report are made.
     */
    private void requestQueue() {
        if (queueApi == null){
            queueApi = new ConnectApi();
        }
        if (queueCallback == null){
            queueCallback = new CancelQueueCallback() {
                @Override
                public void onFail(boolean isRent, String msg) {
                    if (ActivityStack.getInstance().getCurrentActivity() != null){
                        ToastUtil.getInstance().show(ActivityStack.getInstance().getCurrentActivity().getString(R.string.wait_cancel_fail));
                    }

                    StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.wait_in_line, new Object[0]), "", AppInfo.getContext().getString(R.string.wait_cancel_fail));
                }

                @Override
                public void onSuccess(String isRent) {
                    if (ActivityStack.getInstance().getCurrentActivity() != null) {
                        RxBus.getInstance().post(new QueueCancelledEvent());
                        ToastUtil.getInstance().show(ActivityStack.getInstance().getCurrentActivity().getString(R.string.wait_cancel_succ));
                    }
                }
            };
        }
        queueApi.cancelQueue(null, AppPrefs.getPref("key_queue_is_rent_number", false), queueCallback);
    }
}
