/*
 * Text switcher that rotates through loading tips, showing the next one every three seconds with a
 * slide-in from the bottom and a slide-out at the top. setLoadingText fills the tip list and
 * starts a repeating runnable on a Handler shared by all instances. Detaching from the window
 * stops the repetition.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.LoadingTips;
import com.lornelia.gamestream.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private int currentIndex = -1;
    private final Context context;
    /**
     * Static, so every instance posts to the same Handler, which is created on the looper of the
     * thread that first starts cycling.
     */
    private static Handler handler;
    private boolean running;
    private Runnable cycler;

    private final List<String> texts = new ArrayList<>();

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.dl_anim_bottom_in_300));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.dl_anim_top_out_300));
    }

    private void startCycling() {
        if (handler == null) {
            handler = new Handler();
        }
        cycler = new Runnable() {
            @Override
            public void run() {
                showNextText();
                if (running) {
                    // Reposts itself while running is true; clearing the flag or removing the
                    // callback ends the cycle.
                    handler.postDelayed(this, 3 * 1000);
                }
            }
        };
        // The first tip is shown at once rather than after the three-second delay.
        handler.post(cycler);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.dl_white));
        return textView;
    }

    public void showNextText() {
        // Starting from -1, the first call shows index 0, and after the last entry the index wraps
        // back to 0.
        if (++currentIndex == texts.size()) {
            currentIndex = 0;
        }
        setText(texts.get(currentIndex));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        if(handler != null && cycler != null){
            handler.removeCallbacks(cycler);
        }
    }

    public void setLoadingText(List<LoadingTips> tips) {
        if (CommonUtils.isListEmpty(tips)) {
            // Tips are appended and never cleared, so later calls extend the rotation. When the
            // given list counts as empty, the default tip is added instead, so the list has at
            // least one entry by the time cycling starts.
            texts.add(getContext().getString(R.string.dl_default_loading_tips));
        } else {
            for (LoadingTips tip : tips) {
                texts.add(tip.getContent());
            }
        }
        if (!running) {
            running = true;
            startCycling();
        }
    }
}
