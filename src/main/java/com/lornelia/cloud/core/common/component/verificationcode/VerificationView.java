package com.lornelia.cloud.core.common.component.verificationcode;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The SMS code box: digits only, at most CODE_LENGTH of them (the login screens submit a 5-digit
 * code). Every change is reported: the text typed so far through onInput, an emptied box through
 * onClear.
 */
public class VerificationView extends AppCompatEditText {

    /** Told what has been typed so far, or that the box was emptied. */
    public interface OnVerificationListener {
        void onInput(String verificationCode);

        void onClear();
    }

    private static final int CODE_LENGTH = 5;

    private OnVerificationListener onVerificationListener;

    public VerificationView(Context context) {
        this(context, null);
    }

    public VerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onVerificationListener == null) {
                    return;
                }
                if (s.length() == 0) {
                    onVerificationListener.onClear();
                } else {
                    onVerificationListener.onInput(s.toString());
                }
            }
        });
    }

    public void setOnVerificationListener(OnVerificationListener listener) {
        this.onVerificationListener = listener;
    }

    /** Empties the box (the listener hears onClear). */
    public void clearCode() {
        setText("");
    }
}
