/*
 * Shows hint text in a popup and computes where to place it above an anchor view. The constructor
 * builds the layout and finds the text view, setHintText fills that view, and calculateLocation
 * measures the content to return screen coordinates.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.popup.base.BasePopupWindow;

/**
 * 键盘编辑自定义按键弹窗
 */

public class KeyTextPopup extends BasePopupWindow {

    private View contentView;
    private TextView textView;
    private final Context context;

    public KeyTextPopup(Context context, int width, int height) {
        super(context, R.layout.dl_pop_keyboard_text, width, height);
        this.context = context;
        // Must come after super so that getPopupView has a view. If it returns null, textView
        // stays null and setHintText does nothing.
        initViews();
    }

    /**
     * 设置上方悬浮填充的数据
     */
    public void setHintText(String hint) {
        if (textView != null) {
            textView.setText(hint);
        }
    }

    protected void initViews() {
        contentView = getPopupView();
        if (null != contentView) {
            textView = (TextView) contentView.findViewById(R.id.dl_pop_text);
        }
    }

    /**
     * 计算位置
     */
    public int[] calculateLocation(View anchor) {
        int[] values = new int[2];
        int[] anchors = new int[2];

        anchor.getLocationOnScreen(anchors);
        int anchorHeight = anchor.getHeight();
        if (contentView != null) {
            contentView.measure(anchor.getWidth(), anchorHeight);
        }
        int pHeight = contentView == null ? 0 : contentView.getMeasuredHeight() + CommonUtils.dip2px(context, 10);

        values[0] = anchors[0];
        // The left edges line up. The top sits above the anchor by the content height plus 10 dp,
        // plus 20 dp more, so with no content view the popup is only 20 dp higher.
        values[1] = anchors[1] - pHeight - CommonUtils.dip2px(context, 20);

        return values;
    }
}
