/*
 * Shows the picture-settings submenu, whose items each open another panel through
 * FloatMenuCallback. While it builds, two static flags on GameStreamActivity decide which items
 * appear. In local mode the frame-rate item is shown and the full-screen item is hidden; otherwise
 * it is the reverse. isLiveHfEnabled shows or hides the live item. These flags are read only in
 * initViews, so later changes to them do not affect a view that already exists. onClick maps each
 * item id to one callback method.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * 画质设置 界面
 */
public class FrameView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FrameView";

    private final Context context;
    private final FloatMenuCallback callback;

    public FrameView(Context context, FloatMenuCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_frame, this, true);

        RelativeLayout btnPqualityBoost = (SimpleItemView) findViewById(R.id.picturequality_selection);
        RelativeLayout btnPquality = (SimpleItemView) findViewById(R.id.picturequality_fps);
        RelativeLayout btnPfullscreen = (SimpleItemView) findViewById(R.id.fullscreen_display);
        RelativeLayout btnScale = (SimpleItemView) findViewById(R.id.frame_scale);
        RelativeLayout btnRlvideo = (SimpleItemView) findViewById(R.id.picturequality_live_hf);

        // Exactly one of the frame-rate and full-screen items is visible, chosen by the local-mode
        // flag at construction time.
        if (GameStreamActivity.isLocalMode) {
            btnPquality.setVisibility(VISIBLE);
            btnPfullscreen.setVisibility(GONE);
        } else {
            btnPquality.setVisibility(GONE);
            btnPfullscreen.setVisibility(VISIBLE);
        }

        // The live item is hidden with GONE when the flag is off, so it takes no space in the
        // list.
        btnRlvideo.setVisibility(GameStreamActivity.isLiveHfEnabled ? VISIBLE : GONE);

        btnRlvideo.setOnClickListener(this);
        btnPqualityBoost.setOnClickListener(this);
        btnPfullscreen.setOnClickListener(this);
        btnScale.setOnClickListener(this);
        btnPquality.setOnClickListener(this);
        // The watch-mode item is looked up only to attach the listener, so its visibility is
        // whatever the layout declares.
        findViewById(R.id.picturequality_watch_mode).setOnClickListener(this);
    }

    /**
     * The body is empty, so the listener is discarded. This view never calls a
     * SettingMenuListener.
     */
    public void setOnSettingMenuListener(SettingMenuListener settingMenuListener) {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.picturequality_selection) {
            callback.onShowPictureQuality();
        } else if (vId == R.id.picturequality_fps) {
            callback.onShowFps();
        } else if (vId == R.id.fullscreen_display) {//全面屏显示
            callback.onShowFullScreenDisplay();
        } else if (vId == R.id.frame_scale) {//显示缩放
            callback.onShowFrameScale();
        } else if (vId == R.id.picturequality_watch_mode) {//观影模式
            callback.onShowWatchMode();
        } else if (vId == R.id.picturequality_live_hf) {
            callback.onClickLiveHf();
        }
    }




    /**
     * This override and dispatchTouchEvent only delegate to LinearLayout, so touch handling is
     * unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
