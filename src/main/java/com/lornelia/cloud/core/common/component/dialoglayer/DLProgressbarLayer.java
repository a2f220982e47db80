/*
 * A LinearLayout that inflates the progress-bar layout into itself when constructed, by any of the
 * three constructors. setText fills in and reveals the layout's text line.
 */
package com.lornelia.cloud.core.common.component.dialoglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;

public class DLProgressbarLayer extends LinearLayout {
    public DLProgressbarLayer(Context context) {
        super(context);
        initView();
    }

    public DLProgressbarLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DLProgressbarLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_bar,this);
    }

    /**
     * Looks up the text view on every call instead of caching it, and forces it visible. This
     * means the label can start hidden in the layout and appear only once text is supplied.
     */
    public void setText(String text){
        TextView tvProgressText = findViewById(R.id.tv_progress_text);
        tvProgressText.setText(text);
        tvProgressText.setVisibility(View.VISIBLE);
    }
}
