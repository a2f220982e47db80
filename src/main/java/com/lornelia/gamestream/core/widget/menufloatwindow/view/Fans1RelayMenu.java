/*
 * Shows the relay menu from layout dl_menu_relay_fans1 and forwards taps on its eight entries to
 * the three listeners it holds. Leave goes to the BottomBarListener. The game and text keyboard
 * entries call onShow and onHide on the SettingMenuListener, and the rest call the
 * FloatMenuCallback. The SettingMenuListener arrives later through setOnSettingMenuListener and
 * must be set before a keyboard entry is tapped, because onClick calls it without a null check.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView;
import com.lornelia.gamestream.core.widget.menufloatwindow.BottomBarListener;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class Fans1RelayMenu extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "Fans1RelayMenu";

    private final Context context;
    private final FloatMenuCallback menuListener;
    private final BottomBarListener relayListener;
    /**
     * Not set by the constructor; it stays null until setOnSettingMenuListener is called.
     */
    private SettingMenuListener settingMenuListener;

    public Fans1RelayMenu(Context context, FloatMenuCallback menuListener, BottomBarListener relayListener) {
        super(context);
        this.context = context;
        this.menuListener = menuListener;
        this.relayListener = relayListener;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_relay_fans1, this, true);

        // Each lookup is cast to SimpleItemView, so the layout must declare these ids with that
        // type or the cast throws a ClassCastException; the views are used only to attach this
        // click listener.
        RelativeLayout leaveView = (SimpleItemView) findViewById(R.id.relay_leave);
        RelativeLayout gameKeyboardView = (SimpleItemView) findViewById(R.id.game_keyboard);
        RelativeLayout textKeyboardView = (SimpleItemView) findViewById(R.id.text_keyboard);
        RelativeLayout pointModeView = (SimpleItemView) findViewById(R.id.point_mode);
        RelativeLayout pictureQualityView = (SimpleItemView) findViewById(R.id.picturequality_selection);
        RelativeLayout fullscreenDisplayView = (SimpleItemView) findViewById(R.id.fullscreen_display);
        RelativeLayout gameTouchLFView = (SimpleItemView) findViewById(R.id.game_touch_lf);
        RelativeLayout realtimeMonitorView = (SimpleItemView) findViewById(R.id.realtime_monitor);

        leaveView.setOnClickListener(this);
        gameKeyboardView.setOnClickListener(this);
        textKeyboardView.setOnClickListener(this);
        pointModeView.setOnClickListener(this);
        gameTouchLFView.setOnClickListener(this);
        pictureQualityView.setOnClickListener(this);
        fullscreenDisplayView.setOnClickListener(this);
        realtimeMonitorView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not matched below are ignored.
        int id = view.getId();
        if (id == R.id.relay_leave) {
            relayListener.onLeave();
        } else if (id == R.id.game_keyboard) {//游戏键盘
            // The game keyboard entry calls onShow and the text keyboard entry calls onHide on the
            // same listener.
            settingMenuListener.onShow();
        } else if (id == R.id.text_keyboard) {//文本键盘
            settingMenuListener.onHide();
        } else if (id == R.id.point_mode) {//指点模式
            menuListener.onShowMouseMode();
        } else if (id == R.id.picturequality_selection) {//画质选择
            menuListener.onShowPictureQuality();
        } else if (id == R.id.fullscreen_display) {//全屏显示
            menuListener.onShowFullScreenDisplay();
        } else if (id == R.id.game_touch_lf) {//滑动点击
            menuListener.onShowTouchLeftRight();
        } else if (id == R.id.realtime_monitor) {//实时监听
            menuListener.onShowRealTimeMonitor();
        }
    }

    /**
     * Replaces any earlier listener; it must be set before either keyboard entry is tapped.
     */
    public void setOnSettingMenuListener(SettingMenuListener listener) {
        settingMenuListener = listener;
    }
}
