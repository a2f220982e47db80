package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A float-menu entry: an icon above its name, centred. The pages set both with
 * {@link #setItem} or change them later with {@link #setText} and {@link #getIcon}.
 */
public class SimpleItemView extends RelativeLayout {

    private final ImageView icon;
    private final TextView text;

    public SimpleItemView(Context context) {
        this(context, null);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        column.addView(icon);
        column.addView(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(column, params);
    }

    /** Sets the icon (a drawable or mipmap id) and the name. */
    public SimpleItemView setItem(int iconRes, String name) {
        icon.setImageResource(iconRes);
        text.setText(name);
        return this;
    }

    public void setText(CharSequence name) {
        text.setText(name);
    }

    public ImageView getIcon() {
        return icon;
    }
}
