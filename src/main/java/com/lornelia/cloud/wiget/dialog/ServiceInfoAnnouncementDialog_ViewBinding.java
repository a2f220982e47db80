/*
 * Binds the announcement dialog's three text fields and its cancel view, and sends a debounced
 * cancel click to the dialog's cancel method. The single-argument constructor searches the
 * window's decor view. unbind clears the fields and the listener and throws if run a second time,
 * which the dialog's dismiss catches.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalong.matisse.R;

public class ServiceInfoAnnouncementDialog_ViewBinding implements Unbinder {
    private ServiceInfoAnnouncementDialog target;

    private View cancelView;

    @UiThread
    public ServiceInfoAnnouncementDialog_ViewBinding(ServiceInfoAnnouncementDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceInfoAnnouncementDialog_ViewBinding(final ServiceInfoAnnouncementDialog target, View source) {
        this.target = target;

        // The title id comes from the com.dalong.matisse R class imported here, while the other
        // three ids come from com.lornelia.cloud.R, matching the annotations on the dialog's
        // fields.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvHead = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.tv_head, "field 'mTvHead'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.tv_content, "field 'mTvContent'", TextView.class);
        cancelView = Utils.findRequiredView(source, com.lornelia.cloud.R.id.tv_cancel, "method 'cancel'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceInfoAnnouncementDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mTvHead = null;
        target.mTvContent = null;

        // Drops the listener so the view no longer references the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
