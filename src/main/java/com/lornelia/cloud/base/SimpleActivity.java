/*
 * Base activity that runs a fixed creation sequence. onCreate installs a LayoutInflater factory
 * that swaps RecyclerView and ImageView tags for FixRecyclerView and FixImageView, then locks
 * portrait. Unless intercept() returns true, it then sets a light status bar, the content view and
 * the ButterKnife bindings before calling onViewCreated, initData, initRequest and initEvent in
 * that order. onResume forwards to onPageResume, and onDestroy unbinds views and releases the
 * LoadingDialogHelper instance.
 */
package com.lornelia.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.LayoutInflaterCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lornelia.cloud.components.LoadingDialogHelper;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.VoiceLog;
import com.lornelia.cloud.wiget.FixImageView;
import com.lornelia.cloud.wiget.layoutmannage.FixRecyclerView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.functions.Consumer;

public abstract class SimpleActivity extends RxAppCompatActivity {

    private static final String TAG = "SimpleActivity";
    private Unbinder unbinder;
    protected long createTime;
    protected Activity activity;
    protected Bundle savedState;

    protected void startActivityOf(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void setLightStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void bindButterKnife() {
        unbinder = ButterKnife.bind(this);
    }

    protected boolean intercept() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The factory must be installed before super.onCreate: a LayoutInflater accepts only one
        // factory, and AppCompat installs its own during onCreate only when none is set.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new LayoutInflater.Factory2() {
            @Nullable
            @Override
            public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {

                // Tags are compared exactly: the RecyclerView must be written with its full
                // androidx name, and only the bare ImageView tag is swapped.
                if (TextUtils.equals(name, "androidx.recyclerview.widget.RecyclerView")) {
                    return new FixRecyclerView(context, attrs);
                } else if (TextUtils.equals(name, "ImageView")) {
                    return new FixImageView(context, attrs);
                } else {
                    VoiceLog.logFormatted(TAG, "onCreateView name = %s", name);
                }

                // Tags not swapped above still go through AppCompat's delegate, so its usual
                // widget substitutions apply to them.
                return getDelegate().createView(parent, name, context, attrs);
            }

            @Nullable
            @Override
            public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        activity = this;
        savedState = savedInstanceState;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Returning true from intercept skips the content view, the bindings and all init hooks,
        // though onResume still calls onPageResume.
        if (intercept()) return;
        setLightStatusBar();
        // A layout id of 0 leaves the content view unset.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initTitleBar();
        // Binding follows setContentView so the annotated views exist; unbinder stays null when
        // this step is skipped, which onDestroy checks.
        bindButterKnife();
        onViewCreated();
        initData(savedInstanceState);
        initRequest();
        initEvent();
        VoiceLog.d("初始化时间: " + (System.currentTimeMillis() - createTime));
    }

    private void initTitleBar() {

    }

    protected abstract void onPageResume();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected void initRequest() {

    }

    protected void initEvent() {
    }

    protected void onViewCreated() {
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Every destroyed activity releases the loading dialog helper, whichever activity showed
        // it.
        LoadingDialogHelper.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
    }

    public void bindViewClick(View view, Consumer<? super Object> consumer) {
        RxUtils.throttleClick(view,consumer,this);
    }

}
