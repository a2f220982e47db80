/*
 * Wraps an inflated input field with a text label on its right. The hint and a left-side icon come
 * from attributes, with EdittextViewStyle as the default style. Clicks on the label go to an
 * optional OnTextClickListener, and setters adjust the input type, length limit, colours and the
 * label.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;

/**
 * edittext,左侧可加icon
 * 点击事件
 */

public class EdittextView extends LinearLayout implements View.OnClickListener {

    private EditText editText;
    private TextView textView;
    private OnTextClickListener textClickListener;
    private int defStyleAttr;

    public EdittextView(Context context, @Nullable AttributeSet attrs) {
        // Passes the theme attribute EdittextViewStyle as the default style, so attributes not set
        // in the layout can come from the theme.
        this(context, attrs, R.attr.EdittextViewStyle);
    }

    public EdittextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initView because initView reads it when resolving styled attributes.
        this.defStyleAttr = defStyleAttr;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_input, this);
        editText = findViewById(R.id.view_edit_input_id_input);
        textView = findViewById(R.id.view_edit_input_id_text);
        textView.setOnClickListener(this);
        // Without an attribute set (code construction) the hint and icon are left as the layout
        // defines them.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EdittextView, defStyleAttr, 0);
            String hint = typedArray.getString(1);
            Drawable drawable = typedArray.getDrawable(0);
            typedArray.recycle();
            setEditLeftDrawable(drawable);
            setEditHint(hint);
        }
    }

    private void setEditHint(String hint) {
        editText.setHint(hint);
    }

    private void setEditLeftDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        editText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * 获取输入框内容
     */
    public String getEditText() {
        // Leading and trailing whitespace is trimmed, so input of only spaces returns an empty
        // string.
        return editText.getText().toString().trim();
    }

    /**
     * 获取右侧字段内容
     */
    public String getTextText() {
        return textView.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (textClickListener != null) {
            textClickListener.onTextClick();
        }
    }

    /**
     * 设置输入框输入类型
     */
    public void setEditInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * 设置最大字符数
     *
     * @param maxLength 最大字符数
     */
    public void setEditMaxLength(int maxLength) {
        // Replaces all existing input filters with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 设置右边字段的点击事件
     */
    public void setOnTextClickListener(OnTextClickListener listener) {
        textClickListener = listener;
    }

    /**
     * 设置右边字段是否可以点击
     */
    public void setTextClickable(boolean clickable) {
        // setOnClickListener already made the label clickable; passing false here stops label
        // clicks from reaching onClick.
        this.textView.setClickable(clickable);
    }

    /**
     * 设置输入框提示文字色值
     */
    public void setTextHintColor(int color) {
        this.editText.setHintTextColor(color);
    }

    /**
     * 设置右侧字段值
     */
    public void setTextText(String text) {
        this.textView.setText(text);
    }

    /**
     * 设置右侧字段颜色
     */
    public void setTextTextColor(int color) {
        // Takes a color resource id, not a color value, and resolves it through getResources();
        // setTextHintColor, in contrast, takes the color value itself.
        this.textView.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置右侧字段显隐藏
     */
    public void setTextVisible(int visibility) {
        textView.setVisibility(visibility);
    }

    public interface OnTextClickListener {
        void onTextClick();
    }
}
