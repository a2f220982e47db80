/*
 * Shows the function submenu of eight items. In local mode the voice and game-recovery items are
 * hidden when the view is built. Most taps open a panel through the matching FloatMenuCallback
 * method. The feedback item instead calls settingListener.onStart, so that listener must be set
 * before it is tapped. setBtnBodyFeelAssistVis shows or hides the two body-feel items together and
 * records the state that isBodyFeelAssistVisible returns.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * 功能 菜单
 */
public class FunctionView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FunctionView";

    private final FloatMenuCallback callback;
    private final Context context;

    private SettingMenuListener settingListener;


    /**
     * This flag starts false whatever the layout initially shows. Only setBtnBodyFeelAssistVis
     * changes it.
     */
    private boolean bodyFeelAssistVisible;

    /**
     * The two body-feel items are kept as fields because setBtnBodyFeelAssistVis changes their
     * visibility after construction.
     */
    SimpleItemView bodyFeelAssistView;
    SimpleItemView bodyFeelSensitiveView;

    public FunctionView(Context context, FloatMenuCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_function, this, true);

        RelativeLayout btnReSetRelay = (SimpleItemView) findViewById(R.id.game_recovery);
        bodyFeelAssistView = findViewById(R.id.bodyfeel_assist);
        bodyFeelSensitiveView = findViewById(R.id.bodyfeel_sensitive);
        RelativeLayout btnMonitor = (SimpleItemView) findViewById(R.id.realtime_monitor);
        RelativeLayout btnIntelligentAssitant = (SimpleItemView) findViewById(R.id.smart_keyboard);
        RelativeLayout btnVoiceBlack = (SimpleItemView) findViewById(R.id.voice_black);
        RelativeLayout btnShare = (SimpleItemView) findViewById(R.id.share);
        RelativeLayout btnFeedback = (SimpleItemView) findViewById(R.id.feedback_question);

        // The local-mode flag is read once here. Switching modes later does not change an existing
        // view.
        if (GameStreamActivity.isLocalMode) {
            btnVoiceBlack.setVisibility(GONE);
            btnReSetRelay.setVisibility(GONE);
        } else {
            btnVoiceBlack.setVisibility(VISIBLE);
            btnReSetRelay.setVisibility(VISIBLE);
        }

        btnReSetRelay.setOnClickListener(this);
        bodyFeelAssistView.setOnClickListener(this);
        bodyFeelSensitiveView.setOnClickListener(this);
        btnMonitor.setOnClickListener(this);
        btnIntelligentAssitant.setOnClickListener(this);
        btnVoiceBlack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
    }

    public boolean isBodyFeelAssistVisible() {
        return bodyFeelAssistVisible;
    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.game_recovery) {
            callback.onShowGameRecovery();
        } else if (vId == R.id.bodyfeel_assist) {
            callback.onShowBodyFeelAssist();
        } else if (vId == R.id.bodyfeel_sensitive) {
            callback.onShowBodyFeelSensitive();
        } else if (vId == R.id.realtime_monitor) {
            callback.onShowRealTimeMonitor();
        } else if (vId == R.id.smart_keyboard) {
            callback.onShowSmartKeyboard();
        } else if (vId == R.id.voice_black) {
            callback.onShowVoiceBlack();
        } else if (vId == R.id.share) {
            callback.onShowShare();
        } else if (vId == R.id.feedback_question) {
            // The feedback item goes to the setting listener rather than the menu callback. This
            // is the only place the listener is used.
            settingListener.onStart();
        }
    }

    /**
     * Both body-feel items always share one visibility. For example, false hides both with GONE
     * and makes isBodyFeelAssistVisible return false.
     */
    public void setBtnBodyFeelAssistVis(boolean isVisible) {
        bodyFeelAssistVisible = isVisible;
        if (isVisible) {
            bodyFeelAssistView.setVisibility(View.VISIBLE);
            bodyFeelSensitiveView.setVisibility(View.VISIBLE);
        } else {
            bodyFeelAssistView.setVisibility(View.GONE);
            bodyFeelSensitiveView.setVisibility(View.GONE);
        }
    }

}
