/*
 * Base fragment that keeps its inflated view, binds ButterKnife views once that view exists, and
 * runs the subclass setup hooks from onActivityCreated. The setup order is initViewAndData,
 * initEvent, initViewClick, then initRequest unless isStartRequest returns true. hasInitData keeps
 * the sequence from running again when the view is recreated. Three home tab fragments defer the
 * sequence to a main-thread idle handler. Immersion-bar lifecycle calls reach the ImmersionProxy
 * only when immersionBarEnabled returns true, which it does not unless a subclass overrides it.
 */
package com.lornelia.cloud.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.fragment.CloudComputerTabFragment;
import com.lornelia.cloud.app.home.fragment.HomeTabFragmentNew;
import com.lornelia.cloud.app.home.gametab.fragment.GameTabFragmentNew;
import com.lornelia.cloud.log.Logger;
import com.lornelia.dlbaselib.immersion.ImmersionBar;
import com.lornelia.dlbaselib.immersion.ImmersionHost;
import com.lornelia.dlbaselib.immersion.ImmersionProxy;

public abstract class BaseFragment2 extends BaseFragment implements ImmersionHost {

    /**
     * Set once the setup sequence has finished. While it is true, later onActivityCreated calls
     * return before repeating setup.
     */
    protected Boolean hasInitData = false;
    protected Context mContext;
    /* 当前 fragment 对应的 activity */
    protected Activity mActivity;
    /* 视图对象 */
    protected View mView;
    /* 获取 butterkniefe */
    private Unbinder mUnBinder;
    /**
     * Built with this fragment as its host. The lifecycle overrides below forward configuration,
     * visibility and hidden changes to it, and onDestroyView always calls its onDestroy.
     */
    private final ImmersionProxy mSimpleImmersionProxy = new ImmersionProxy(this);
    private Bundle mSavedInstanceState;

    protected Fragment mFragment;

    @Override
    public void onAttach(Context context) {
        // The cast requires the fragment to be attached to an Activity context; any other Context
        // would throw ClassCastException here.
        mActivity = (Activity) context;
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public boolean immersionBarEnabled() {
        // Returning false skips every proxy call guarded by this check; subclasses override it to
        // turn the immersion bar on.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (immersionBarEnabled()) {
            mSimpleImmersionProxy.onConfigurationChanged(newConfig);
        }
    }

    // 获取 fragment 所有的 view
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Unbinder kept here is released in onDestroyView.
        mUnBinder = ButterKnife.bind(this, view);
        Logger.logTagged("BaseFragment:      ", getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (immersionBarEnabled()) {
            mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
        }
        // Stored before the early return, so getSavedInstanceState reflects the latest call even
        // when setup is skipped.
        mSavedInstanceState = savedInstanceState;
        // 如果已初始化,不需要重复请求数据
        if (hasInitData) {
            return;
        }
        mFragment = this;
        // Runs before the hooks and relies on mView, which onCreateView has already set.
        setStatusBarHeight();
        if (this instanceof HomeTabFragmentNew || this instanceof GameTabFragmentNew || this instanceof CloudComputerTabFragment) {
            // 首页 Tab 等到主线程空闲且页面已 resume 后再初始化
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    // This is checked only at the first idle moment. If the fragment is not
                    // resumed then, setup is skipped and hasInitData stays false until
                    // onActivityCreated runs again.
                    if (mFragment.isResumed()) {
                        initViewAndData();
                        initEvent();
                        initViewClick();
                        if (!isStartRequest()) {
                            initRequest();
                        }
                        hasInitData = true;
                    }
                    // Returning false removes the handler after this single run.
                    return false;
                }
            });
        } else {
            initViewAndData();
            initEvent();
            initViewClick();
            if (!isStartRequest()) {
                initRequest();
            }
            hasInitData = true;
        }
    }

    /**
     * get saved instance state
     *
     * @return {@link Bundle}
     */
    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    protected boolean isStartRequest() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (immersionBarEnabled()) {
            mSimpleImmersionProxy.onHiddenChanged(hidden);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first inflated view is kept and returned again when the view is recreated, so the
        // layout is inflated only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(getLayoutById(), container, false);
        }
        return mView;
    }

    protected void setStatusBarHeight() {
        // Only layouts that contain a view_status_bar child are handed to ImmersionBar; other
        // layouts are left unchanged.
        View statusBar = mView.findViewById(R.id.view_status_bar);
        if (statusBar != null) {
            ImmersionBar.setStatusBarView(mActivity, statusBar);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (immersionBarEnabled()) {
            mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        mSimpleImmersionProxy.onDestroy();
        // Detaching the kept view from its old parent lets onCreateView hand it to a new
        // container; a view that still has a parent cannot be added elsewhere.
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mUnBinder.unbind();
    }


    public void setViewGray(View view) {
        //灰色
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every color to gray; used as the hardware layer's paint, it greys the
        // whole view and its children.
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Layout resource that onCreateView inflates once.
     */
    public abstract int getLayoutById();

    protected abstract void initViewAndData();

    protected void initViewClick() {
    }

    protected void initEvent() {
    }

    @Override
    public void initRequest() {
    }
}
