package com.evvovia.gamestream.core.binding.input;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

import com.evvovia.games.communication.dlstream.NvConnection;

/**
 * One finger slot of the touchpad-style mouse: slot 0 is the first finger, slot 1 the second.
 * A finger that moves drives the remote pointer (slot 0 only); one that goes down and up quickly
 * without moving is a click: left for slot 0, right for slot 1. A cancelled slot sends nothing
 * until its next down.
 */
public class TouchContext {
    private static final int TAP_TIMEOUT_MS = 250;
    private static final byte BUTTON_LEFT = 1;
    private static final byte BUTTON_RIGHT = 3;
    /** The press is held this long, so the 10 ms input timer sends it before the release. */
    private static final int CLICK_HOLD_MS = 50;

    private final NvConnection conn;
    private final View view;
    private final int actionIndex;
    private final int touchSlop;
    private int referenceWidth;
    private int referenceHeight;
    private float originX;
    private float originY;
    private long downTime;
    private boolean cancelled;
    private boolean confirmedMove;

    public TouchContext(NvConnection conn, int actionIndex, int referenceWidth, int referenceHeight, View view) {
        this.conn = conn;
        this.actionIndex = actionIndex;
        this.view = view;
        this.referenceWidth = referenceWidth;
        this.referenceHeight = referenceHeight;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public int getActionIndex() {
        return actionIndex;
    }

    /** The stream's size changed. */
    public void setArea(int width, int height) {
        this.referenceWidth = width;
        this.referenceHeight = height;
    }

    public void touchDownEvent(float x, float y) {
        originX = x;
        originY = y;
        downTime = SystemClock.uptimeMillis();
        cancelled = false;
        confirmedMove = false;
    }

    /**
     * eventX/eventY: the finger in the view; x/y: the pointer position in the stream; deltaX/Y: the
     * pointer's move.
     */
    public void touchMoveEvent(int eventX, int eventY, int x, int y, float deltaX, float deltaY) {
        if (cancelled) {
            return;
        }
        if (!confirmedMove && (Math.abs(eventX - originX) > touchSlop || Math.abs(eventY - originY) > touchSlop)) {
            confirmedMove = true;
        }
        if (confirmedMove && actionIndex == 0) {
            conn.sendMouseMove(Math.min(Math.max(x, 0), referenceWidth), Math.min(Math.max(y, 0), referenceHeight),
                    8, false, deltaX, deltaY);
        }
    }

    public void touchUpEvent(float x, float y) {
        if (cancelled) {
            return;
        }
        if (!confirmedMove && SystemClock.uptimeMillis() - downTime <= TAP_TIMEOUT_MS) {
            final byte button = actionIndex == 0 ? BUTTON_LEFT : BUTTON_RIGHT;
            final float upX = x;
            final float upY = y;
            conn.sendMouseButtonDown(button, x, y);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    conn.sendMouseButtonUp(button, upX, upY);
                }
            }, CLICK_HOLD_MS);
        }
    }

    public void cancelTouch() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
