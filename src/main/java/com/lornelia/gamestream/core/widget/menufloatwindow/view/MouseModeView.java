/*
 * Lets the user switch between touch and mouse pointer modes from the floating menu. setFrom()
 * stores the tracking source and checks the radio button that matches the stored key_mouse_mode
 * flag. That flag is read from the local or remote preference store, depending on
 * GameStreamActivity.isLocalMode. A click on either mode updates the tip text and passes the
 * choice to SettingMenuListener.setActive. The gesture_tip item saves through the listener and
 * then re-reads the stored flag. Tracking events go out only when from is non-empty.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class MouseModeView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "PointModeView";
    private final Context context;
    private final FloatMenuCallback menuFloatListener;
    private TextView tipText;
    private SettingMenuListener settingMenuListener;
    private RadioButton touchModeButton;
    private RadioButton mouseModeButton;

    /**
     * Tracking source set by setFrom. When it is null or empty, clicks still work but send no
     * tracking event.
     */
    private String from;

    public MouseModeView(Context context, FloatMenuCallback menuFloatListener) {
        super(context);
        this.context = context;
        this.menuFloatListener = menuFloatListener;
        initViews();
    }

    /**
     * Mouse mode is chosen when the key is absent. Only a radio button is checked here; the tip
     * text is not set, so it shows the layout's text until a mode is clicked.
     */
    private void setMode() {
        boolean isMouseMode;
        if (GameStreamActivity.isLocalMode) {
            isMouseMode = SPControllerLocal.getInstance().getBooleanValue("key_mouse_mode", true);
        } else {
            isMouseMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
        }
        if (isMouseMode) {
            mouseModeButton.setChecked(true);
        } else {
            touchModeButton.setChecked(true);
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_pointmode, this, true);
        View returnButton = findViewById(R.id.btn_return);
        touchModeButton = (RadioButton) findViewById(R.id.modes).findViewById(R.id.touch_mode);
        mouseModeButton = (RadioButton) findViewById(R.id.modes).findViewById(R.id.mouse_mode);
        View gestureTips =  findViewById(R.id.modes).findViewById(R.id.gesture_tip);
        tipText =  findViewById(R.id.text);

        returnButton.setOnClickListener(this);
        touchModeButton.setOnClickListener(this);
        mouseModeButton.setOnClickListener(this);
        gestureTips.setOnClickListener(this);
        // tipText gets this listener, but onClick has no branch for its id, so clicks on it are
        // ignored.
        tipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_return) {
            menuFloatListener.onBackToMain();
        } else if (id == R.id.touch_mode) {
            tipText.setText(getContext().getString(R.string.dl_menu_point_mode_tip1));
            // This view does not write key_mouse_mode itself. settingMenuListener must be set
            // before any mode click, since it is used without a null check.
            settingMenuListener.setActive(false);
            if (!TextUtils.isEmpty(from)) {
                // Tracked with the localized mode label as the detail and code 103, which all
                // three items in this view share.
                TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_touch_mode), "103");
            }
        } else if (id == R.id.mouse_mode) {
            tipText.setText(getContext().getString(R.string.dl_menu_point_mode_tip2));
            settingMenuListener.setActive(true);
            if (!TextUtils.isEmpty(from)) {
                TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_mouse_mode), "103");
            }
        } else if (id == R.id.gesture_tip) {
            settingMenuListener.onSave();
            // setMode runs after onSave, so the checked button reflects the store as it stands
            // after that call rather than the last click.
            setMode();
            if (!TextUtils.isEmpty(from)) {
                TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_gesture_tip), "103");
            }
        }
    }

    /**
     * Also re-syncs the radio buttons, so calling it each time the view is shown discards any
     * unsaved selection on screen.
     */
    public void setFrom(String from) {
        this.from = from;
        setMode();
    }

    public void setOnSettingMenuListener(SettingMenuListener settingMenuListener) {
        this.settingMenuListener = settingMenuListener;
    }

}
