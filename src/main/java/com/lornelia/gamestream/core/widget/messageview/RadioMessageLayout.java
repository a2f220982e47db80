package com.lornelia.gamestream.core.widget.messageview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.gamestream.core.widget.marquee.MarqueeTextView;

/**
 * The broadcast bar at the top of the stream screen: shows a pushed message (title and content)
 * as a scrolling line for a while, then hides again. The {@link RadioCallback} is the screen's:
 * it opens a web page and tracks a broadcast ad.
 */
public class RadioMessageLayout extends FrameLayout {

    private static final long SHOW_MS = 15 * 1000;

    /** What the screen does for a broadcast: open a page, count an ad. */
    public interface RadioCallback {
        void openWebView(String title, String url);

        void onAdTriggered(String triggerNumber, String adType, String title);
    }

    private final MarqueeTextView textView;
    private RadioCallback radioCallback;
    private final Runnable hideRunnable = () -> setVisibility(GONE);

    public RadioMessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public RadioMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textView = new MarqueeTextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.parseColor("#99000000"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setRadioCallback(RadioCallback radioCallback) {
        this.radioCallback = radioCallback;
    }

    /** Shows the message's title and content; a null message or one without data shows nothing. */
    public void showMessage(@Nullable RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean> messagBean) {
        if (messagBean == null || messagBean.getData() == null) {
            return;
        }
        RadioMsgHelper.BaseBean data = messagBean.getData();
        String title = data.getTitle();
        String content = data.getContent();
        textView.setText(TextUtils.isEmpty(title) ? content : title + "  " + content);
        setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_MS);
    }
}
