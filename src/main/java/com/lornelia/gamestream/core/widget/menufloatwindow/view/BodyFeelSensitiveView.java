/*
 * A floating-menu sub-panel with one slider for a level from 1 to 11, stored as slider progress
 * plus one. While the user drags, each progress change goes to the SettingMenuListener as progress
 * + 1. When the drag ends, the level is saved through setGyroscopeSensitivity in the local or
 * normal store chosen by GameStreamActivity.isLocalMode, and two tracking events are sent. setFrom
 * loads the saved level back into the slider by subtracting one.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.RulerSeekBar;

/**
 * <p>
 * 功能描述：游戏内部悬浮窗菜单
 * </p>
 */

public class BodyFeelSensitiveView extends LinearLayout implements View.OnClickListener {


    private static final String TAG = "BodyFeelSensitiveView";

    private RulerSeekBar sensitivitySeekBar;

    /**
     * Label passed to TrackUtil when a drag ends; null until setFrom is called.
     */
    private String from;

    private final Context context;

    private final FloatMenuCallback menuListener;
    private SettingMenuListener settingListener;

    public BodyFeelSensitiveView(Context context, FloatMenuCallback menuListener) {
        super(context);
        this.context = context;
        this.menuListener = menuListener;


        initViews();


    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_bodyfeelsensitive, this, true);
        View backView = findViewById(R.id.btn_return);

        sensitivitySeekBar = (RulerSeekBar) findViewById(R.id.slowtofast).findViewById(R.id.seekbar);

        // Progress runs from 0 to 10, giving levels 1 to 11 after the +1 offset.
        sensitivitySeekBar.setMax(10);
        sensitivitySeekBar.setRulerColor(getResources().getColor(R.color.dl_transparent));


        backView.setOnClickListener(this);
        sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The null check lets the slider move before a listener is set. fromUser is not
                // checked, so progress set from code, as in setFrom, is also forwarded here.
                if (settingListener != null) {
                    settingListener.setCount(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, not on every step. The count (progress + 1) is
                // stored in the local or normal store by isLocalMode.
                if (GameStreamActivity.isLocalMode) {
                    SPControllerLocal.getInstance().setGyroscopeSensitivity(seekBar.getProgress() + 1);
                } else {
                    SPController.getInstance().setGyroscopeSensitivity(seekBar.getProgress() + 1);
                }
                DLAnalysisAgent.getInstance().AnalysysTrack(seekBar.getContext(), "control_panel_gyro_sensitivity");

                // The tracked label uses the raw progress rather than the saved level, so a saved
                // level of 5 is tracked as 4 followed by the dl_menu_gear text.
                int progress = seekBar.getProgress();
                TrackUtil.trackControlPannel(from, progress + getResources().getString(R.string.dl_menu_gear), "118");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_return) {
            menuListener.onBackToMain();
        }

    }

    public void setFrom(String from) {
        this.from = from;
        // The stored level minus one gives the progress; for example, a stored 6 puts the thumb at
        // 5. setProgress reaches onProgressChanged, so a listener set before this call receives
        // the stored level again.
        sensitivitySeekBar.setProgress(GameStreamActivity.isLocalMode ? SPControllerLocal.getInstance().getGyroscopeSensitivity() -1: SPController.getInstance().getGyroscopeSensitivity() -1);

    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }

}
