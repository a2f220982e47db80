/*
 * Connects SubmitCommentsActivity's annotated fields and click handler to the views of its layout.
 * The constructor looks up each view by id under a source view, the window's decor view by
 * default, and stores it in the activity's field. It also gives the submit and back views
 * debouncing listeners that forward to onViewClicked. unbind reverses this by nulling the fields
 * and detaching both listeners, and it may run only once per binding.
 */
package com.lornelia.cloud.app.serviceinfo.submitcomments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalong.matisse.R;
import com.lornelia.cloud.wiget.view.CommentsStarLayout;

public class SubmitCommentsActivity_ViewBinding implements Unbinder {
    private SubmitCommentsActivity target;

    private View submitView;
    private View backView;

    @UiThread
    public SubmitCommentsActivity_ViewBinding(SubmitCommentsActivity target) {
        // Uses the decor view so lookups cover the whole window, which means the activity must
        // already have its content view set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubmitCommentsActivity_ViewBinding(SubmitCommentsActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field if the id is missing or
        // the view has another type, so layout changes surface here.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.clStar = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.cl_star, "field 'clStar'", CommentsStarLayout.class);
        target.etComment = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.et_comment, "field 'etComment'", EditText.class);
        target.tvCommentNumber = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.tv_comment_number, "field 'tvCommentNumber'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, com.lornelia.cloud.R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, com.lornelia.cloud.R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        // Kept so unbind can detach the listener; the back view below is kept for the same reason.
        submitView = view;
        // The debouncing listener drops further clicks until the main thread has processed the
        // current one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llCommentsSubmit = Utils.findRequiredViewAsType(source, com.lornelia.cloud.R.id.ll_comments_submit, "field 'llCommentsSubmit'", LinearLayout.class);
        view = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SubmitCommentsActivity activity = target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes any second unbind call throw above.
            target = null;
            activity.tvTitle = null;
            activity.clStar = null;
            activity.etComment = null;
            activity.tvCommentNumber = null;
            activity.tvSubmit = null;
            activity.llCommentsSubmit = null;
            submitView.setOnClickListener(null);
            submitView = null;
            backView.setOnClickListener(null);
            backView = null;
        }
    }
}
