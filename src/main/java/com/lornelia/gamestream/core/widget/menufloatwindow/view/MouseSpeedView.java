/*
 * Shows a mouse-speed slider in the floating menu. setFrom() loads the stored speed index into the
 * slider from the local or remote preference store, chosen by GameStreamActivity.isLocalMode. Each
 * progress change writes the value back to the store selected at that moment and calls
 * SettingMenuListener.onApply. Lifting the finger sends an analytics event and a tracking event
 * with the final gear.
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

public class MouseSpeedView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "MouseSpeedView";
    private final Context context;
    private final FloatMenuCallback menuFloatListener;
    private RulerSeekBar speedSeekBar;
    private SettingMenuListener settingMenuListener;
    /**
     * Tracking source used in onStopTrackingTouch. It stays null until setFrom is called.
     */
    private String from;

    public MouseSpeedView(Context context, FloatMenuCallback menuFloatListener) {
        super(context);
        this.context = context;
        this.menuFloatListener = menuFloatListener;
        initViews();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_return) {
            menuFloatListener.onBackToMain();
        }
    }

    public void setFrom(String from) {
        // The stored index defaults to 5, the middle of the 0 to 10 range. The seek bar listener
        // is attached in the constructor, so a setProgress that changes the value runs
        // onProgressChanged, which writes the same value back and calls onApply.
        if (GameStreamActivity.isLocalMode) {
            speedSeekBar.setProgress(SPControllerLocal.getInstance().getIntValue(
                    "key_mouse_speed_index", 5));
        } else {
            speedSeekBar.setProgress(SPController.getInstance().getIntValue(
                    "key_mouse_speed_index", 5));
        }
        // from is assigned after setProgress, so a change triggered above runs while from still
        // holds its previous value.
        this.from = from;
    }

    public void setOnSettingMenuListener(SettingMenuListener settingMenuListener) {
        this.settingMenuListener = settingMenuListener;
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_mousespeed, this, true);
        View returnButton = findViewById(R.id.btn_return);
        speedSeekBar = (RulerSeekBar) findViewById(R.id.slowtofast).findViewById(R.id.seekbar);

        // Gives eleven speed steps from 0 to 10. SeekBar clamps larger stored values to this
        // maximum.
        speedSeekBar.setMax(10);
        speedSeekBar.setRulerColor(getResources().getColor(R.color.dl_transparent));
        returnButton.setOnClickListener(this);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser is not checked, so programmatic changes from setFrom are saved and
                // applied just as drags are.
                if (GameStreamActivity.isLocalMode) {
                    SPControllerLocal.getInstance().setMouseSpeed(progress);
                } else {
                    SPController.getInstance().setMouseSpeed(progress);
                }
                // The null check lets the slider move before a listener has been set.
                if (settingMenuListener != null) {
                    settingMenuListener.onApply();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DLAnalysisAgent.getInstance().AnalysysTrack(seekBar.getContext(), "control_panel_mouse_speed");
                // The progress is joined to the gear label, so progress 7 sends "7" followed by
                // the dl_menu_gear text, with code 105.
                TrackUtil.trackControlPannel(from, seekBar.getProgress()+getResources().getString(R.string.dl_menu_gear), "105");
            }
        });
    }


}
