/*
 * Tracks whether a NestedScrollView is idle, being dragged, or settling after release, and reports
 * state changes and every scroll step to one listener. Touch-down is noted in
 * onInterceptTouchEvent and touch-up or cancel in onTouchEvent and dispatchTouchEvent. When the
 * finger is up, a main-thread handler polls the scroll offset every 80 ms and declares the view
 * idle once two polls in a row see the same offset.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class ObserverNestedScrollView extends NestedScrollView {

    private boolean isTouching;
    private OnScrollListener scrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean isScrolling;

    private static final int MSG_CHECK_SCROLL = 1;
    private static final int SCROLL_IDLE_DELAY_MS = 80;

    private final Handler scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        // Offset seen at the previous poll. MIN_VALUE marks "no previous poll", so the first check
        // after a reset never counts as stopped.
        private int lastScrollY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_CHECK_SCROLL:
                    final int nowY = getScrollY();
                    // Idle needs the finger up and an unchanged offset since the last poll. For
                    // example, a fling ending at y=500 is polled once (stores 500, re-polls) and
                    // 80 ms later matches 500, so the state becomes IDLE and the stored value
                    // resets.
                    if (!isTouching && (lastScrollY == nowY)) {
                        lastScrollY = Integer.MIN_VALUE;
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    } else {
                        lastScrollY = nowY;
                        scheduleScrollCheck();
                    }
                    return true;
            }
            return false;
        }
    });

    public ObserverNestedScrollView(Context context) {
        super(context);
    }

    public ObserverNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void scheduleScrollCheck() {
        // Dropping any pending check first keeps at most one poll queued, and restarts the 80 ms
        // wait on every scroll step.
        scrollHandler.removeMessages(MSG_CHECK_SCROLL);
        scrollHandler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL, SCROLL_IDLE_DELAY_MS);
    }

    private void setScrollState(int state) {
        // Listeners hear only real transitions; repeated calls with the current state are ignored,
        // and isScrolling follows the state.
        if (scrollState != state) {
            isScrolling = state != OnScrollListener.SCROLL_STATE_IDLE;
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is caught on the intercept path because a child may take the gesture, in which case
        // onTouchEvent never sees it.
        trackTouchDown(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Movement while a finger is down counts as dragging; movement after release counts as
        // settling and starts the idle polling.
        if (isTouching) {
            setScrollState(OnScrollListener.SCROLL_STATE_DRAGGING);
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_SETTLING);
            scheduleScrollCheck();
        }

        if (scrollListener != null) {
            scrollListener.onScrolled(this, isTouching, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouchUp(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // UP and CANCEL are also caught here, since a child may consume them without this view
        // ever handling them in onTouchEvent.
        boolean handled = super.dispatchTouchEvent(ev);
        trackTouchUp(ev);
        return handled;
    }


    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void trackTouchUp(MotionEvent ev) {
        int action = ev.getAction();
        // Up or cancel both end the touch and start polling, so a drag that stops without a fling
        // still reaches IDLE after the offset stays still.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            scheduleScrollCheck();
        }
    }

    private void trackTouchDown(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        }
    }



    public interface OnScrollListener {

        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_DRAGGING = 1;
        int SCROLL_STATE_SETTLING = 2;

        void onScrollStateChanged(ObserverNestedScrollView v, int scrollState);

        void onScrolled(ObserverNestedScrollView v, boolean isTouching,
                        int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
