/*
 * Full-screen choice overlay built in code: a centred column with a tip line and two tappable
 * options, where the first option reports true and the second false to the listener. The layer
 * never hides or removes itself; it only forwards the choice.
 */
package com.lornelia.gamestream.core.widget.guide;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.gamestream.core.R;

/**
 * The first-entry guide of the stream screen that asks whether to play in mouse mode or keep
 * touch mode; the choice goes to the {@link MouseModeListener} (true = mouse mode).
 */
public class MouseModeLayer extends FrameLayout {

    /** The user's choice: true for mouse mode, false for touch mode. */
    public interface MouseModeListener {
        void onItemClick(boolean mouseMode);
    }

    private MouseModeListener listener;

    public MouseModeLayer(@NonNull Context context) {
        this(context, null);
    }

    public MouseModeLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#B3000000"));
        // Being clickable, the dimmed layer consumes touches on empty space so they do not reach
        // the views beneath it.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(text(R.string.dl_mouse_mode_tip_new));
        TextView yes = text(R.string.dl_mouse_mode_yes);
        TextView no = text(R.string.dl_mouse_mode_no);
        yes.setOnClickListener(v -> choose(true));
        no.setOnClickListener(v -> choose(false));
        box.addView(yes);
        box.addView(no);
        // Centred in the layer and sized to its content.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView text(int resId) {
        TextView text = new TextView(getContext());
        text.setText(resId);
        text.setTextColor(Color.WHITE);
        // The cast truncates: 10 dp at density 2.75 gives 27 px, not 28.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    private void choose(boolean mouseMode) {
        // A tap before setOnMouseModeLayerListener is called is ignored, and either option can be
        // tapped repeatedly, with each tap reporting again.
        if (listener != null) {
            listener.onItemClick(mouseMode);
        }
    }

    public void setOnMouseModeLayerListener(MouseModeListener listener) {
        this.listener = listener;
    }
}
