/*
 * Pushes popup settings into a PopupWindow. Content comes either from a layout id, inflated anew
 * on every apply, or from a supplied view, and setting one clears the other. PopupParams holds the
 * builder's values, and apply() sets them in order: content, size, background and touch, host
 * dimming, then animation. setWindowAlpha dims the Activity hosting the popup.
 */
package com.lornelia.gamestream.core.widget.popup.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    /**
     * Null until content has been applied; BasePopupWindow reads it directly.
     */
    public View contentView;
    private final PopupWindow popupWindow;
    private final Context context;
    private int contentViewId;
    private View customView;

    public PopupHelper(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    private void applyAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * 设置弹窗内容布局，根据布局id生成view
     *
     * @param contentViewId
     */
    public void setContentViewId(int contentViewId) {
        // 清空之前设置的自定义 view
        customView = null;
        this.contentViewId = contentViewId;
        // 应用改变
        applyContentView();
    }

    /**
     * 设置弹窗内容布局
     *
     * @param contentView
     */
    public void setContentView(View contentView) {
        this.customView = contentView;
        // 清空之前设置的布局文件
        contentViewId = 0;
        // 应用改变
        applyContentView();
    }

    /**
     * 应用contentView的改变
     */
    private void applyContentView() {
        // 存在布局文件
        if (contentViewId != 0) {
            // A layout id takes priority over a custom view; if neither is set, contentView keeps
            // its earlier value. Inflating with a null parent leaves the root element's layout_
            // attributes unapplied.
            contentView = LayoutInflater.from(context).inflate(contentViewId, null);
        } else if (customView != null) {
            contentView = customView;
        }
        // 给popupWindow设置contentView
        popupWindow.setContentView(contentView);
    }

    private void applySize(int width, int height) {
        // Zero in either dimension switches both to wrap-content, e.g. 0 x 500 gives a
        // content-sized popup.
        if (width != 0 && height != 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        } else {
            // 使用内容的大小
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 修改窗口的透明度
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // Wrappers are unwrapped to find the Activity; without one this does nothing. The alpha
        // applies to the Activity's whole window.
        Context ctx = context;
        // Walks down wrapper contexts until it reaches an Activity or a context that wraps nothing
        // further.
        while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (!(ctx instanceof Activity)) {
            return;
        }
        Window window = ((Activity) ctx).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Window alpha runs from 0 (invisible) to 1 (opaque); 0.5 shows the whole Activity at half
        // opacity behind the popup.
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * The outside-touch flag also sets focusability, so false yields a popup that neither handles
     * outside touches nor takes focus.
     */
    private void applyBackground(boolean outsideTouchable) {
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 外部点击
        popupWindow.setOutsideTouchable(outsideTouchable);
        // 可获取焦点
        popupWindow.setFocusable(outsideTouchable);
    }

    public static class PopupParams {
        public Context context;
        public int contentViewId;
        public View contentView;
        public int width;   // 宽度
        public int height;  // 高度
        public int animationStyle;  // 动画样式
        public float alpha; // 透明度
        public boolean hasAlpha;    // 是否设置了透明度
        /**
         * Defaults to true, so a builder that never calls setOutsideTouchable gets a focusable
         * popup that responds to outside touches.
         */
        public boolean outsideTouchable = true;     // 外部是否可点击
        public boolean hasAnimationStyle;  // 是否设置了动画

        public PopupParams(Context context) {
            this.context = context;
        }

        /**
         * 根据指定的参数渲染popupWindow
         *
         * @param helper PopupWindow的管理类
         */
        public void apply(PopupHelper helper) {
            // 设置自定义的view
            if (contentView != null) {
                // A custom view is checked before a layout id; the builder's setters already keep
                // only one of them set.
                helper.setContentView(contentView);
            } else if (contentViewId != 0) {
                // 设置布局id
                helper.setContentViewId(contentViewId);
            } else {
                // Thrown before any other setting is applied, which leaves the window
                // unconfigured.
                throw new IllegalArgumentException("popupView's contentView is null");
            }
            // 设置宽高
            helper.applySize(width, height);
            // 设置背景
            helper.applyBackground(outsideTouchable);
            // 设置透明度
            if (hasAlpha) {
                helper.setWindowAlpha(alpha);
            }
            // 设置动画
            if (hasAnimationStyle) {
                helper.applyAnimationStyle(animationStyle);
            }
        }
    }
}
