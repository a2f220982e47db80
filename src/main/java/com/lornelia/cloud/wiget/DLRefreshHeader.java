/*
 * A pull-to-refresh header for SmartRefreshLayout that plays a frame animation inside a layout
 * inflated into itself. The animation starts when the user pulls down or when the refresh animator
 * starts. onFinish schedules a delayed stop through a Runnable posted on the icon view. Each start
 * first cancels any pending stop, so a new pull that begins within that delay is not cut short.
 * The other RefreshHeader callbacks are left empty.
 */
package com.lornelia.cloud.wiget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lornelia.cloud.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class DLRefreshHeader extends LinearLayout implements RefreshHeader {

    private View headerView;
    private ImageView iconView;
    private AnimationDrawable animation;
    /**
     * Posted and removed only on iconView; removeCallbacks must target the same view the Runnable
     * was posted to, or a pending stop would still fire.
     */
    private final Runnable stopAnimation = new Runnable() {
        @Override
        public void run() {
            animation.stop();
        }
    };

    public DLRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public DLRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DLRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        // Inflating with a null parent drops the layout_ attributes on the layout's root, so
        // addView gives it this LinearLayout's default wrap-content params.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_dl_refresh_header, null);
        addView(headerView);
        iconView = headerView.findViewById(R.id.iv);
        iconView.setImageResource(R.drawable.anim_dl_refresh_header);
        // The cast holds only if anim_dl_refresh_header is an animation-list drawable; any other
        // drawable throws ClassCastException during construction.
        animation = (AnimationDrawable) iconView.getDrawable();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        iconView.removeCallbacks(stopAnimation);
        animation.start();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        iconView.removeCallbacks(stopAnimation);
        // The stop fires after 1000 ms while the method returns 500, the milliseconds the layout
        // waits before closing the header, so frames keep playing while the header closes.
        iconView.postDelayed(stopAnimation, 1000);
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                iconView.removeCallbacks(stopAnimation);
                animation.start();
                break;
        }
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;//不能null
    }


    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能null
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }
}
