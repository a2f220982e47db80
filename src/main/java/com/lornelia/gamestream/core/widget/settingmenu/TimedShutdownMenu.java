package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The timed-shutdown bar of the setting menu: shows the shutdown time chosen for the session
 * (cid, cType). A custom time picked on {@link TimedShutdownCustomSelectLayer} comes back through
 * {@link #setCustom(int)}. The {@link TimedShutdownMenuListener} shows/hides the custom picker and
 * the menu's loading layer.
 */
public class TimedShutdownMenu extends FrameLayout {

    /** What the menu asks of the setting menu around it. */
    public interface TimedShutdownMenuListener {
        void onCustomSelectHide();

        void onLoadingShow();

        void onLoadingHide();

        void onCustomSelectShow();
    }

    private final TextView timeText;
    private TimedShutdownMenuListener listener;
    private int screenHeight;
    private float minute;
    private String cid;
    private String cType;

    public TimedShutdownMenu(Context context) {
        this(context, null);
    }

    public TimedShutdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setGravity(Gravity.CENTER);
        addView(timeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTimedShutdownMenuListener(TimedShutdownMenuListener listener) {
        this.listener = listener;
    }

    /** Shows the bar for a shutdown after the given minutes of the session cid (type cType). */
    public void start(int screenHeight, float minute, String cid, String cType) {
        this.screenHeight = screenHeight;
        this.minute = minute;
        this.cid = cid;
        this.cType = cType;
        timeText.setText(String.valueOf((int) minute));
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onCustomSelectHide();
        }
    }

    /** The custom minutes picked by the user: the bar restarts with them. */
    public void setCustom(int minute) {
        start(screenHeight, minute, cid, cType);
    }
}
