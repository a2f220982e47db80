/*
 * Horizontal tab strip with its own key and focus handling. BACK returns the selection to the
 * first tab, and a second BACK within 2 s at the first tab ends the process. Left and right
 * presses that the grid does not consume go through moveFocus. At the left edge it posts
 * OffsetState(1) on EventBus and gives up focus; at the right edge it shakes the focused view.
 * Separately, while the grid is idle, focusSearch refuses horizontal moves that would not land on
 * a tab item and shakes the focused view instead.
 */
package com.lornelia.cloud.wiget.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.widget.HorizontalGridView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.event.OffsetState;

public class TabHorizontalGridView extends HorizontalGridView {
    private Animation focusShakeAnimation, edgeShakeAnimation;
    /**
     * Starts at 0, so the first BACK at the first tab always shows the hint rather than exiting.
     */
    long lastBackPressTime;

    public TabHorizontalGridView(Context context) {
        this(context,null);
    }

    public TabHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Acts only on ACTION_DOWN left and right. dispatchKeyEvent calls it only after the grid's own
     * handling has declined the event.
     */
    public boolean handleKey(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return moveFocus(FOCUS_LEFT);


                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return moveFocus(FOCUS_RIGHT);


            }
        }

        return false;
    }

    public boolean moveFocus(int direction) {
        // Focus on the grid itself, or outside its subtree, is treated as no focus, so FocusFinder
        // searches from the grid's edge in the given direction.
        View oldFocus = findFocus();
        if (oldFocus == this) {
            oldFocus = null;
        } else if (oldFocus != null) {
            boolean isChild = false;
            for (ViewParent parent = oldFocus.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                if (parent == this) {
                    isChild = true;
                    break;
                }
            }
            if (!isChild) {
                // 焦点不在本控件内，拼接焦点所在的视图层级
                StringBuilder viewChainInfo = new StringBuilder();
                viewChainInfo.append(oldFocus.getClass().getSimpleName());
                for (ViewParent parent = oldFocus.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                    viewChainInfo.append(" => ").append(parent.getClass().getSimpleName());
                }
                oldFocus = null;
            }
        }
        View nextFocusView = FocusFinder.getInstance().findNextFocus(this, oldFocus, direction);
        // No further view in that direction means focus is at an edge. The event is consumed for
        // left and right, even when there is no focused view to shake.
        if (nextFocusView == null || nextFocusView == oldFocus) {
            boolean handleKey = true;
            switch (direction) {
                case FOCUS_RIGHT:
                    shakeView(oldFocus);
                    break;

                case FOCUS_LEFT:
                    // Passes the left edge to a subscriber of OffsetState and removes focus from
                    // this grid.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new OffsetState(1));
                    clearFocus();
                    break;

                default:
                    handleKey = false;
                    break;
            }
            return handleKey;
        }
        // When another view exists, this method moves nothing and leaves the event unhandled.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (getSelectedPosition() != 0) {
                    if (getVisibility() != VISIBLE)
                        setVisibility(VISIBLE);
                    setSelectedPositionSmooth(0);
                    requestFocus();
                    return true;
                }
                else {
                    long currTime = System.currentTimeMillis();
                    // Example: presses at 0 ms and 1500 ms exit the app, while presses at 0 ms and
                    // 2500 ms show the toast again and restart the window.
                    if (currTime - lastBackPressTime <= 2000) {
                        System.exit(0);
                    } else {
                        lastBackPressTime = System.currentTimeMillis();
                        Toast.makeText(this.getContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
        }
        // Because || short-circuits, handleKey runs only when the grid did not consume the event.
        return super.dispatchKeyEvent(event) || handleKey(event);
    }




    @Override
    public View focusSearch(View focused, int direction) {
        if (focused != null) {
            View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                // A horizontal move is blocked when it finds nothing or finds a view without the
                // tab item id, but only while the scroll state is 0 (idle); during a scroll, super
                // still searches.
                if (nextFocus == null
                        || nextFocus.getId() != R.id.item_gamelib_tab_tv) {
                    if (getScrollState() == 0) {
                        if(focusShakeAnimation == null) {
                            focusShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.host_shake);
                        }

                        // Clearing the animation first restarts the shake if it is already running
                        // on that view.
                        focused.clearAnimation();
                        focused.startAnimation(focusShakeAnimation);

                        return null;

                    }
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * Does nothing when there is no view or while the grid is scrolling, matching the idle check
     * in focusSearch.
     */
    private void shakeView(View v) {
        if (v != null && getScrollState() == 0) {
            if (this.edgeShakeAnimation == null) {
                this.edgeShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.host_shake);
            }
            v.clearAnimation();
            v.startAnimation(this.edgeShakeAnimation);
        }
    }
}
