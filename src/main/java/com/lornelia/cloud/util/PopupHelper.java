/*
 * Shows a chat popup whose delete text triggers the caller's listener, and changes an activity
 * window's transparency. showChatPopup inflates the layout, wires the listener, anchors the popup
 * over the given view and returns it so the caller can dismiss it.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class PopupHelper {
    public static PopupWindow showChatPopup(Context context, View view, View.OnClickListener listener) {
        //加载popupWindow的布局文件
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_chat, null);
        ((TextView) contentView.findViewById(R.id.tv_delete)).setOnClickListener(listener);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Touches outside the popup dismiss it. The offset moves it right by a third of the
        // anchor's width and up by its height, so its top lines up with the anchor's top; a 300×90
        // view gives offset (99, -90).
        popupWindow.setOutsideTouchable(true);
        //显示在view下方
        popupWindow.showAsDropDown(view, (int) (view.getWidth() * 0.33), -(view.getHeight()));

        return popupWindow;
    }

    public static void setWindowAlpha(Context mContext, float bgAlpha) {
        // The context must be an Activity, or the cast throws ClassCastException.
        Activity mActivity = (Activity) mContext;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // 1.0 is fully opaque; lower values make the whole window more transparent.
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
