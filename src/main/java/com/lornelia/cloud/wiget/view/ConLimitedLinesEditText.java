package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that does not grow past its maxLines: Enter adds no line once the limit is reached.
 */
public class ConLimitedLinesEditText extends AppCompatEditText {

    public ConLimitedLinesEditText(Context context) {
        super(context);
    }

    public ConLimitedLinesEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && getMaxLines() > 0 && getLineCount() >= getMaxLines()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
