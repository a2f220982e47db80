/*
 * Prompt dialog content: a title, a message and two buttons inflated from one layout. The views
 * are looked up once at construction and styled with pressed-state backgrounds. Callers route text
 * through setTextValue by view id and attach click listeners through the two button setters.
 */
package com.lornelia.cloud.core.common.component.dialoglayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.helpers.DrawableUtils;

/**
 * <p>
 *     提示性 Dialog 控件
 * </p>
 */

public class PromptDialogLayer extends DialogLayer {
    private TextView titleView;
    private TextView contentView;
    private TextView negativeButton;
    private TextView positiveButton;

    public PromptDialogLayer(Context context) {
        super(context);
        initView(context);
    }

    public PromptDialogLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors run this, so every field is non-null before any setter is called. The two
     * button backgrounds use the same radius and colors and differ only in the last argument to
     * createStateDrawable.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_prompt_dialog, this);
        titleView = findViewById(R.id.tv_prompt_title);
        contentView = findViewById(R.id.tv_prompt_content);
        negativeButton = findViewById(R.id.tv_prompt_negative);
        positiveButton = findViewById(R.id.tv_prompt_positive);
        negativeButton.setBackground(DrawableUtils.createStateDrawable(getContext(),8, Color.parseColor("#ffffff"),Color.parseColor("#E3E3E3"),0));
        positiveButton.setBackground(DrawableUtils.createStateDrawable(getContext(),8,Color.parseColor("#ffffff"),Color.parseColor("#E3E3E3"),1));

    }

    @Override
    public void setPositiveBtnListener(OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    @Override
    public void setNegativeBtnListener(OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    @Override
    public void setTextValue(int viewId, String text) {
        super.setTextValue(viewId, text);
        if(viewId == R.id.tv_prompt_positive){
            positiveButton.setText(text);
        }else if(viewId == R.id.tv_prompt_negative){
            negativeButton.setText(text);
        }else if(viewId == R.id.tv_prompt_title){
            if(!TextUtils.isEmpty(text)){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(text);
            }else {
                titleView.setVisibility(View.GONE);
            }
        }else if(viewId == R.id.tv_prompt_content){
            if(!TextUtils.isEmpty(text)){
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(text);
            }else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setIntValue(int viewId, int value) {
        super.setIntValue(viewId, value);
    }
}
