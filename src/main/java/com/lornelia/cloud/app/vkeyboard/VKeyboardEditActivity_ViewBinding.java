/*
 * Binds the editor's background image, keyboard layout and root frame by id, failing at once on a
 * missing or mistyped view, and nulls them on unbind.
 */
package com.lornelia.cloud.app.vkeyboard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class VKeyboardEditActivity_ViewBinding implements Unbinder {
    private VKeyboardEditActivity target;

    @UiThread
    public VKeyboardEditActivity_ViewBinding(VKeyboardEditActivity target) {
        // With no explicit root, views are looked up in the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VKeyboardEditActivity_ViewBinding(VKeyboardEditActivity target, View source) {
        this.target = target;

        target.mImgBg = Utils.findRequiredViewAsType(source, R.id.vkeyboardEditAct_id_bg, "field 'mImgBg'", ImageView.class);
        target.mVkeyboardLayout = Utils.findRequiredViewAsType(source, R.id.vkeyboardAct_id_keyboard, "field 'mVkeyboardLayout'", RelativeLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.vkeyboardAct_id_root_view, "field 'mRootView'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VKeyboardEditActivity target = this.target;
        // A second unbind throws, because the target is cleared before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBg = null;
        target.mVkeyboardLayout = null;
        target.mRootView = null;
    }
}
