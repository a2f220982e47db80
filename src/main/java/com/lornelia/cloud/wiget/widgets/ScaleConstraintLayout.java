/*
 * Focusable, clickable ConstraintLayout that forwards every focus change on itself to a
 * FocusScale.ScaleCallback built from a radius attribute.
 */
package com.lornelia.cloud.wiget.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.widgets.focus.FocusScale;

public class ScaleConstraintLayout extends ConstraintLayout implements View.OnFocusChangeListener{

    private FocusScale.ScaleCallback scaleListener;

    public ScaleConstraintLayout(Context context) {
        this(context,null);
    }

    public ScaleConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        // With clipping off, content drawn beyond the layout's bounds or its padding stays
        // visible.
        setClipChildren(false);
        setClipToPadding(false);
        setOnFocusChangeListener(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleConstraintLayout);
        // Reads index 0 of the ScaleConstraintLayout styleable and falls back to 6 when the
        // attribute is absent. The TypedArray is recycled right away and is not used after that.
        int roundRadius = ta.getInteger(0, 6);
        ta.recycle();
        if (scaleListener == null) {
            scaleListener =  new FocusScale.ScaleCallback(roundRadius, false);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (scaleListener != null) {
            scaleListener.onFocusChange(v, hasFocus);
        }
    }

}
