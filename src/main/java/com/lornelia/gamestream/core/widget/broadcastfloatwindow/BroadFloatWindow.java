/*
 * Expanded floating control panel for a live broadcast, shown over the game stream. The
 * constructor reads the alpha level and lock state from one of two preference stores, chosen by
 * GameStreamActivity.isLocalMode, and registers with EventBus before it inflates the layout. Each
 * icon tap flips a field, swaps the icon image and reports the new value to
 * BroadcastControlListener, while the close tap goes to FloatWindowListener. Main-thread EventBus
 * subscribers refill the message box and redraw the live icon until onDetachedFromWindow
 * unregisters them. setListeners must run before the first tap, because onClick calls both
 * listeners directly.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.DlLiveStateBean;
import com.lornelia.gamestream.core.bean.LiveBroadcastAction;
import com.lornelia.gamestream.core.bean.LiveBroadcastSendMsg;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.task.AudioEncoder;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;

public class BroadFloatWindow extends FrameLayout implements View.OnClickListener, ActionListener, SendResultListener {
    private static final String TAG = "BroadFloatWindow";
    /**
     * Relay states compared against getRelayState(): RELAY_NONE hides the relay icon and gives a
     * 200dp panel, while any other value shows the icon and gives 234dp.
     */
    private static final int RELAY_NONE = -1;
    private static final int RELAY_IDLE = 0;
    private static final int RELAY_STARTED = 1;

    private final Context context;
    private ImageView liveIcon, voiceIcon, relayIcon,
            bulbIcon, homeIcon;
    private boolean liveStarted;//直播是否开启
    private boolean voiceMuted;//是否静音
    private boolean locked;//是否锁定
    private ImageView lockIcon;
    private int alphaDegree = 0;//动态背景的透明度
    private EditText msgEdit;
    private TextView sendButton;
    private boolean homeState = false;
    private DlLiveChatControlView liveChatControl;
    private BroadcastControlListener controlListener;//直播控制回调
    private FloatWindowListener windowListener;

    public BroadFloatWindow(Context context) {
        this(context, null);
    }

    public BroadFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The same key is read from whichever store is active, with a default of 0. The bulb tap
        // then cycles this value through 0 to 3.
        if (GameStreamActivity.isLocalMode) {
            alphaDegree = SPControllerLocal.getInstance().getIntValue("key_live_float_alpha_degree", 0);
        } else {
            alphaDegree = SPController.getInstance().getIntValue("key_live_float_alpha_degree", 0);
        }
        // liveStarted still holds its default false during construction, so this branch runs: the
        // lock resets to false and false is written back to the active store.
        if (!liveStarted) {
            locked = false;
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setBooleanValue("key_live_float_is_locked", false);
            } else {
                SPController.getInstance().setBooleanValue("key_live_float_is_locked", false);
            }
        } else {
            if (GameStreamActivity.isLocalMode) {
                locked = SPControllerLocal.getInstance().getBooleanValue("key_live_float_is_locked", false);
            } else {
                locked = SPController.getInstance().getBooleanValue("key_live_float_is_locked", false);
            }
        }
        // Registration happens in the constructor and is undone only in onDetachedFromWindow. A
        // window that is built but never attached and detached stays registered with the bus.
        EventBus.getDefault().register(this);
        initViews();
    }

    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    private void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.dl_broadcast_broadfloatwindow, this, true);
        LinearLayout broadContent = findViewById(R.id.broad_content);
        ImageView closeIcon = findViewById(R.id.broadcast_close);
        lockIcon = findViewById(R.id.broadcast_lock);
        liveIcon = findViewById(R.id.broadcast_live);
        voiceIcon = findViewById(R.id.broadcast_voice);
        relayIcon = findViewById(R.id.broadcast_relay);
        bulbIcon = findViewById(R.id.broadcast_bulb);
        homeIcon = findViewById(R.id.broadcast_home);
        liveChatControl = findViewById(R.id.dl_live_chat_control);
        msgEdit = findViewById(R.id.edt_msg);
        sendButton = findViewById(R.id.tv_send);

        // Each icon image is picked from the field's current value: locked comes from the
        // constructor, and liveStarted and voiceMuted are at their false defaults.
        DLImageLoader.getInstance().displayImage(lockIcon,
                locked ? R.mipmap.dl_broadcast_lock : R.mipmap.dl_broadcast_unlock);

        DLImageLoader.getInstance().displayImage(liveIcon,
                liveStarted ? R.mipmap.dl_broadcast_live_close : R.mipmap.dl_broadcast_live_open);
        DLImageLoader.getInstance().displayImage(voiceIcon,
                voiceMuted ? R.mipmap.dl_broadcast_voice_close : R.mipmap.dl_broadcast_voice_open);
        DLImageLoader.getInstance().displayImage(relayIcon,
                getRelayState() == RELAY_STARTED ? R.mipmap.dl_live_relay_start : R.mipmap.dl_live_relay_stop);
        // Only pushes the lock flag down to the chat control view, which has its own lock
        // handling.
        setIsLocked(locked);
        // getRelayState() returns RELAY_IDLE (0), so the relay icon is visible and the height
        // becomes dip2px(234). The cast requires broad_content's parent in the layout to be a
        // RelativeLayout.
        relayIcon.setVisibility(getRelayState() == RELAY_NONE ? GONE : VISIBLE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) broadContent.getLayoutParams();
        param.height = CommonUtils.dip2px(context, getRelayState() == RELAY_NONE ? 200f : 234f);
        broadContent.setLayoutParams(param);

        closeIcon.setOnClickListener(this);
        lockIcon.setOnClickListener(this);
        liveIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        relayIcon.setOnClickListener(this);
        bulbIcon.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // ACTION_DOWN sets the shared static UiEventKeys.editTouchFlag to 1. Returning false lets
        // the EditText still take focus and open the keyboard.
        msgEdit.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                UiEventKeys.editTouchFlag = 1;
            }
            return false;
        });
    }

    private void checkSendInput() {
        if (msgEdit.getText() != null && TextUtils.isEmpty(msgEdit.getText().toString())) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LiveBroadcastAction(LiveBroadcastAction liveBroadcastAction) {
        if (liveBroadcastAction.getAction() == 1) {
            checkSendInput();
        }
    }

    private int getRelayState() {
        return 0;
    }

    /**
     * onClick calls both listeners without null checks, so a tap that arrives before this call
     * throws a NullPointerException.
     */
    public void setListeners(BroadcastControlListener controlListener, FloatWindowListener windowListener) {
        this.controlListener = controlListener;
        this.windowListener = windowListener;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.broadcast_close) {
            windowListener.onFold();//收起逻辑
        } else if (id == R.id.broadcast_lock) {
            //解锁并展开如下控制按钮
            locked = !locked;
            DLImageLoader.getInstance().displayImage(lockIcon,
                    locked ? R.mipmap.dl_broadcast_lock : R.mipmap.dl_broadcast_unlock);
            liveIcon.setVisibility(locked ? GONE : VISIBLE);
            voiceIcon.setVisibility(locked ? GONE : VISIBLE);
            relayIcon.setVisibility(locked ? GONE : (getRelayState() == RELAY_NONE
                    ? GONE : VISIBLE));
            bulbIcon.setVisibility(locked ? GONE : VISIBLE);
            homeIcon.setVisibility(locked ? GONE : VISIBLE);
            controlListener.onLockChanged(locked);
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setBooleanValue("key_live_float_is_locked", locked);
            } else {
                SPController.getInstance().setBooleanValue("key_live_float_is_locked", locked);
            }
        } else if (id == R.id.broadcast_live) {
            // The flag flips first, so the icon and the listener both get the new value. While
            // live, the close image is shown.
            liveStarted = !liveStarted;
            DLImageLoader.getInstance().displayImage(liveIcon,
                    liveStarted ? R.mipmap.dl_broadcast_live_close : R.mipmap.dl_broadcast_live_open);
            controlListener.onLiveSwitched(liveStarted);
        } else if (id == R.id.broadcast_voice) {
            // Only unmuting checks the recording permission. If it is missing, a toast appears and
            // the method returns with voiceMuted unchanged. The cast needs the window to be built
            // with an Activity context.
            if (voiceMuted) {//取消静音前需检查录音权限
                if (!AudioEncoder.hasAudioPermission((Activity) context)) {
                    ToastHelper.getInstance().show(getContext(), getResources().getString(R.string.dl_no_audio_perimssion));
                    return;
                }
            }
            voiceMuted = !voiceMuted;
            DLImageLoader.getInstance().displayImage(voiceIcon,
                    voiceMuted ? R.mipmap.dl_broadcast_voice_close : R.mipmap.dl_broadcast_voice_open);
            // The new muted value is reported through onShowHostChanged.
            controlListener.onShowHostChanged(voiceMuted);
        } else if (id == R.id.broadcast_relay) {
            // 转播按钮暂无操作
        } else if (id == R.id.broadcast_bulb) {
            // Cycles 0, 1, 2, 3, 0: from 3 the increment gives 4, which is above 3, so the value
            // resets to 0. Nothing is saved here, so the stored value changes only if the
            // controller saves it.
            if (++alphaDegree > 3) alphaDegree = 0;
            controlListener.onAlphaDegreeChanged(alphaDegree);
        } else if (id == R.id.broadcast_home) {
            // homeState is never assigned after its initializer in this class, so false is passed.
            controlListener.onReturnRoom(homeState);
        } else if (id == R.id.tv_send) {
            checkSendInput();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the register call in the constructor.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards only to the chat control. The locked field, the icons and the saved value stay
     * unchanged.
     */
    public void setIsLocked(boolean isLocked) {
        liveChatControl.setIsLocked(isLocked);
    }

    public void setIsLongMoving(boolean isLongMoving) {
        liveChatControl.setIsLongMoving(isLongMoving);
    }

    /**
     * ClosedBroadFloatWindow.setIsUnfold maps the same flag the opposite way, so calling both with
     * one value shows exactly one of the two windows.
     */
    public void setIsUnfold(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("ResourceType")
    public void setLiveState(DlLiveStateBean liveStateBean) {
        DLImageLoader.getInstance().displayImage(liveIcon,
                liveStarted ? R.mipmap.dl_broadcast_live_close : R.mipmap.dl_broadcast_live_open);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSendMsg(LiveBroadcastSendMsg liveBroadcastSendMsg) {
        // Replaces whatever text is in the input box with the event's message.
        msgEdit.setText(liveBroadcastSendMsg.getMsg());
    }

    public boolean isLocked() {
        return locked;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onSendResult(boolean isSuccess, int relayState) {
        // relayState 1 stands for start and 2 for stop. On failure, the toast text is the fail-tip
        // format filled with the matching label, and any other value shows no toast. On success, 1
        // shows the start image and every other value shows the stop image.
        if (!isSuccess) {
            if (relayState == 1) {
                ToastHelper.getInstance().show(getContext(), String.format(getResources().getString(R.string.dl_menu_relay_fail_tips), getResources().getString(R.string.dl_menu_start_relay)));
            } else if (relayState == 2) {
                ToastHelper.getInstance().show(getContext(), String.format(getResources().getString(R.string.dl_menu_relay_fail_tips), getResources().getString(R.string.dl_menu_stop_relay)));
            }
            return;
        }
        DLImageLoader.getInstance().displayImage(relayIcon,
                relayState == 1 ? R.mipmap.dl_live_relay_start : R.mipmap.dl_live_relay_stop);

    }

    @Override
    public void onActionSelected(int action, String msg) {
        // Action 0 is treated as a successful send: the input is cleared and the keyboard is
        // hidden. Any other action only shows msg as a toast, and only when msg is non-empty.
        if (action == 0) {
            msgEdit.setText("");
            SoftKeyboardUtil.Companion.hideSoftInputKeyboard(sendButton);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.getInstance().show(msg);
            }

        }
    }
}
