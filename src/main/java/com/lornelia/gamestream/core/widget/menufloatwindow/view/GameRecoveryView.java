/*
 * Shows a confirmation panel for game recovery. The return and cancel buttons go back to the main
 * menu through FloatMenuCallback, and the confirm button calls settingListener.onStop. Cancel and
 * confirm also record a tracking event with code "102", but only when setFrom has supplied a
 * non-empty source.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * 游戏回收菜单
 */
public class GameRecoveryView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "GameRecoveryView";

    private final FloatMenuCallback callback;
    private final Context context;

    private String from;

    private SettingMenuListener settingListener;

    public GameRecoveryView(Context context, FloatMenuCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_gamerecovery, this, true);

        View rtnBtn = findViewById(R.id.btn_return);
        // The cancel and confirm buttons are looked up inside the R.id.wrong_right container.
        View wrong = findViewById(R.id.wrong_right).findViewById(R.id.wrong);
        View right = findViewById(R.id.wrong_right).findViewById(R.id.right);

        rtnBtn.setOnClickListener(this);
        wrong.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_return) {
            callback.onBackToMain();
        } else if (vId == R.id.wrong) {
            // Cancel navigates exactly like the return button. The only difference is the tracking
            // event below.
            callback.onBackToMain();
            if (!TextUtils.isEmpty(from)) {
                TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_statistics_cancel), "102");
            }
        } else if (vId == R.id.right) {
            // Confirm does not navigate back. It only calls onStop, so settingListener must be set
            // before this button is tapped.
            settingListener.onStop();
            if (!TextUtils.isEmpty(from)) {
                TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_statistics_confirm), "102");
            }
        }
    }

}
