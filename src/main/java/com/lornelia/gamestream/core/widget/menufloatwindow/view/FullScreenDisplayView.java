/*
 * Toggles whether video is stretched to fill the screen. While the view is built, it compares the
 * system display's width-to-height ratio with 16:9. Only switch changes the user makes by pressing
 * are acted on. Such a change saves key_enabel_stretch_video to the local or regular preference
 * store, chosen by isLocalMode, then calls settingListener.setChecked and records a tracking
 * event. On a 16:9 screen a press instead shows a toast and turns the switch back off. setFrom
 * reloads the saved value and shows it checked only on a non-16:9 screen.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * 全面屏显示 界面
 */
public class FullScreenDisplayView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FullScreenDisplayView";

    private final FloatMenuCallback callback;
    private final Context context;

    private Switch switchView;
    private SettingMenuListener settingListener;

    private boolean isNonStandardRatio;
    private String from;

    public FullScreenDisplayView(Context context, FloatMenuCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_fullscreendisplay, this, true);

        View rtnBtn = findViewById(R.id.btn_return);
        switchView = findViewById(R.id.dl_switch);

        // The ratio comes from the system display metrics, not from this view's size.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        Rect rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        // The comparison is exact float equality. For example, 2400x1080 gives 2.222, which is
        // non-standard, while 1920x1080 gives the same float as 16/9f and counts as standard.
        float ratio = 1.0f * rect.width() / rect.height();
        // any ratio other than exactly 16:9
        isNonStandardRatio = ratio != 16 / 9f;

        rtnBtn.setOnClickListener(this);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Changes made by code, such as setChecked in setFrom or the reset below, arrive
            // without a press. They return here, so they never save a value or notify the
            // listener.
            if (!buttonView.isPressed()) {
                return;
            }
            if (!isNonStandardRatio) {
                ToastHelper.getInstance().show(getContext(), getResources().getString(R.string.dl_menu_already_full_screen));
                // This turns the switch back off, so on a 16:9 screen it can never stay on.
                buttonView.setChecked(false);
                return;
            }
            // Both branches use the same key. setFrom reads it from the same store, so the two
            // must be chosen by the same flag.
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setBooleanValue("key_enabel_stretch_video", isChecked);
            } else {
                SPController.getInstance().setBooleanValue("key_enabel_stretch_video", isChecked);
            }
            // settingListener must be set before the user first toggles the switch.
            settingListener.setChecked(isChecked);
            String desc = isChecked ?
                    getResources().getString(R.string.dl_menu_statistics_open) :
                    getResources().getString(R.string.dl_menu_statistics_close);
            TrackUtil.trackControlPannel(from, desc, "115");
        });
    }

    public void setFrom(String from) {
        this.from = from;
        boolean enable_stretch_video = GameStreamActivity.isLocalMode ?
                SPControllerLocal.getInstance().getBooleanValue("key_enabel_stretch_video", false) :
                SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false);
        // The saved value is combined with the ratio check. For example, a stored true on a 16:9
        // screen still shows the switch unchecked.
        switchView.setChecked(enable_stretch_video && isNonStandardRatio);
    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
        this.settingListener = settingListener;
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_return) {
            callback.onBackToMain();
        }
    }
}
