/*
 * Builds a small overlay in code: a vertical column of seven text rows on a translucent backdrop.
 * Six rows hold stream statistics, and the last serves as a close button that stays hidden until
 * setShowCloseButton(true). Each setter formats its value into a string resource and writes it to
 * its fixed row. The close row forwards clicks to the listener set with
 * setOnMonitorViewCloseListener.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.gamestream.core.R;

/**
 * Real-time monitor of the stream screen: resolution, network speed and delay, frame rate,
 * decoding latency and packet loss, one line each, with a close button. The stream screen adds
 * it to its root layout and hides it again from {@link OnMonitorViewCloseListener#onClose()}.
 * The texts arrive formatted (units included); the int beside each is the raw value.
 */
public class MonitorView extends FrameLayout {

    /** Told when the close button is pressed. */
    public interface OnMonitorViewCloseListener {
        void onClose();
    }

    private final TextView resolutionText;
    private final TextView speedText;
    private final TextView delayText;
    private final TextView fpsText;
    private final TextView hwLatencyText;
    private final TextView packetLossText;
    private final TextView closeButton;
    private OnMonitorViewCloseListener closeListener;

    public MonitorView(@NonNull Context context) {
        this(context, null);
    }

    public MonitorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The rows are added in the order they are created below, which fixes their top-to-bottom
        // order on screen.
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setBackgroundColor(Color.parseColor("#99000000"));
        int pad = dp(6);
        lines.setPadding(pad, pad, pad, pad);
        resolutionText = line(lines);
        speedText = line(lines);
        delayText = line(lines);
        fpsText = line(lines);
        hwLatencyText = line(lines);
        packetLossText = line(lines);
        // The close control is simply the seventh row, centred, so it sits under the packet loss
        // line.
        closeButton = line(lines);
        closeButton.setText("\u00d7");
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setVisibility(GONE);
        // Clicks before a listener is set, or after it is cleared with null, do nothing.
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
        // Anchored to the top start corner and sized to its content, so the column does not fill
        // the parent.
        addView(lines, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }

    private TextView line(LinearLayout parent) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.parseColor("#f1f1f1"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        parent.addView(text);
        return text;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnMonitorViewCloseListener(OnMonitorViewCloseListener listener) {
        this.closeListener = listener;
    }

    public void setShowCloseButton(boolean show) {
        closeButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setResolution(@Nullable String resolution) {
        // A null resolution is shown as an empty value in the formatted line rather than being
        // skipped.
        resolutionText.setText(getContext().getString(R.string.dl_monitor_resolution, resolution == null ? "" : resolution));
    }

    public void updateSpeed(String speed, int value) {
        // The speed text is inserted into the dl_monitor_speed format as given, with no null
        // replacement.
        speedText.setText(getContext().getString(R.string.dl_monitor_speed, speed));
    }

    public void updateDelay(String delay, int value) {
        delayText.setText(getContext().getString(R.string.dl_monitor_delay, delay));
    }

    public void setFps(@Nullable String fps, int value) {
        // As in the other nullable setters, a null text becomes empty so the label still appears.
        fpsText.setText(getContext().getString(R.string.dl_monitor_fps, fps == null ? "" : fps));
    }

    public void setHwLatency(@Nullable String hwLatency, int value) {
        hwLatencyText.setText(getContext().getString(R.string.dl_monitor_decoding, hwLatency == null ? "" : hwLatency));
    }

    public void setPacketLossRate(@Nullable String packetLossRate, int value) {
        packetLossText.setText(getContext().getString(R.string.dl_monitor_packet_loss, packetLossRate == null ? "" : packetLossRate));
    }
}
