/*
 * Wires the owned-goods fragment's four annotated view fields to views looked up by id in the
 * inflated layout, and clears them on unbind. Every lookup is required, so a missing id or a view
 * of another type throws with the field name in the message.
 */
package com.lornelia.cloud.app.expandmall.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyExpandFragment_ViewBinding implements Unbinder {
    private MyExpandFragment target;

    @UiThread
    public MyExpandFragment_ViewBinding(MyExpandFragment target, View source) {
        this.target = target;

        target.rvExpand = Utils.findRequiredViewAsType(source, R.id.rv_expand, "field 'rvExpand'", RecyclerView.class);
        target.flEmpty = Utils.findRequiredViewAsType(source, R.id.fl_empty, "field 'flEmpty'", FrameLayout.class);
        target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefresh'", SmartRefreshLayout.class);
        target.tvEmptyContent = Utils.findRequiredViewAsType(source, R.id.tv_empty_content, "field 'tvEmptyContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyExpandFragment target = this.target;
        // Unbinding twice throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to the destroyed view hierarchy.
        target.rvExpand = null;
        target.flEmpty = null;
        target.mSmartRefresh = null;
        target.tvEmptyContent = null;
    }
}
