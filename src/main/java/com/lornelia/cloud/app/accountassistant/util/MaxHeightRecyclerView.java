/*
 * A RecyclerView that grows with its content up to a height read from the first attribute of its
 * MaxHeightRecyclerView styleable.
 */
package com.lornelia.cloud.app.accountassistant.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        // When the attribute is absent, the current value of 0 is kept, which turns the cap off.
        maxHeight = ta.getLayoutDimension(0,
                maxHeight);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int newHeightSpec = heightSpec;
        // A positive cap replaces the parent's height spec with AT_MOST maxHeight, so with a 300px
        // cap the list measures to its content but never above 300px; the one-argument constructor
        // leaves the cap at 0.
        if (maxHeight > 0) {
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, newHeightSpec);
    }
}
