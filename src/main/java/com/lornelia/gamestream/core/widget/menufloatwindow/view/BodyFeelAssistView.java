/*
 * A floating-menu sub-panel where the user picks one of three modes and the choice goes to a
 * SettingMenuListener as a mode number. The number sent for the second and third buttons depends
 * on profileVariant: 2 and 3 when it is "1", otherwise 5 and 6. setFrom restores the checked
 * button from the int stored under key_gyroscope_mode. That value is read from the local or the
 * normal preference store, chosen by GameStreamActivity.isLocalMode. setOnSettingMenuListener must
 * be called before setProfile or any mode tap, because both call the listener directly.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * <p>
 * 功能描述：游戏内部悬浮窗菜单
 * </p>
 */

public class BodyFeelAssistView extends LinearLayout implements View.OnClickListener {


    private static final String TAG = "BodyFeelAssistView";

    private RadioButton mode1Button, mode2Button, mode3Button;

    /**
     * Source label passed to TrackUtil with each tracked tap; null until setFrom is called.
     */
    private String from;

    private final Context context;
    private String profileType = "1";
    /**
     * Both default to "1"; profileVariant decides whether the second and third buttons send 2/3 or
     * 5/6.
     */
    private String profileVariant = "1";
    private final FloatMenuCallback menuListener;
    private SettingMenuListener settingListener;

    public BodyFeelAssistView(Context context, FloatMenuCallback menuListener) {
        super(context);
        this.context = context;
        this.menuListener = menuListener;


        initViews();


    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_bodyfeelassist, this, true);
        View backView = findViewById(R.id.btn_return);

        // The radio buttons sit inside the R.id.modes container, so each is looked up within it.
        mode1Button = (RadioButton) findViewById(R.id.modes).findViewById(R.id.mode1);
        mode2Button = (RadioButton) findViewById(R.id.modes).findViewById(R.id.mode2);
        mode3Button = (RadioButton) findViewById(R.id.modes).findViewById(R.id.mode3);

        backView.setOnClickListener(this);
        mode1Button.setOnClickListener(this);
        mode2Button.setOnClickListener(this);
        mode3Button.setOnClickListener(this);

    }

    /**
     * Stores the profile, then pushes the saved mode to the listener so the host matches what is
     * stored. The saved mode defaults to 1 when the key is absent. The listener must already be
     * set.
     */
    public void setProfile(String profileType, String profileVariant) {
        this.profileType = profileType;
        this.profileVariant = profileVariant;
        int gyroscopeMode = GameStreamActivity.isLocalMode ? SPControllerLocal.getInstance().getIntValue("key_gyroscope_mode", 1) : SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        settingListener.setColor(gyroscopeMode);
    }

    @Override
    public void onClick(View v) {
        // Mode 1 is sent as is. For the other two buttons, the number is raised by 3 when
        // profileVariant is not "1"; for example, variant "2" with the third button sends 6. Only
        // mode 1 and the variant-"1" taps are tracked, each with code "117".
        int id = v.getId();
        if (id == R.id.btn_return) {
            menuListener.onBackToMain();
        } else if (id == R.id.mode1) {
            if (GameStreamActivity.isLocalMode) {
                settingListener.setColor(1);
            } else {
                settingListener.setColor(1);
            }
            TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_mode_close), "117");
        } else if (id == R.id.mode2) {
            if (profileVariant.equals("1")) {
                if (GameStreamActivity.isLocalMode) {
                    settingListener.setColor(2);
                } else {
                    settingListener.setColor(2);
                }
                TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_mode_one), "117");
            } else {
                if (GameStreamActivity.isLocalMode) {
                    settingListener.setColor(5);
                } else {
                    settingListener.setColor(5);
                }
            }
        } else if (id == R.id.mode3) {
            if (profileVariant.equals("1")) {
                if (GameStreamActivity.isLocalMode) {
                    settingListener.setColor(3);
                } else {
                    settingListener.setColor(3);
                }
                TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_mode_two), "117");
            } else {
                if (GameStreamActivity.isLocalMode) {
                    settingListener.setColor(6);
                } else {
                    settingListener.setColor(6);
                }
            }

        }

    }

    /**
     * Besides storing the label, this syncs the radio buttons, so it is the call that makes the
     * panel show the saved mode.
     */
    public void setFrom(String from) {
        this.from = from;
        refreshChecked();
    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }

    /**
     * Both variants of a choice map to the same button: a stored 2 or 5 checks the second button,
     * and 3 or 6 the third. Any other value, such as 4, leaves the current check unchanged.
     */
    private void refreshChecked() {
        int mode = GameStreamActivity.isLocalMode ? SPControllerLocal.getInstance().getIntValue("key_gyroscope_mode", 1) : SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        if (mode == 1 || mode == 1) {
            mode1Button.setChecked(true);
        } else if (mode == 2 || mode == 5 || mode == 2 || mode == 5) {
            mode2Button.setChecked(true);
        } else if (mode == 3 || mode == 6 || mode == 3 || mode == 6) {
            mode3Button.setChecked(true);
        }
    }
}
