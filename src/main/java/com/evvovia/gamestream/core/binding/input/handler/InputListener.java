package com.evvovia.gamestream.core.binding.input.handler;

/**
 * Receives the pointer part of a USB driver's reports: trackpad moves and trackpad buttons
 * (codes 1-3 are mouse buttons, the others Android key codes).
 */
public interface InputListener {
    void onTrackpadMove(int deltaX, int deltaY);

    void onTrackpadButton(int code, boolean down);
}
