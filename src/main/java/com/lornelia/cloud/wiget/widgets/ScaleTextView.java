/*
 * TextView that makes itself focusable and clickable and forwards each focus change on itself to a
 * FocusScale.ScaleCallback created with a fixed 6 and false.
 */
package com.lornelia.cloud.wiget.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lornelia.cloud.wiget.widgets.focus.FocusScale;

public class ScaleTextView extends AppCompatTextView implements View.OnFocusChangeListener{
    private FocusScale.ScaleCallback scaleListener;

    public ScaleTextView(Context context) {
        this(context,null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        // The callback is created before the listener is registered, so the first focus event
        // always finds it.
        if (scaleListener == null) {
            scaleListener =  new FocusScale.ScaleCallback(6, false);
        }
        setOnFocusChangeListener(this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (scaleListener != null) {
            scaleListener.onFocusChange(v, hasFocus);
        }
    }

}
