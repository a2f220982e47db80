/*
 * Pushes the activity's root layout up by the bottom window inset, such as the soft keyboard, by
 * changing its bottom margin instead of relying on window resizing. The constructor takes the
 * first child of the content frame and asks for insets once that child is attached to a window. It
 * then installs a decor-view insets listener that sets the child's bottom margin to any non-zero
 * bottom inset and puts it back to 0 when the inset drops to 0. It registers itself as a lifecycle
 * observer only when the activity is a LifecycleOwner, and it unregisters on destroy.
 */
package com.lornelia.cloud.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * 根据底部系统窗口 inset（如软键盘）调整根布局的 bottomMargin
 */
@SuppressLint("RestrictedApi")
public class AndroidBug5497Workaround2 implements GenericLifecycleObserver {

    private int bottomMargin;
    /**
     * Holds the last non-zero inset, so the reset-to-zero branch runs only once for each show and
     * hide cycle.
     */
    private int keyboardInset;//保存底部 inset 高度的变量

    private final View contentView;


    public AndroidBug5497Workaround2(Activity activity) {
        if (activity instanceof LifecycleOwner) {
             ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
        // This must run after the activity's content view is set, because
        // requestInsetsWhenAttached dereferences this child without a null check.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);//获取根布局
        requestInsetsWhenAttached();//请求分发 insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (insets != null) {
                        // Example: an 800 px keyboard gives an inset of 800, so the margin becomes
                        // 800. A later inset of 0 with keyboardInset at 800 sets the margin to 0
                        // and keyboardInset to 0, so any further zero insets change nothing.
                        int inset = insets.getSystemWindowInsetBottom();//获取底部 inset 的高度
                        if (inset != 0) {
                            keyboardInset = inset;//如果inset!=0的时候将inset赋值给keyboardInset
                            bottomMargin = keyboardInset; //外边距的高度为这个返回的高度值
                            if (contentView != null) {
                                // The cast holds because a FrameLayout child carries
                                // FrameLayout.LayoutParams, which extend MarginLayoutParams;
                                // setLayoutParams is what triggers the relayout with the new
                                // margin.
                                ViewGroup.MarginLayoutParams frameLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                                frameLayoutParams.bottomMargin = bottomMargin; //设置bottomMargin即可
                                contentView.setLayoutParams(frameLayoutParams);
                            }
                        }
                        if (inset == 0 && keyboardInset != 0) {
                            keyboardInset = inset;
                            if (contentView != null) {
                                ViewGroup.MarginLayoutParams frameLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                                frameLayoutParams.bottomMargin = 0; //设置bottomMargin即可
                                contentView.setLayoutParams(frameLayoutParams);
                            }
                        }
                    }
                    return insets;
                }
            });
        }
    }

    private void requestInsetsWhenAttached() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // requestApplyInsets only reaches the listener once the view has a window, so before
            // attachment the request is deferred to the attach callback.
            if (contentView.getWindowToken() != null) {
                contentView.requestApplyInsets();
            } else {
                contentView.addOnAttachStateChangeListener(
                        new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                                // The listener removes itself first, so the request fires on the
                                // first attach only.
                                view.removeOnAttachStateChangeListener(this);
                                view.requestApplyInsets();
                            }

                            @Override
                            public void onViewDetachedFromWindow(View view) {
                            }
                        });
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY acts, and it only detaches the observer; the insets listener stays on
        // the decor view.
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }
}
