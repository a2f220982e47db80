package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer of the setting menu where the user picks a custom time for the timed shutdown; the
 * picked minutes go to the {@link TimedShutdownCustomListener}.
 */
public class TimedShutdownCustomSelectLayer extends FrameLayout {

    /** Told the minutes the user picked. */
    public interface TimedShutdownCustomListener {
        void onCustomTimeSelected(int minute);
    }

    private TimedShutdownCustomListener listener;

    public TimedShutdownCustomSelectLayer(Context context) {
        this(context, null);
    }

    public TimedShutdownCustomSelectLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimedShutdownCustomListener(TimedShutdownCustomListener listener) {
        this.listener = listener;
    }
}
