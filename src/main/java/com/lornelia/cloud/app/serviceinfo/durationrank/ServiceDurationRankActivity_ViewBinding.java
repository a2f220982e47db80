/*
 * Connects ServiceDurationRankActivity's annotated fields to views found under a root view, wires
 * the back button to onViewClicked through a debouncing listener, and undoes both in unbind. The
 * single-argument constructor uses the activity's window decor view as the root, so it must run
 * after the content view is set. Otherwise the required lookups throw. unbind clears each field
 * and the listener, and it may run only once.
 */
package com.lornelia.cloud.app.serviceinfo.durationrank;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceDurationRankActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind treats null as the marker that the bindings were already
     * cleared.
     */
    private ServiceDurationRankActivity activity;
    /**
     * Kept only so unbind can detach the back button's listener.
     */
    private View backView;

    @UiThread
    public ServiceDurationRankActivity_ViewBinding(ServiceDurationRankActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceDurationRankActivity target = this.activity;
        // A second unbind finds the reference already nulled and fails loudly instead of touching
        // the activity again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulled before the fields, so even a partial teardown marks this binder as cleared.
            this.activity = null;
            target.ivRankSecond = null;
            target.tvSecondName = null;
            target.tvSecondDuration = null;
            target.ivRankFirst = null;
            target.tvFirstName = null;
            target.tvFirstDuration = null;
            target.ivRankThird = null;
            target.tvThirdName = null;
            target.tvThirdDuration = null;
            target.baseRecycler = null;
            // Removing the listener drops the anonymous class's reference to the activity, so the
            // view no longer holds it.
            this.backView.setOnClickListener(null);
            this.backView = null;
        }
    }

    @UiThread
    public ServiceDurationRankActivity_ViewBinding(final ServiceDurationRankActivity activity, View source) {
        this.activity = activity;
        // Each lookup requires the id to be present with a compatible type; the quoted text names
        // the field in the exception thrown when it is not.
        activity.ivRankSecond = Utils.findRequiredViewAsType(source, R.id.iv_rank_second, "field 'ivRankSecond'", CircleImageView.class);
        activity.tvSecondName = Utils.findRequiredViewAsType(source, R.id.tv_second_name, "field 'tvSecondName'", TextView.class);
        activity.tvSecondDuration = Utils.findRequiredViewAsType(source, R.id.tv_second_duration, "field 'tvSecondDuration'", TextView.class);
        activity.ivRankFirst = Utils.findRequiredViewAsType(source, R.id.iv_rank_first, "field 'ivRankFirst'", CircleImageView.class);
        activity.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name, "field 'tvFirstName'", TextView.class);
        activity.tvFirstDuration = Utils.findRequiredViewAsType(source, R.id.tv_first_duration, "field 'tvFirstDuration'", TextView.class);
        activity.ivRankThird = Utils.findRequiredViewAsType(source, R.id.iv_rank_third, "field 'ivRankThird'", CircleImageView.class);
        activity.tvThirdName = Utils.findRequiredViewAsType(source, R.id.tv_third_name, "field 'tvThirdName'", TextView.class);
        activity.tvThirdDuration = Utils.findRequiredViewAsType(source, R.id.tv_third_duration, "field 'tvThirdDuration'", TextView.class);
        activity.baseRecycler = Utils.findRequiredViewAsType(source, R.id.base_recycler, "field 'baseRecycler'", RecyclerView.class);
        View view = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.iv_back, "method 'onViewClicked'");
        this.backView = view;
        // The debouncing listener ignores repeated clicks that arrive in quick succession, so a
        // double tap calls finish only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClicked();
            }
        });
    }
}
