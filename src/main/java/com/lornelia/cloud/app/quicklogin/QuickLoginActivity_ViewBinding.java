/*
 * ButterKnife binding for QuickLoginActivity. The constructor finds the loading view and the video
 * container FrameLayouts in the source view and loads both string fields from resources, and
 * unbind nulls the two view fields and the target. The one-argument form binds against the decor
 * view, so the activity's layout must already be set.
 */
package com.lornelia.cloud.app.quicklogin;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class QuickLoginActivity_ViewBinding implements Unbinder {
    private QuickLoginActivity target;

    @UiThread
    public QuickLoginActivity_ViewBinding(QuickLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickLoginActivity target = this.target;
        // A second unbind finds the target already null and throws; the string fields keep their
        // values.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mLoadingView = null;
            target.mFlVideoContainer = null;
        }
    }

    @UiThread
    public QuickLoginActivity_ViewBinding(QuickLoginActivity target, View source) {
        this.target = target;
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.quick_login_loading, "field 'mLoadingView'", FrameLayout.class);
        target.mFlVideoContainer = Utils.findRequiredViewAsType(source, R.id.fl_video_container, "field 'mFlVideoContainer'", FrameLayout.class);
        Resources resources = source.getContext().getResources();
        target.mStrFaildOneKeyLogin = resources.getString(R.string.one_key_login_failed);
        target.mStrQQLoginFailed = resources.getString(R.string.qq_login_failed);
    }
}
