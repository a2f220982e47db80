/*
 * Lets the user pick a stream frame rate of 15, 30, 45 or 60 through four radio buttons, plus a
 * return button. setFrom reads the current rate from Tool.getFps, checks the matching button and
 * records that button's id in selectedModeId. A tap on a different option stores the new id and
 * sends the rate to settingListener.setLevel. A tap on the option already recorded sends nothing.
 * setFrom should run before the panel is used; otherwise selectedModeId stays 0, and the first tap
 * on any option always sends.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * 帧率控制
 */
public class FpsView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "WatchModeView";

    private final FloatMenuCallback callback;
    private final Context context;
    private SettingMenuListener settingListener;

    private String from;
    /**
     * Holds the id of the radio button whose rate was last applied. A value of 0 means none has
     * been recorded yet. It is compared with the tapped view's id to skip repeat sends.
     */
    private int selectedModeId = 0;

    private RadioButton fps15Button;
    private RadioButton fps30Button;
    private RadioButton fps45Button;
    private RadioButton fps60Button;

    public static final int FPS_15 = 15;
    public static final int FPS_30 = 30;
    public static final int FPS_45 = 45;
    public static final int FPS_60 = 60;


    public FpsView(Context context, FloatMenuCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    /**
     * A rate outside the four constants checks no button and leaves selectedModeId unchanged. For
     * example, a stored 20 leaves whatever was recorded before.
     */
    private void updateFpsSelection() {
        int prevFps = Tool.getFps();
        if (prevFps == FPS_15) {
            fps15Button.setChecked(true);
            selectedModeId = R.id.mode1;
        } else if (prevFps == FPS_30) {
            fps30Button.setChecked(true);
            selectedModeId = R.id.mode2;
        } else if (prevFps == FPS_45) {
            fps45Button.setChecked(true);
            selectedModeId = R.id.mode3;
        } else if (prevFps == FPS_60) {
            fps60Button.setChecked(true);
            selectedModeId = R.id.mode4;
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_fps, this, true);

        View goBackBtn = findViewById(R.id.btn_return);
        // All four buttons are looked up inside the R.id.modes container rather than from this
        // view's root.
        fps15Button = findViewById(R.id.modes).findViewById(R.id.mode1);
        fps30Button = findViewById(R.id.modes).findViewById(R.id.mode2);
        fps45Button = findViewById(R.id.modes).findViewById(R.id.mode3);
        fps60Button = findViewById(R.id.modes).findViewById(R.id.mode4);

        goBackBtn.setOnClickListener(this);
        fps15Button.setOnClickListener(this);
        fps30Button.setOnClickListener(this);
        fps45Button.setOnClickListener(this);
        fps60Button.setOnClickListener(this);
    }


    /**
     * Each call resynchronizes the checked button with the stored rate. Calling it every time the
     * panel is shown keeps the selection current.
     */
    public void setFrom(String from) {
        this.from = from;
        updateFpsSelection();
    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_return) {
            callback.onBackToMain();
        } else if (vId == R.id.mode1) {
            // Worked case: the stored rate 30 makes selectedModeId mode2. A tap on mode2 then does
            // nothing, while a tap on mode1 records mode1 and sends setLevel(15).
            if (selectedModeId != v.getId()) {
                selectedModeId = v.getId();
                // settingListener must be set before a new option is tapped, because it is used
                // here without a null check.
                settingListener.setLevel(FPS_15);
            }
        } else if (vId == R.id.mode2) {
            if (selectedModeId != v.getId()) {
                selectedModeId = v.getId();
                settingListener.setLevel(FPS_30);
            }
        } else if (vId == R.id.mode3) {
            if (selectedModeId != v.getId()) {
                selectedModeId = v.getId();
                settingListener.setLevel(FPS_45);
            }
        } else if (vId == R.id.mode4) {
            if (selectedModeId != v.getId()) {
                selectedModeId = v.getId();
                settingListener.setLevel(FPS_60);
            }
        }
    }


}
