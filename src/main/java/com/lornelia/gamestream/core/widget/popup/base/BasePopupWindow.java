/*
 * A PopupWindow whose content, size, touch behaviour, host dimming and animation are applied
 * through a PopupHelper. Builder collects settings into PopupParams, and build() creates the
 * window and applies them. It then calls the listener for layout-id content and measures the
 * content with unspecified specs, so getWidth and getHeight return real pixel sizes before the
 * popup is shown. dismiss() resets the host window alpha to 1, which undoes any dimming.
 */
package com.lornelia.gamestream.core.widget.popup.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    /**
     * Holds the content view that getWidth, getHeight and getPopupView read, so content must be
     * set before any of them is called.
     */
    private final PopupHelper helper;

    public BasePopupWindow(Context context) {
        this.helper = new PopupHelper(context, this);
    }

    /**
     * A popup showing layout {@code layoutResId}, {@code width} x {@code height} in px; when either
     * is 0 the popup wraps its content.
     */
    public BasePopupWindow(Context context, int layoutResId, int width, int height) {
        this(context);
        helper.setContentViewId(layoutResId);
        // Both sides must be nonzero; 300 x 0, for example, gives wrap-content for width and
        // height alike.
        boolean sized = width != 0 && height != 0;
        setWidth(sized ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(sized ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 恢复透明度
        helper.setWindowAlpha(1.0f);
    }

    @Override
    public int getHeight() {
        // Returns the content's last measured height, not the configured layout value, so a
        // wrap-content popup still reports pixels once build() has measured it.
        return helper.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return helper.contentView.getMeasuredWidth();
    }

    public View getPopupView() {
        return helper.contentView;
    }

    public interface OnContentReadyListener {
        void onContentReady(View view, int viewId);
    }

    public static class Builder {
        private final PopupHelper.PopupParams params;
        private OnContentReadyListener listener;

        public Builder(Context context) {
            params = new PopupHelper.PopupParams(context);
        }

        public Builder setContentView(View contentView) {
            params.contentViewId = 0;   // 将之前设置的 xml 清除
            params.contentView = contentView;
            return this;
        }

        public Builder setContentViewId(int contentViewId) {
            params.contentView = null;  // 将之前添加的 view 清除
            params.contentViewId = contentViewId;
            return this;
        }

        public Builder setListener(OnContentReadyListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setDimAlpha(float alpha) {
            params.hasAlpha = true;
            params.alpha = alpha;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            params.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            params.hasAnimationStyle = true;
            params.animationStyle = animationStyle;
            return this;
        }

        public BasePopupWindow build() {
            BasePopupWindow popupWindow = new BasePopupWindow(params.context);
            params.apply(popupWindow.helper);
            // Only layout-id content triggers the listener, which gets the inflated view and the
            // id so its children can be wired up; a custom view gets no callback.
            if (listener != null && params.contentViewId != 0) {
                listener.onContentReady(popupWindow.helper.contentView, params.contentViewId);
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popupWindow.helper.contentView.measure(widthSpec, heightSpec);
            return popupWindow;
        }
    }
}
