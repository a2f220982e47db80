package com.evvovia.gamestream.core.binding.input;

/** Moves the remote pointer by a relative amount (a controller stick acting as the mouse). */
public interface TouchPositionListener {
    void onMove(float deltaX, float deltaY);
}
