/*
 * A floating-menu panel for picking a picture quality grade from radio buttons: a click shows a
 * tip for the chosen grade, saves it, reports the new bitrate to the setting listener and tracks
 * the choice. Every read and write goes to SPControllerLocal when GameStreamActivity.isLocalMode
 * is set and to SPController otherwise. The constructor only builds the views; setFrom stores the
 * tracking source and checks the button that matches the saved grade. The grade-5 button is
 * visible only in local mode.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PictureQualityView extends LinearLayout implements OnClickListener {

    private static final String TAG = PictureQualityView.class.getSimpleName();

    private final Context context;
    private final FloatMenuCallback menuController;
    /**
     * Optional; when it is null, setPictrueQui skips the bitrate callback.
     */
    private SettingMenuListener settingListener;

    private TextView textView;
    private RadioButton quality0Button;
    private RadioButton quality1Button;
    private RadioButton quality2Button;
    private RadioButton quality3Button;
    private RadioButton quality4Button;
    private RadioButton quality5Button;
    /**
     * Tracking source passed to TrackUtil with every quality choice; it is set through setFrom.
     */
    private String from;

    public PictureQualityView(Context context, FloatMenuCallback menuController) {
        super(context);
        this.context = context;
        this.menuController = menuController;
        initViews();
    }


    /**
     * Grades 0 to 5 map one-to-one to quality0Button through quality5Button; any other stored
     * value leaves the checked state as it is.
     */
    private void syncQualityChecked() {
        int bitrateGrade = 0;
        if (GameStreamActivity.isLocalMode) {
            bitrateGrade = SPControllerLocal.getInstance( ).getBitrateGrade( );
        } else {
            bitrateGrade = SPController.getInstance().getBitrateGrade();
        }

        if (bitrateGrade == 0) {
            quality0Button.setChecked(true);
        } else if (bitrateGrade == 1) {
            quality1Button.setChecked(true);
        } else if (bitrateGrade == 2) {
            quality2Button.setChecked(true);
        } else if (bitrateGrade == 3) {
            quality3Button.setChecked(true);
        } else if (bitrateGrade == 4) {
            quality4Button.setChecked(true);
        } else if (bitrateGrade == 5) {
            quality5Button.setChecked(true);
        }
    }

    /**
     * Inflates the layout, registers every quality button, the back button and the tip text for
     * clicks, and shows the grade-5 button only in local mode.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_picturequality, this, true);
        View backView = findViewById(R.id.btn_return);
        quality0Button = (RadioButton) findViewById(R.id.quality_0);
        quality1Button = (RadioButton) findViewById(R.id.quality_1);
        quality2Button = (RadioButton) findViewById(R.id.quality_2);
        quality3Button = (RadioButton) findViewById(R.id.quality_3);
        quality4Button = (RadioButton) findViewById(R.id.quality_4);
        quality5Button = (RadioButton) findViewById(R.id.quality_5);
        textView = (TextView) findViewById(R.id.text);

        backView.setOnClickListener(this);
        quality0Button.setOnClickListener(this);
        quality1Button.setOnClickListener(this);
        quality2Button.setOnClickListener(this);
        quality3Button.setOnClickListener(this);
        quality4Button.setOnClickListener(this);
        quality5Button.setOnClickListener(this);
        textView.setOnClickListener(this);

        if (GameStreamActivity.isLocalMode) {
            quality5Button.setVisibility(View.VISIBLE);
        } else {
            quality5Button.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the grade as the quality, sets key_is_auto_quality only for grade 4, and passes the
     * store's bitrate to the listener; for example, choosing 4 stores quality 4 with the flag
     * true, and choosing 2 stores the flag false.
     */
    private void setPictrueQui(int position) {
        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance( ).setQuality(position);
            SPControllerLocal.getInstance( ).setBooleanValue("key_is_auto_quality", position == 4);

            if (settingListener != null) {
                // getBitrate is read after setQuality has stored the new grade.
                settingListener.setMode(SPControllerLocal.getInstance( ).getBitrate( ));
            }

        } else {
            SPController.getInstance().setQuality(position);
            SPController.getInstance().setBooleanValue("key_is_auto_quality", position == 4);

            if (settingListener != null) {
                settingListener.setMode(SPController.getInstance().getBitrate());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays empty for the back button; each quality branch fills it with the localized mode
        // label sent to TrackUtil.
        String mode = "";
        // Back returns to the main menu and changes no setting.
        if (id == R.id.btn_return) {
            menuController.onBackToMain();
        } else if (id == R.id.quality_0) {
            textView.setText(getContext().getString(R.string.dl_menu_picture_quality_low_tip));
            setPictrueQui(0);
            mode = getResources().getString(R.string.dl_menu_mode_low);
            TrackUtil.trackControlPannel(from, mode, "106");
        } else if (id == R.id.quality_1) {
            textView.setText(getContext().getString(R.string.dl_menu_picture_quality_medium_tip));
            setPictrueQui(1);
            mode = getResources().getString(R.string.dl_menu_mode_medium);
            TrackUtil.trackControlPannel(from, mode, "106");
        } else if (id == R.id.quality_2) {
            textView.setText(getContext().getString(R.string.dl_menu_picture_quality_high_tip));
            setPictrueQui(2);
            mode = getResources().getString(R.string.dl_menu_mode_high);
            TrackUtil.trackControlPannel(from, mode, "106");
        } else if (id == R.id.quality_3) {
            textView.setText(getContext().getString(R.string.dl_menu_picture_quality_superhigh_tip));
            setPictrueQui(3);
            mode = getResources().getString(R.string.dl_menu_mode_superhigh);
            TrackUtil.trackControlPannel(from, mode, "106");
        } else if (id == R.id.quality_4) {
            textView.setText(getContext().getString(R.string.dl_menu_picture_quality_auto_tip));
            setPictrueQui(4);
            mode = getResources().getString(R.string.dl_menu_mode_auto);
            TrackUtil.trackControlPannel(from, mode, "106");
        } else if (id == R.id.quality_5) {
            // Grade 5 can only be picked in local mode, because its button is hidden otherwise.
            textView.setText(getContext().getString(R.string.dl_menu_picture_quality_bru_ray_tip));
            setPictrueQui(5);
            mode = getResources().getString(R.string.dl_menu_mode_bruray);
            TrackUtil.trackControlPannel(from, mode, "106");
        }
    }

    /**
     * Also refreshes the checked button from the saved grade, since nothing else syncs it after
     * construction.
     */
    public void setFrom(String from) {
        this.from = from;
        syncQualityChecked();
    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }
}
