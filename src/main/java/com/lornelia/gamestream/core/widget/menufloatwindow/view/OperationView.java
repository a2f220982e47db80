/*
 * Builds the operation page of the floating menu, a list of items that either act directly or open
 * a sub-page. The keyboard items call SettingMenuListener.onShow or onHide and send a tracking
 * event. The point mode, touch left/right, mouse speed, press vibration and net mode items ask
 * FloatMenuCallback to show the matching view. Two items are hidden based on static
 * GameStreamActivity flags read when the view is built.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class OperationView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "OperationView";
    private final Context context;
    private final FloatMenuCallback menuFloatListener;
    private SettingMenuListener settingMenuListener;

    public OperationView(Context context, FloatMenuCallback menuFloatListener) {
        super(context);
        this.context = context;
        this.menuFloatListener = menuFloatListener;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_operation, this, true);
        // Each item is cast to SimpleItemView and held as a RelativeLayout, so the layout must
        // declare these ids as SimpleItemView or the cast throws ClassCastException.
        RelativeLayout gameKeyboard = (SimpleItemView) findViewById(R.id.game_keyboard);
        RelativeLayout textKeyboard = (SimpleItemView) findViewById(R.id.text_keyboard);
        RelativeLayout pointMode = (SimpleItemView) findViewById(R.id.point_mode);
        RelativeLayout touchLeftright = (SimpleItemView) findViewById(R.id.touch_leftright);
        RelativeLayout mouseSpeed = (SimpleItemView) findViewById(R.id.mouse_speed);
        RelativeLayout pressVibration = (SimpleItemView) findViewById(R.id.press_vibration);

        RelativeLayout netMode = (SimpleItemView) findViewById(R.id.net_mode);

        // Both flags are read only here, during construction, so a later change to isLocalMode or
        // isConnected does not update an existing view.
        if(GameStreamActivity.isLocalMode){
            netMode.setVisibility(GONE);
        }else {
            netMode.setVisibility(VISIBLE);
        }
        if(GameStreamActivity.isConnected){
            gameKeyboard.setVisibility(GONE);
        }else {
            gameKeyboard.setVisibility(VISIBLE);
        }
        // Hidden items still get listeners, but a GONE view receives no clicks.
        netMode.setOnClickListener(this);
        gameKeyboard.setOnClickListener(this);
        textKeyboard.setOnClickListener(this);
        pointMode.setOnClickListener(this);
        touchLeftright.setOnClickListener(this);
        mouseSpeed.setOnClickListener(this);
        pressVibration.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.game_keyboard) {
            // settingMenuListener has no null check, so it must be set before either keyboard item
            // is clicked. Tracking sends the page label, an empty detail and code 100 or 101.
            settingMenuListener.onShow();
            TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_operation), "", "100");
        } else if (id == R.id.text_keyboard) {
            settingMenuListener.onHide();
            TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_operation), "", "101");
        } else if (id == R.id.point_mode) {
            // These items only navigate. menuFloatListener is fixed at construction and never
            // null-checked.
            menuFloatListener.onShowMouseMode();
        } else if (id == R.id.touch_leftright) {
            menuFloatListener.onShowTouchLeftRight();
        } else if (id == R.id.mouse_speed) {
            menuFloatListener.onShowMouseSpeed();
        } else if (id == R.id.press_vibration) {
            menuFloatListener.onShowPressVibration();
        } else if (id == R.id.net_mode) {
            menuFloatListener.onShowNetMode();
        }
    }

    /**
     * Needed only by the two keyboard items; the navigation items work without it.
     */
    public void setOnSettingMenuListener(SettingMenuListener listener) {
        settingMenuListener = listener;
    }


}
