/*
 * A RecyclerView for key or focus navigation that remembers which item last held focus and gives
 * focus back to that item when the list itself is asked to take focus. requestChildFocus records
 * the focused view and its adapter position on each focus move. requestFocus reads that position
 * back through the layout manager. The two setters let a caller preset either value.
 */
package com.lornelia.cloud.wiget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public void setmLastFocusPosition(int mLastFocusPosition) {
        this.mLastFocusPosition = mLastFocusPosition;
    }

    public void setmLastFocusView(View mLastFocusView) {
        this.mLastFocusView = mLastFocusView;
    }

    private  int mLastFocusPosition = 0;
    private View mLastFocusView = null;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public void initView() {
        // 关闭item变化时的动画效果
        setItemAnimator(null);
        // 自身先于子View获取焦点
        setDescendantFocusability(RecyclerView.FOCUS_BEFORE_DESCENDANTS);
        // 启用自定义子View绘制顺序
        setChildrenDrawingOrderEnabled(true);

        setFocusable(true);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if( child != null ){
            mLastFocusView = focused;
            // getAdapterPosition can return RecyclerView.NO_POSITION while adapter changes are
            // pending; requestFocus then finds no view for it and focuses nothing.
            mLastFocusPosition = getChildViewHolder( child ).getAdapterPosition();
        }
    }

    @Override 
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        boolean resultScreen = super.requestChildRectangleOnScreen(child, rect, immediate); 
        return resultScreen;
    } 

    /**
     * Replaces the default focus handling and always reports false, so the list never takes focus
     * itself; if the remembered item is not laid out, the request does nothing.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // 将焦点交给上次获得焦点的item
        View lastFocusItem = getLayoutManager().findViewByPosition(mLastFocusPosition);
        if (lastFocusItem != null) {
            lastFocusItem.requestFocus();
        }
        return false;
    }
}
