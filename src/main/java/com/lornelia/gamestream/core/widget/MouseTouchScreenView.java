/*
 * Shows a two-sided toggle for whether touch input acts as a mouse cursor or as direct touch, and
 * passes that choice to whichever stream view is attached. The constructor inflates the layout and
 * starts in mouse mode. No stream view is set at that point, so only the labels and icon change.
 * setStreamView and setStreamViewLocal each clear the other field, so at most one stream view
 * receives later mode changes. On detach the view's position is saved under fixed keys in the
 * local or remote preference store, picked by GameStreamActivity.isLocalMode.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.streamview.StreamView;

/**
 * 触屏光标切换，与StreamView的setMouseTouchScreen同步
 */
public class MouseTouchScreenView extends FrameLayout {

    private View contentView;
    private ImageView iconView;
    private TextView leftText;
    private TextView rightText;
    private StreamView streamView;
    private com.evvovia.gamestream.core.widget.streamview.StreamView streamViewLocal;


    public MouseTouchScreenView(@NonNull Context context) {
        this(context, null);
    }

    public MouseTouchScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MouseTouchScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dl_view_touch_ball, this);
        iconView = contentView.findViewById(R.id.img_icon);
        leftText = contentView.findViewById(R.id.tv_left);
        rightText = contentView.findViewById(R.id.tv_right);
        // This runs before any stream view can be attached. A stream view set later does not get
        // this initial mouse mode unless setMouseTouchScreen is called again.
        setMouseTouchScreen(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //脱开时，记录x,y值作为下次坐标
        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().setFloatVaule("key_mouse_touch_screen_x", getX());
            SPControllerLocal.getInstance().setFloatVaule("key_mouse_touch_screen_y", getY());
        } else {
            SPController.getInstance().setFloatVaule("key_mouse_touch_screen_x", getX());
            SPController.getInstance().setFloatVaule("key_mouse_touch_screen_y", getY());
        }
    }

    /**
     * 设置鼠标光标、触屏开关
     *
     * @param isMouse 当前是否处于鼠标状态
     */
    @SuppressLint("ResourceType")
    public void setMouseTouchScreen(boolean isMouse) {
        // Exactly one of the two labels is selected at a time, so their selected-state drawables
        // mark the active side, and the icon swaps to match.
        if (isMouse) {
            leftText.setSelected(true);
            rightText.setSelected(false);
            DLImageLoader.getInstance().displayImage(iconView, R.mipmap.dl_touch_left);
        } else {
            leftText.setSelected(false);
            rightText.setSelected(true);
            DLImageLoader.getInstance().displayImage(iconView, R.mipmap.dl_touch_right);
        }

        // Both null checks are needed because the stream view is optional and the setters keep at
        // most one of the two fields non-null.
        if (streamView != null) {
            streamView.setMouseTouchScreen(isMouse);
        }

        if (streamViewLocal != null) {
            streamViewLocal.setMouseTouchScreen(isMouse);
        }
    }

    public void setStreamView(StreamView streamView) {
        this.streamView = streamView;
        // Clearing the other field stops mode changes from reaching a stream view that is no
        // longer in use.
        this.streamViewLocal = null;
    }

    public void setStreamViewLocal(com.evvovia.gamestream.core.widget.streamview.StreamView streamView) {
        this.streamViewLocal = streamView;
        this.streamView = null;
    }

}
