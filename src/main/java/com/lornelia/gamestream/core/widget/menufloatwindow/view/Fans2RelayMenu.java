/*
 * Builds a floating-menu panel of seven item rows and routes each tap. Six rows first call
 * resetWindowSwitch and then the matching FloatMenuCallback method to open another panel. The
 * window-switch row instead reports its current held state through settingListener.setFlags and
 * then marks itself held. The windowSwitchHolded flag links these paths: once set, the next tap on
 * any other row releases it through setFlags(false, true) before that row's panel opens.
 * setOnSettingMenuListener must be called before the window-switch row is tapped, because onClick
 * uses the listener there without a null check.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * FANS菜单
 */
public class Fans2RelayMenu extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "Fans2RelayMenu";

    private final FloatMenuCallback callback;
    private final Context context;

    private SettingMenuListener settingListener;
    /**
     * True after the window-switch row has been tapped. It is cleared only by resetWindowSwitch or
     * by setIsWindowSwitchHolded.
     */
    private boolean windowSwitchHolded = false;

    public Fans2RelayMenu(Context context, FloatMenuCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_relay_fans2, this, true);

        // Each view is cast to SimpleItemView, so every one of these ids must belong to a
        // SimpleItemView in the layout or a ClassCastException is thrown here.
        RelativeLayout btnVoiceBlack = (SimpleItemView) findViewById(R.id.voice_black);
        RelativeLayout btnIntelligentAssitant = (SimpleItemView) findViewById(R.id.smart_keyboard);
        RelativeLayout btnBodyFeelAssist = (SimpleItemView) findViewById(R.id.bodyfeel_assist);
        RelativeLayout btnBodyFeelSensitive = (SimpleItemView) findViewById(R.id.bodyfeel_sensitive);
        RelativeLayout btnMouseSpeed = (SimpleItemView) findViewById(R.id.mouse_speed);
        RelativeLayout btnPressVibration = (SimpleItemView) findViewById(R.id.press_vibration);
        RelativeLayout btnWindowSwitch = (SimpleItemView) findViewById(R.id.window_switch);

        btnVoiceBlack.setOnClickListener(this);
        btnIntelligentAssitant.setOnClickListener(this);
        btnBodyFeelAssist.setOnClickListener(this);
        btnBodyFeelSensitive.setOnClickListener(this);
        btnMouseSpeed.setOnClickListener(this);
        btnPressVibration.setOnClickListener(this);
        btnWindowSwitch.setOnClickListener(this);
    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.smart_keyboard) {
            // Releasing a held window switch before opening another panel keeps the listener's
            // flags from staying set while a different panel is shown.
            resetWindowSwitch();
            callback.onShowSmartKeyboard();
        } else if (vId == R.id.voice_black) {
            resetWindowSwitch();
            callback.onShowVoiceBlack();
        } else if (vId == R.id.mouse_speed) {
            resetWindowSwitch();
            callback.onShowMouseSpeed();
        } else if (vId == R.id.bodyfeel_assist) {
            resetWindowSwitch();
            callback.onShowBodyFeelAssist();
        } else if (vId == R.id.bodyfeel_sensitive) {
            resetWindowSwitch();
            callback.onShowBodyFeelSensitive();
        } else if (vId == R.id.press_vibration) {
            resetWindowSwitch();
            callback.onShowPressVibration();
        } else if (vId == R.id.window_switch) {
            // The first argument is the state before this tap. The first tap sends setFlags(false,
            // false), and every later tap sends setFlags(true, false), because only
            // resetWindowSwitch clears the flag.
            settingListener.setFlags(windowSwitchHolded, false);
            windowSwitchHolded = true;
        }
    }


    public void setIsWindowSwitchHolded(boolean windowSwitchHolded) {
        this.windowSwitchHolded = windowSwitchHolded;
    }

    public boolean getIsWindowSwitchHolded() {
        return windowSwitchHolded;
    }

    /**
     * This does nothing unless a listener is set and the switch is held. The flag is cleared
     * before setFlags(false, true), so repeated calls notify the listener only once per hold.
     */
    public void resetWindowSwitch() {
        if (settingListener != null && windowSwitchHolded) {
            windowSwitchHolded = false;
            settingListener.setFlags(false, true);
        }
    }
}
