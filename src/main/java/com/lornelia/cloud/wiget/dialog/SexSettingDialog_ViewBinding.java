/*
 * Binds SexSettingDialog's wheel field and routes a debounced click on the commit view to
 * commitClick, passing the clicked view. Views are found under the window's decor view and must
 * exist. unbind clears the field and the listener and refuses a second call.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.cloud.R;

public class SexSettingDialog_ViewBinding implements Unbinder {
    private SexSettingDialog target;

    private View commitView;

    @UiThread
    public SexSettingDialog_ViewBinding(SexSettingDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SexSettingDialog_ViewBinding(final SexSettingDialog target, View source) {
        this.target = target;

        // Throws if the wheel id is missing or is not a WheelView, so the dialog's wheel field is
        // never set to a view of the wrong type.
        target.mWheelView = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'mWheelView'", WheelView.class);
        commitView = Utils.findRequiredView(source, R.id.tv_commit, "method 'commitClick'");
        commitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.commitClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SexSettingDialog target = this.target;
        if (target == null) {
            // Guards against a double unbind, since the first call nulls target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mWheelView = null;

        commitView.setOnClickListener(null);
        commitView = null;
    }
}
