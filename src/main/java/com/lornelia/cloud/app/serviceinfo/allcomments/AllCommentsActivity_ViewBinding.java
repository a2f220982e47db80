/*
 * Connects AllCommentsActivity's annotated view fields to views in its layout, and routes clicks
 * on the comment text and the back button to onViewClicked. The constructor fills each field by id
 * and fails if a view is missing or has the wrong type. unbind reverses this, clearing the fields
 * and listeners so the views no longer reference the activity.
 */
package com.lornelia.cloud.app.serviceinfo.allcomments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalong.matisse.R;
import com.lornelia.cloud.wiget.view.AllCommentsProgressLayout;

public class AllCommentsActivity_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind. Null marks the bindings as already cleared.
     */
    private AllCommentsActivity target;

    /**
     * Kept so unbind can detach the click listeners installed here.
     */
    private View commentView;
    private View backView;

    @UiThread
    public AllCommentsActivity_ViewBinding(AllCommentsActivity target) {
        // Given only an activity, lookups run against the window's decor view, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AllCommentsActivity_ViewBinding(final AllCommentsActivity target, View source) {
        this.target = target;
        // The imported R here is the matisse resource class, so this id comes from it and the
        // other ids are fully qualified.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.tv_score, "field 'tvScore'", TextView.class);
        target.tvHumanNumber = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.tv_human_number, "field 'tvHumanNumber'", TextView.class);
        target.cpFive = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.cp_five, "field 'cpFive'", AllCommentsProgressLayout.class);
        target.cpFour = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.cp_four, "field 'cpFour'", AllCommentsProgressLayout.class);
        target.cpThree = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.cp_three, "field 'cpThree'", AllCommentsProgressLayout.class);
        target.cpTwo = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.cp_two, "field 'cpTwo'", AllCommentsProgressLayout.class);
        target.cpOne = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.cp_one, "field 'cpOne'", AllCommentsProgressLayout.class);
        // tv_comment needs both a field and a click handler. It is looked up once as a plain View,
        // then cast for the field and given a listener.
        View view = Utils.findRequiredView(source, com.lornelia.cloud.R.id.tv_comment, "field 'tvComment' and method 'onViewClicked'");
        target.tvComment = Utils.castView(view, com.lornelia.cloud.R.id.tv_comment, "field 'tvComment'", TextView.class);
        commentView = view;
        // The debouncing listener ignores repeated clicks that arrive before its re-enable
        // runnable has run on the main thread. This keeps a fast double tap from opening two
        // submit screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvComment = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.rv_comment, "field 'rvComment'", RecyclerView.class);
        target.llCommentsAll = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.ll_comments_all, "field 'llCommentsAll'", LinearLayout.class);
        // The back button gets no field, only the click handler.
        view = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AllCommentsActivity target = this.target;
        // A second call to unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvScore = null;
        target.tvHumanNumber = null;
        target.cpFive = null;
        target.cpFour = null;
        target.cpThree = null;
        target.cpTwo = null;
        target.cpOne = null;
        target.tvComment = null;
        target.rvComment = null;
        target.llCommentsAll = null;

        // The listeners capture target, so they are removed to stop the views from keeping the
        // activity reachable.
        commentView.setOnClickListener(null);
        commentView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
