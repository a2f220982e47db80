/*
 * Soft-keyboard helpers: a height-based visibility check and thin wrappers over InputMethodManager
 * for hiding and showing the keyboard.
 */
package com.lornelia.cloud.app.accountassistant.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lornelia.cloud.helpers.MiscUtils;

public class KeyboardUtils {

    /**
     * Treats the keyboard as shown when the visible window frame is more than 100dp, converted to
     * pixels, shorter than the root view; the activity's content view must have at least one
     * child.
     */
    public static boolean isKeyboardShown(Activity activity) {
        final Rect rect = new Rect();
        final View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int minKeyboardHeight = (int) Math.round(MiscUtils.dp2px(activity, 100.0f));

        rootView.getWindowVisibleDisplayFrame(rect);

        int heightDiff = rootView.getRootView().getHeight() - rect.height();
        return heightDiff > minKeyboardHeight;
    }

    /**
     * Does nothing when there is no window token or no input method is active.
     */
    public static void hideKeyboard(final View v, final IBinder binder) {
        if (binder == null)
            return;
        InputMethodManager manager = (InputMethodManager) v.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null)
            return;
        if (manager.isActive())
            manager.hideSoftInputFromWindow(binder, 0);
    }


    public static void showKeyboard(final View v) {
        final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because showSoftInput acts on the view that receives input.
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }


}
