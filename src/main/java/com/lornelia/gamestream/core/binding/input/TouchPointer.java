package com.lornelia.gamestream.core.binding.input;

import com.lornelia.games.communication.dlstream.NvConnection;
import com.lornelia.gamestream.core.widget.streamview.StreamView;

/**
 * One finger used as an absolute mouse on the stream: a move sends the cursor position, and a
 * short touch that barely moved is a left click. The view size is kept for scaling decisions.
 */
public class TouchPointer {
    private static final long TAP_MAX_MS = 250;
    private static final int TAP_MAX_DISTANCE = 20;
    private static final byte BUTTON_LEFT = 1;

    private final NvConnection connection;
    private final int pointerIndex;
    private final StreamView streamView;
    private int viewWidth;
    private int viewHeight;
    private boolean active;
    private boolean moved;
    private float startX;
    private float startY;
    private long startTime;

    public TouchPointer(NvConnection connection, int pointerIndex, int width, int height, StreamView streamView) {
        this.connection = connection;
        this.pointerIndex = pointerIndex;
        this.viewWidth = width;
        this.viewHeight = height;
        this.streamView = streamView;
    }

    public int getPointerIndex() {
        return pointerIndex;
    }

    public void resize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public boolean isIdle() {
        return !active;
    }

    public void start(float x, float y) {
        active = true;
        moved = false;
        startX = x;
        startY = y;
        startTime = System.currentTimeMillis();
    }

    /**
     * @param x      raw touch x in the view
     * @param y      raw touch y in the view
     * @param cursorX cursor x in content pixels
     * @param cursorY cursor y in content pixels
     * @param deltaX speed-scaled move since the last event
     * @param deltaY speed-scaled move since the last event
     */
    public void move(int x, int y, int cursorX, int cursorY, float deltaX, float deltaY) {
        if (!active) {
            return;
        }
        if (Math.abs(x - startX) > TAP_MAX_DISTANCE || Math.abs(y - startY) > TAP_MAX_DISTANCE) {
            moved = true;
        }
        if (connection != null) {
            connection.sendMouseMove(cursorX, cursorY, 8, false, deltaX, deltaY);
        }
    }

    /** Ends the touch; a short one that did not move is sent as a left click. */
    public void end(float x, float y) {
        if (!active) {
            return;
        }
        active = false;
        if (!moved && System.currentTimeMillis() - startTime <= TAP_MAX_MS && connection != null) {
            connection.sendMouseButtonDown(BUTTON_LEFT, -1f, -1f);
            connection.sendMouseButtonUp(BUTTON_LEFT, -1f, -1f);
        }
    }

    public void reset() {
        active = false;
        moved = false;
    }
}
