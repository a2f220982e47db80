/*
 * Lets a view be dragged by raw screen coordinates while a plain tap still reports a click. Touch
 * events from onTouch and the generic motion events hooked in the constructor both go through
 * handleTouch. Across one gesture, handleTouch shares the down point, the finger-to-view offset
 * and the dragging flag. Each move is clamped to the display size, read once at construction, and
 * to the top and bottom margins, and either axis can be locked.
 */
package com.lornelia.cloud.wiget.drag;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragTouchListener implements View.OnTouchListener {
	/**
	 * Difference between the view position and the raw pointer at ACTION_DOWN; adding it to later
	 * raw positions keeps the grabbed point under the finger.
	 */
	private float offsetX = 0;
	private float offsetY = 0;

	private float downX = 0;
	private float downY = 0;

	private final int touchSlop;

	/**
	 * True from ACTION_DOWN until the first move that leaves the slop square, then false for the
	 * rest of the gesture, so later small moves cannot restore a click.
	 */
	private boolean dragging;

	private final View view;

	private final Point size = new Point();

	private int marginTop = 0;
	private int marginBottom = 0;
	private boolean movableHorizontal = true;
	private boolean movableVertical = true;
	private DragClickListener clickListener;

	public interface DragClickListener {
		void onDragClicked();
	}

	public DragTouchListener(View view, int touchSlop) {
		this.view = view;
		this.touchSlop = touchSlop;
		// Replaces any generic-motion listener already on the view; touch events arrive only once
		// this object is also set as the view's touch listener.
		hookGenericMotion(view);
		updateScreenSize();
	}

	public DragTouchListener setMovableVertical(boolean movableVertical) {
		this.movableVertical = movableVertical;
		return this;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return handleTouch(event);
	}

	public void setMarginBottom(int marginBottom) {
		// Goes through setMargins, so this also resets marginTop to 0.
		setMargins(0, marginBottom);
	}

	public void setMargins(int marginTop, int marginBottom) {
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
	}

	public DragTouchListener setClickListener(DragClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}

	public DragTouchListener setMovableHorizontal(boolean movableHorizontal) {
		this.movableHorizontal = movableHorizontal;
		return this;
	}


	private void hookGenericMotion(View view) {
		view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
			@Override
			public boolean onGenericMotion(View view, MotionEvent motionEvent) {
				return handleTouch(motionEvent);
			}
		});
	}
	private boolean handleTouch(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		// The unmasked action is compared, so pointer-indexed actions and any other action reach
		// default and return false.
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				dragging = true;
				downX = x;
				downY = y;
				offsetX = view.getX() - event.getRawX();
				offsetY = view.getY() - event.getRawY();
				return true;

			case MotionEvent.ACTION_MOVE:
				if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop && dragging) {
					dragging = true;
					return true;
				}
				//move 事件
				dragging = false;
				float moveX = event.getRawX() + offsetX;
				float moveY = event.getRawY() + offsetY;

				// Clamp example: screen 1080x1920, view 200x100, marginBottom 50; raw x 1000 with
				// offset -50 gives 950, and 950 + 200 > 1080 sets 880; moveY 1800 gives 1800 + 100
				// + 50 >= 1920, so it becomes 1770.
				if (moveX <= 0) {
					moveX = 0;
				}
				if (moveX + view.getMeasuredWidth() > size.x) {
					moveX = size.x - view.getMeasuredWidth();
				}

				if (moveY < marginTop) {
					moveY = marginTop;
				}
				if (moveY + view.getMeasuredHeight()+ marginBottom >= size.y) {
					moveY = size.y - view.getMeasuredHeight() - marginBottom;
				}
				view.invalidate();
				if (movableHorizontal) {
					view.setX(moveX);
				}
				if (movableVertical) {
					view.setY(moveY);
				}
				view.requestLayout();

				return true;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Only the signed horizontal distance is checked here. Only UP fires the click,
				// for a press that never started a drag.
				if (action == MotionEvent.ACTION_UP && x - downX < touchSlop && dragging) {
					if (clickListener != null) {
						clickListener.onDragClicked();
					}
				}
				return true;

			default:
				return false;
		}
	}

	private void updateScreenSize() {
		Display display = ((WindowManager) view.getContext()
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		display.getSize(size);
	}

	public DragTouchListener(View view, int touchSlop, DragClickListener clickListener) {
		this.clickListener = clickListener;
        this.view = view;
        this.touchSlop = touchSlop;
        hookGenericMotion(view);
        updateScreenSize();
    }
}
