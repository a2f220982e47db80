/*
 * Binds QueueAssistActivity's views and click handlers by resource id, then releases them on
 * unbind. The constructor looks up each required view, casts it into the activity's fields, and
 * attaches debouncing click listeners that call setQueueAssist and setFloatPermission. The two
 * clickable views are kept in fields so unbind can detach their listeners later. unbind may be
 * called only once, because it clears target.
 */
package com.lornelia.cloud.app.ququeassist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.SimpleItemView;

public class QueueAssistActivity_ViewBinding implements Unbinder {
    private QueueAssistActivity target;

    private View queueAssistView;
    private View floatView;

    @UiThread
    public QueueAssistActivity_ViewBinding(QueueAssistActivity target) {
        // With no source view given, the window's decor view serves as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QueueAssistActivity_ViewBinding(final QueueAssistActivity target, View source) {
        this.target = target;

        // Find the required view by their ids, and bind to field
        View view = Utils.findRequiredView(source, R.id.ll_auxiliary_queue, "field 'mLLQueueAssist' and method 'setQueueAssist'");
        // This one view is both the mLLQueueAssist field and the click target, so it is saved in
        // queueAssistView for unbind.
        target.mLLQueueAssist= Utils.castView(view, R.id.ll_auxiliary_queue, "field 'mLLQueueAssist'", LinearLayout.class);
        queueAssistView= view;
        // DebouncingOnClickListener drops rapid repeat taps, which helps keep a double tap from
        // sending two toggle requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setQueueAssist();
            }
        });
        target.mIvQueueAssist= Utils.findRequiredViewAsType(source, R.id.iv_auxiliary_queue, "field 'mIvQueueAssist'", ImageView.class);
        target.mJtvQueueAssistTip = Utils.findRequiredViewAsType(source, R.id.jtv_queue_assist_tip, "field 'mJtvQueueAssistTip'", TextView.class);

        View viewFloat = Utils.findRequiredView(source, R.id.siv_float, "field 'mSivFloat' and method 'setFloatPermission'");
        target.mSivFloat = Utils.castView(viewFloat, R.id.siv_float, "field 'mSivFloat'", SimpleItemView.class);
        // Kept so unbind can remove the listener from this view.
        floatView = viewFloat;
        viewFloat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setFloatPermission();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QueueAssistActivity target = this.target;
        // A second unbind finds target null and throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clear the references
        target.mLLQueueAssist= null;
        target.mIvQueueAssist= null;
        target.mJtvQueueAssistTip = null;
        target.mSivFloat = null;

        // Removes the listeners so the views no longer hold callbacks into the activity.
        queueAssistView.setOnClickListener(null);
        queueAssistView = null;
        floatView.setOnClickListener(null);
        floatView = null;
    }
}
