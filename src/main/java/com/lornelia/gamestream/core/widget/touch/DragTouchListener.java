/*
 * Lets the user drag a view within a fixed content area and reports a tap as a click. The same
 * logic runs twice: onTouch handles touch events, and a generic-motion listener installed by the
 * constructor handles the rest. Both paths share the down point, offset and dragging flag. Moves
 * inside dragSlop of the down point are ignored, and the first move beyond it turns the gesture
 * into a drag. Each drag step clamps x/y to 0..DL_CONTENT_WIDTH and 0..DL_CONTENT_HEIGHT, and on
 * up or cancel a NetworkSpeedViewNew restarts its probe while FLAG_O is false.
 */
package com.lornelia.gamestream.core.widget.touch;

import android.view.MotionEvent;
import android.view.View;

import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew;

/**
 * 拖动事件
 */
public class DragTouchListener implements View.OnTouchListener{
    /**
     * True from down until the first move beyond dragSlop, so it means the gesture can still be a
     * click, not that a drag is running.
     */
    private boolean dragging;
    /**
     * View position minus pointer raw position at down; adding it to later raw positions keeps the
     * grabbed point under the finger. With view x 100 and down at raw x 130 the offset is −30, and
     * a move to raw x 200 puts x at 170.
     */
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float downX = 0.0f;
    private float downY = 0.0f;
    private View dragView;
    private DragClickCallback clickCallback;

    public interface DragClickCallback{
        void onClick();
    }


    private int dragSlop;

    public DragTouchListener(View dragView ,int dragSlop,DragClickCallback callback) {
        clickCallback = callback;
        this.dragView = dragView;
        this.dragSlop = dragSlop;
        // The constructor only installs this generic-motion listener; touch events reach onTouch
        // only if the caller also registers this object as the view's touch listener.
        dragView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = true;
                        downX = x;
                        downY = y;
                        offsetX = DragTouchListener.this.dragView.getX() - event.getRawX();
                        offsetY = DragTouchListener.this.dragView.getY() - event.getRawY();

                        if (!UiEventKeys.FLAG_O && DragTouchListener.this.dragView instanceof NetworkSpeedViewNew) {
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (!UiEventKeys.FLAG_O && DragTouchListener.this.dragView instanceof NetworkSpeedViewNew) {
                        }

                        // Once dragging is false this check never holds again in the gesture, so
                        // later moves reposition the view even back inside the slop.
                        if (Math.abs(x - downX) < dragSlop && Math.abs(y - downY) < dragSlop && dragging) {
                            dragging = true;
                            break;
                        }

                        dragging = false;

                        float dragX = event.getRawX() + offsetX;
                        float dragY = event.getRawY() + offsetY;

                        // Clamps run left, right, bottom, then top. A view taller than the area
                        // therefore ends at y 0, while a view wider than the area gets a negative
                        // x: width 200 in an area 150 wide gives x = −50.
                        if (dragX <= 0) {
                            dragX = 0;
                        }

                        if((dragX + dragView.getMeasuredWidth()) > ConstantData.DL_CONTENT_WIDTH) {
                            dragX = ConstantData.DL_CONTENT_WIDTH - dragView.getMeasuredWidth();
                        }
                        if ((dragY + dragView.getMeasuredHeight()) >= ConstantData.DL_CONTENT_HEIGHT) {
                            dragY = ConstantData.DL_CONTENT_HEIGHT - dragView.getMeasuredHeight();
                        }
                        if (dragY <= 0) {
                            dragY = 0;
                        }

                        DragTouchListener.this.dragView.invalidate();

                        DragTouchListener.this.dragView.setX(dragX);
                        DragTouchListener.this.dragView.setY(dragY);

                        DragTouchListener.this.dragView.requestLayout();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!UiEventKeys.FLAG_O && DragTouchListener.this.dragView instanceof NetworkSpeedViewNew) {
                            ((NetworkSpeedViewNew) DragTouchListener.this.dragView).restartProbe();
                        }

                        // Only horizontal distance is compared, and signed, but dragging still
                        // being true already means no move left the slop on either axis.
                        float deltaX = x - downX;
                        if (event.getAction() == MotionEvent.ACTION_UP && deltaX < DragTouchListener.this.dragSlop && dragging) {
                            if (clickCallback != null) {
                                clickCallback.onClick();
                            }
                        }
                        break;
                    default:
                        // Unhandled actions return false so the event is not consumed.
                        return false;
                }

                return true;

            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (!UiEventKeys.FLAG_O && dragView instanceof NetworkSpeedViewNew) {
                }

                dragging = true;
                downX = x;
                downY = y;
                offsetX = dragView.getX() - event.getRawX();
                offsetY = dragView.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                if (!UiEventKeys.FLAG_O && dragView instanceof NetworkSpeedViewNew) {
                }

                if (Math.abs(x - downX) < dragSlop && Math.abs(y - downY) < dragSlop && dragging) {
                    dragging = true;
                    break;
                }
                dragging = false;

                float dragX = event.getRawX() + offsetX;
                float dragY = event.getRawY() + offsetY;
                if (dragX <= 0) {
                    dragX = 0;
                }
                // With DL_CONTENT_WIDTH 1080 and a measured width of 200, a dragX of 950 becomes
                // 880.
                if((dragX + dragView.getMeasuredWidth()) > ConstantData.DL_CONTENT_WIDTH) {
                    dragX = ConstantData.DL_CONTENT_WIDTH - dragView.getMeasuredWidth();
                }
                if ((dragY + dragView.getMeasuredHeight()) >= ConstantData.DL_CONTENT_HEIGHT) {
                    dragY = ConstantData.DL_CONTENT_HEIGHT - dragView.getMeasuredHeight();
                }
                if (dragY <= 0) {
                    dragY = 0;
                }


                dragView.setX(dragX);
                dragView.setY(dragY);

                dragView.requestLayout();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (!UiEventKeys.FLAG_O && dragView instanceof NetworkSpeedViewNew) {
                    ((NetworkSpeedViewNew) dragView).restartProbe();
                }
                float deltaX = x - downX;
                // Same click rule as the generic-motion path; a cancel never counts as a click.
                if (event.getAction() == MotionEvent.ACTION_UP && deltaX < dragSlop && dragging) {
                    if (clickCallback != null) {
                        clickCallback.onClick();
                    }
                }
                break;
            default:
                return false;
        }

        return true;
    }

}
