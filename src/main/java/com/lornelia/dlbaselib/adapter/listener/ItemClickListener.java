/*
 * Reports taps on RecyclerView rows through onItemClicked without taking over the touch stream.
 * Every event reaching onInterceptTouchEvent goes to a GestureDetector. On a single tap-up the
 * detector finds the child under the finger and calls onItemClicked if the adapter is a
 * BaseRecyclerAdapter and the child has an adapter position. Both the tap callback and the
 * intercept return false, so the row's own views still handle the same tap.
 */
package com.lornelia.dlbaselib.adapter.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;

/**
 * Reports a tap on a row of a RecyclerView whose adapter is a BaseRecyclerAdapter. The touch is
 * not consumed, so the row's own views still get it.
 */
public abstract class ItemClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Created on the first intercepted event because it needs the RecyclerView's context. Later
     * events, even from another RecyclerView, reuse it.
     */
    private GestureDetector detector;

    public abstract void onItemClicked(BaseRecyclerAdapter adapter, View view, int itemPosition);

    @Override
    public boolean onInterceptTouchEvent(@NonNull final RecyclerView rv, @NonNull MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    if (child != null && rv.getAdapter() instanceof BaseRecyclerAdapter) {
                        int position = rv.getChildAdapterPosition(child);
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClicked((BaseRecyclerAdapter) rv.getAdapter(), child, position);
                        }
                    }
                    return false;
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent always returns false, and RecyclerView calls this
     * only after an intercept has returned true.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
