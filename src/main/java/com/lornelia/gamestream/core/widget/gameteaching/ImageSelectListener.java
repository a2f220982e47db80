/*
 * Callback that receives the flipper index of the image the user selected.
 */
package com.lornelia.gamestream.core.widget.gameteaching;

public interface ImageSelectListener {
	void onImageSelected(int index);
}
