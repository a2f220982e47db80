/*
 * Base for layout-driven alert dialogs. onCreate inflates the subclass's layout when its id is
 * non-zero, then calls the hooks onPreInit, setupWindow and bindViews in that order, so subclasses
 * size the window before they look up views. show and dismiss do nothing while an owning Activity
 * is finishing, and any exception they throw is printed rather than passed on. Small helpers set
 * window size and gravity, cancel behaviour, strings and colors.
 */
package com.lornelia.dlbaselib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public abstract class BaseDialog extends android.app.AlertDialog {
    protected Context context;
    protected View contentView;

    protected BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * 设置窗口宽高及对齐方式
     *
     * @param width
     * @param height
     * @param gravity
     */
    public void setSizeAndGravity(int width, int height, int gravity) {
        // Without a window there are no attributes to edit, so the call does nothing.
        if (getWindow() == null) return;
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = width;
        attr.height = height;

        getWindow().setGravity(gravity);
        // Width and height only take effect once the edited attributes are written back here.
        getWindow().setAttributes(attr);
    }

    public String getString(int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * 设置窗口宽度，并使其居中显示
     *
     * @param width
     */
    protected void setWidthAndCenter(int width) {
        // Height wraps the content, so only the width is fixed.
        setSizeAndGravity(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public void dismiss() {
        try {
            if (isActivityAlive()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isActivityAlive() {
        if (getContext() instanceof Activity) {
            // A finishing Activity makes show and dismiss skip their work; a context that is not
            // an Activity always counts as alive.
            return !((Activity) getContext()).isFinishing();
        } else {
            return true;
        }
    }

    /**
     * 禁止点击外部及按返回键取消对话框
     */
    public void disableCancel() {
        setCancelOptions(false, false);
    }

    /**
     * 允许点击外部及按返回键取消对话框
     */
    public void enableCancel() {
        setCancelOptions(true, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero id skips inflation and leaves contentView null, so a subclass has to supply its
        // content another way.
        if (getLayoutId() != 0) {
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            setContentView(contentView);
        }
        // The hooks run after the content is set, so findViewById inside bindViews can reach views
        // of the inflated layout.
        onPreInit();
        setupWindow();
        bindViews();
    }

    @Override
    public void show() {
        try {
            if (isActivityAlive()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否可以通过返回键﹑点击外部让对话框消失
     */
    public void setCancelOptions(boolean cancelable, boolean canceledOutside) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOutside);
    }

    /**
     * 窗口初始化前额外的处理
     */
    protected void onPreInit() {

    }

    /**
     * 初始化窗口
     */
    protected void setupWindow() {

    }

    /**
     * 初始化视图控件
     */
    protected void bindViews() {

    }

    /**
     * 布局文件id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 获取颜色值
     */
    public int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

}
