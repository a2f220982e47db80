package com.lornelia.gamestream.core.binding.input.listener;

/**
 * Mouse input from a pointing device or a captured pointer: relative moves, buttons (1 left,
 * 2 middle, 3 right), wheel steps and pointer moves.
 */
public interface TouchInputListener {
    void onRelativeMove(int deltaX, int deltaY);

    void onMouseButton(int mouseButton, boolean down);

    void onMouseWheel(byte scroll);

    void onPointerMove(float x, float y);
}
