package com.lornelia.base.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup placed relative to an anchor view. Vertical positions: 0 centred on the anchor,
 * 1 above it, 2 below it, 3 top edges aligned, 4 bottom edges aligned. Horizontal positions:
 * 0 centred, 1 left of it, 2 right of it, 3 left edges aligned, 4 right edges aligned.
 */
public class AnchorPopupWindow extends PopupWindow {

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        // Offsets from the anchor's bottom-left corner, where showAsDropDown places the popup.
        int y;
        switch (vertPos) {
            case 1:
                y = -ah - h;
                break;
            case 3:
                y = -ah;
                break;
            case 4:
                y = -h;
                break;
            case 2:
                y = 0;
                break;
            default:
                y = -(ah + h) / 2;
                break;
        }
        int x;
        switch (horizPos) {
            case 1:
                x = -w;
                break;
            case 2:
                x = aw;
                break;
            case 3:
                x = 0;
                break;
            case 4:
                x = aw - w;
                break;
            default:
                x = (aw - w) / 2;
                break;
        }
        showAsDropDown(anchor, x, y);
    }
}
