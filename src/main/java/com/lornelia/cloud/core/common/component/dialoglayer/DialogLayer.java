/*
 * Abstract base for dialog content views. Subclasses must supply listeners for a positive and a
 * negative button, and may override the view-id-keyed value setters, whose defaults here take no
 * action.
 */
package com.lornelia.cloud.core.common.component.dialoglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Description : Dialog图层
 */

public abstract class DialogLayer extends LinearLayout {
    public DialogLayer(Context context) {
        super(context);
    }

    public DialogLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setPositiveBtnListener(OnClickListener listener);

    public abstract void setNegativeBtnListener(OnClickListener listener);

    /**
     * Callers pass a view id to pick the target, so a subclass decides which ids it handles. Ids
     * it does not handle are ignored.
     */
    public void setTextValue(int viewId, String text){

    }

    public void setIntValue(int viewId, int value){

    }
}
