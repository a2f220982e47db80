/*
 * A floating-menu panel with a back button and one switch that turns press vibration on or off.
 * setFrom stores the tracking source and sets the switch from the key_enable_vibrate preference,
 * read from SPControllerLocal in local mode and from SPController otherwise. Toggles made by the
 * user are passed to the setting listener's setVisible and tracked.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class PressVibrationView extends LinearLayout implements OnClickListener {

    private static final String TAG = PressVibrationView.class.getSimpleName();

    private final Context context;
    private final FloatMenuCallback menuController;
    private SettingMenuListener settingListener;
    private Switch pressSwitch;
    private String from;

    public PressVibrationView(Context context, FloatMenuCallback menuController) {
        super(context);
        this.context = context;
        this.menuController = menuController;
        initViews();
    }

    /**
     * Only the back button is registered here; it returns to the main menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_return) {
            menuController.onBackToMain();
        }
    }

    public void setFrom(String from) {
        this.from = from;

        boolean isCheck = false;
        if (GameStreamActivity.isLocalMode) {
            isCheck = SPControllerLocal.getInstance( ).getBooleanValue("key_enable_vibrate", false);
        } else {
            isCheck = SPController.getInstance().getBooleanValue("key_enable_vibrate", false);
        }

        // Setting the switch in code fires the change listener, which returns early because the
        // switch is not pressed, so syncing from the preference is neither forwarded nor tracked.
        pressSwitch.setChecked(isCheck);

    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_pressvibration, this, true);
        View backView = findViewById(R.id.btn_return);
        pressSwitch = (Switch) findViewById(R.id.dl_switch);

        backView.setOnClickListener(this);
        pressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed tells a touch from a programmatic setChecked; only touches go on.
                if (!buttonView.isPressed()) {
                    return;
                }
                // A touch calls settingListener directly, so setOnSettingMenuListener must have
                // run before the user can toggle.
                settingListener.setVisible(isChecked);
                // Tracked with from, an open or close label chosen by the new state, and the code
                // "114".
                TrackUtil.trackControlPannel(from, isChecked ? getResources().getString(R.string.dl_menu_statistics_open) : getResources().getString(R.string.dl_menu_statistics_close), "114");
            }
        });
    }


}
