/*
 * Shows a full-width dialog with a fixed theme and its own window animation, closing when the user
 * touches outside it. Both constructors end in initWindow, which runs after the Dialog superclass
 * has been built.
 */
package com.lornelia.cloud.queue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lornelia.cloud.R;

public class DurationQueueDialog extends Dialog {
    public DurationQueueDialog(@NonNull Context context) {
        this(context,R.style.transparentFrameWindowStyleCalendar);
    }

    private void initWindow(){
        setContentView(R.layout.dialog_duration_queue_up);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // These attributes replace the full-height size set by setLayout, so height becomes
        // WRAP_CONTENT. y is offset by the display height in pixels, and onWindowAttributesChanged
        // applies the change.
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
    }

    public DurationQueueDialog(@NonNull Context context, int themeResId){
        super(context,themeResId);
        initWindow();
    }
}
