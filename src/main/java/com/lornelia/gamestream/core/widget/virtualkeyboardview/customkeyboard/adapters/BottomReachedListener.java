/*
 * Single-method callback interface; implementers supply onBottomReached, which takes no arguments
 * and returns nothing.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

public interface BottomReachedListener {
    void onBottomReached();
}
