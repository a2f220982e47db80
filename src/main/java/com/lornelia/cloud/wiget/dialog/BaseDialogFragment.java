/*
 * Base DialogFragment that subclasses configure through chained setters before showing. onCreate
 * fixes a no-title style and asks the subclass for its layout id. onCreateView inflates that
 * layout and hands a ViewHolder to bindView. onStart applies the stored dim, size, background,
 * animation and cancel settings to the dialog window. Because those settings are read only in
 * onStart, setters called after the dialog has started take effect only the next time onStart
 * runs.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.Logger;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Window dim behind the dialog, from 0.0 to 1.0.
     */
    private float dimAmount = 0.5f;

    /**
     * Width and height are in dp, and 0 means default sizing in applyWindowParams.
     */
    private int width;

    private int height;

    /**
     * Filled from getLayoutId() in onCreate. A value of 0 or less makes onCreateView return no
     * view.
     */
    private int layoutResId;

    private int windowAnimations = 0;

    private boolean cancelableFlag = true;

    private Drawable background;

    /**
     * Horizontal margin in dp on each side, used only when width is 0.
     */
    private int margin = 20;

    /**
     * Runs from onStart, when the dialog and its window exist.
     */
    private void applyWindowParams() {
        Window window = this.getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.dimAmount = this.dimAmount;
            // Example: a 1080 px screen at density 3 with a 20 dp margin gives 1080 - 60 * 2 = 960
            // px.
            if (this.width == 0) {
                p.width = getScreenWidth(getContext()) - dp2px(getContext(), this.margin) * 2;
            } else {
                p.width = dp2px(getContext(), this.width);
            }
            // Height 0 falls back to WRAP_CONTENT, and any other value is taken as dp.
            if (this.height == 0) {
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                p.height = dp2px(getContext(), this.height);
            }

            // A null background and a zero animation leave the style's own values in place.
            if (this.background != null) {
                window.setBackgroundDrawable(background);
            }

            if (this.windowAnimations != 0) {
                window.setWindowAnimations(this.windowAnimations);
            }
            window.setAttributes(p);
        }
        // One flag controls both back-key cancel and cancel on outside touch.
        setCancelable(this.cancelableFlag);
        getDialog().setCanceledOnTouchOutside(this.cancelableFlag);
    }

    /**
     * 设置Dialog的背景
     */
    public BaseDialogFragment setBackground(Drawable val) {
        this.background = val;
        return this;
    }

    /**
     * 设置window动画
     */
    public BaseDialogFragment setWindowAnimations(@StyleRes int val) {
        this.windowAnimations = val;
        return this;
    }

    /**
     * margin (dp) default is 20
     */
    public BaseDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * 设置点击外部是否消失
     */
    public BaseDialogFragment setCancelableFlag(boolean cancelable) {
        this.cancelableFlag = cancelable;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogFragment);
        this.layoutResId = getLayoutId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout means no view, and bindView is never called.
        if (this.layoutResId <= 0) {
            return null;
        }
        View view = inflater.inflate(this.layoutResId, container, false);
        // bindView gets the inflated view wrapped for cached lookups, plus this fragment so its
        // handlers can dismiss it.
        bindView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowParams();
    }

    /**
     * 获取布局
     */
    protected abstract int getLayoutId();

    /**
     * 绑定视图
     */
    protected abstract void bindView(ViewHolder viewHolder, final BaseDialogFragment dialogFragment);

    /**
     * 设置全黑透明度
     */
    public BaseDialogFragment setDimAmount(@FloatRange(from = 0.0, to = 1.0) float val) {
        this.dimAmount = val;
        return this;
    }

    /**
     * 设置大小
     * width  setWidth (dp) default is screenWidth - margin * 2
     * height 设置高度 (dp) default is wrap_content
     */
    public BaseDialogFragment setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BaseDialogFragment showDialog(FragmentManager fragmentManager) {
        try {
            // The current time in milliseconds is the tag, so each call adds a fragment under a
            // new tag. Exceptions from show, e.g. after state is saved, are logged and swallowed,
            // and the same instance is returned.
            super.show(fragmentManager, String.valueOf(System.currentTimeMillis()));
        } catch (Exception ex) {
            Logger.logDebug("[BaseDialogFragment]", ex.getMessage());
        }
        return this;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; e.g. 20 dp at density 2.625
        // gives 52.5 + 0.5 = 53.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Wraps an inflated view and caches findViewById results by id in a SparseArray.
     */
    public static class ViewHolder {
        private final SparseArray<View> views;
        private final View itemView;

        private ViewHolder(View itemView) {
            this.itemView = itemView;
            this.views = new SparseArray<View>();
        }

        public static ViewHolder create(View itemView) {
            return new ViewHolder(itemView);
        }

        public <T extends View> T findView(@IdRes int viewId) {
            // A cached hit skips the tree search, and a miss searches and stores the result.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // This is an unchecked cast, so asking for the wrong view type fails at the caller's
            // assignment with ClassCastException.
            return (T) view;
        }

        public void setText(int viewId, String value) {
            TextView textView = findView(viewId);
            textView.setText(value);
        }

        public void setTextColor(int viewId, int textColor) {
            TextView textView = findView(viewId);
            textView.setTextColor(textColor);
        }

        public void setBackgroundRes(int viewId, int resId) {
            View view = findView(viewId);
            view.setBackgroundResource(resId);
        }

        public void setBackgroundColor(int viewId, int color) {
            View view = findView(viewId);
            view.setBackgroundColor(color);
        }

        public void setOnClick(int viewId, View.OnClickListener onClickListener) {
            View view = findView(viewId);
            view.setOnClickListener(onClickListener);
        }
    }

}
