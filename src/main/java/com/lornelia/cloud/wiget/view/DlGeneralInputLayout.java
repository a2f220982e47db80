/*
 * Builds a labelled input row from layout attributes: a title, a hint, an optional required marker
 * and an optional phone mode. getInputStr returns the raw text. The two validators check for an
 * 11-character value starting with "1" and show a toast describing any problem.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.ToastUtils;

/**
 * @description：输入框
 */

public class DlGeneralInputLayout extends LinearLayout {
    private final Context context;
    private  EditText inputEdit;

    public DlGeneralInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    /** 初始化属性*/
    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DlGeneralInputLayout);
        String hint = ta.getText(0).toString();
        String title = ta.getText(1).toString();
        // Styleable indices as used here: 0 is the hint, 1 the title, 2 phone mode, 3 required;
        // both flags default to false.
        boolean required = ta.getBoolean(3,false);
        boolean isPhone = ta.getBoolean(2,false);
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.layout_dl_general_input,this);
        TextView titleText = findViewById(R.id.tv_layout_title);
        TextView requiredText = findViewById(R.id.tv_mandatory);
        inputEdit = findViewById(R.id.et_layout_input);
        titleText.setText(title);
        inputEdit.setHint(hint);
        // Phone mode switches to the phone keypad and replaces any input filters with an
        // 11-character length limit.
        if(isPhone){
            inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            inputEdit.setFilters(filters);
        }
        // The required marker only becomes visible here; otherwise it keeps whatever visibility
        // the inflated layout gives it.
        if(required){
            requiredText.setVisibility(VISIBLE);
        }
    }
    /** 获取输入值*/
    public String getInputStr(){
        return inputEdit.getText().toString();
    }
    /** 验证输入值正确与否*/
    public boolean isPhoneValid() {
        // Empty input returns false at once with its own prompt, so the format message below is
        // never shown for it.
        if(StringUtils.isEmpty(inputEdit.getText().toString())){
            ToastUtils.show("请填写手机号！",1000);
            return false;
        }
        if(StringUtils.isNullOrEmpty(inputEdit.getText())||inputEdit.getText().length()!=11||!inputEdit.getText().toString().startsWith("1")){
            ToastUtils.show("手机号格式不正确，请重新输入",1000);
        }
        // The same format test as above decides the result: "13800000000" passes, while
        // "23456789012" (wrong first digit) and "1380000" (too short) return false after the
        // format toast.
        return !(StringUtils.isNullOrEmpty(inputEdit.getText())||inputEdit.getText().length()!=11||!inputEdit.getText().toString().startsWith("1"));
    }
    /** 验证输入值正确与否*/
    public boolean isOldOrNewPhoneValid(int tag) {
        if(StringUtils.isEmpty(inputEdit.getText().toString())){
            ToastUtils.show(tag==0?"请填写原手机号！":"请填写新手机号！",1000);
            return false;
        }
        if(StringUtils.isNullOrEmpty(inputEdit.getText())||inputEdit.getText().length()!=11||!inputEdit.getText().toString().startsWith("1")){
            ToastUtils.show(tag==0?"原手机号格式不正确，请重新输入":"新手机号格式不正确，请重新输入",1000);
        }
        return !(StringUtils.isNullOrEmpty(inputEdit.getText())||inputEdit.getText().length()!=11||!inputEdit.getText().toString().startsWith("1"));
    }
}
