/*
 * Fills the activity's view fields by id from a source view and routes six clickable views to its
 * onViewClicked through debouncing listeners. Each clickable view is also kept in a field here, so
 * unbind can detach its listener after the activity's fields are cleared. Binding needs the layout
 * already set, and unbind may run only once.
 */
package com.lornelia.cloud.app.expandmall;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;

public class ExpandMallActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it as a once-only marker.
     */
    private ExpandMallActivity target;

    private View viewTvReset;
    private View viewTvSearch;
    private View viewTvFilter;
    private View viewTvMyExpand;
    private View viewTvSort;
    private View viewFlSort;

    @UiThread
    public ExpandMallActivity_ViewBinding(ExpandMallActivity target) {
        // Uses the window's decor view as the source, so the content layout must already be
        // inflated.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExpandMallActivity_ViewBinding(final ExpandMallActivity target, View source) {
        this.target = target;

        // Throws with the quoted field description when the id is absent or the view has another
        // type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", DLTitleBar.class);
        target.etExpand = Utils.findRequiredViewAsType(source, R.id.et_expand, "field 'etExpand'", EditText.class);
        // Kept in a local so the same view can be cast into the field and stored for unbind.
        View view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
        target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
        viewTvReset = view;
        // Debouncing drops a click that arrives right after another, so a fast double tap calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // vLine and vSort are plain View fields, so no cast is needed.
        target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
        target.vSort = Utils.findRequiredView(source, R.id.v_sort, "field 'vSort'");
        // tv_search comes from com.lornelia.cloud.tv.R, not the app's R. It must match the id
        // used in the activity's @BindView, @OnClick and switch.
        View view1 = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
        target.tvSearch = Utils.castView(view1, com.lornelia.cloud.tv.R.id.tv_search, "field 'tvSearch'", TextView.class);
        viewTvSearch = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'onViewClicked'");
        target.tvFilter = Utils.castView(view2, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        viewTvFilter = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.tv_my_expand, "field 'tvMyExpand' and method 'onViewClicked'");
        target.tvMyExpand = Utils.castView(view3, R.id.tv_my_expand, "field 'tvMyExpand'", TextView.class);
        viewTvMyExpand = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.tv_sort, "field 'tvSort' and method 'onViewClicked'");
        target.tvSort = Utils.castView(view4, R.id.tv_sort, "field 'tvSort'", TextView.class);
        viewTvSort = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        View view5 = Utils.findRequiredView(source, R.id.fl_sort, "field 'flSort' and method 'onViewClicked'");
        target.flSort = Utils.castView(view5, R.id.fl_sort, "field 'flSort'", FrameLayout.class);
        viewFlSort = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExpandMallActivity target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the activity drop its view references.
        target.titleBar = null;
        target.etExpand = null;
        target.tvReset = null;
        target.vLine = null;
        target.vSort = null;
        target.tvSearch = null;
        target.tvFilter = null;
        target.tvMyExpand = null;
        target.tvSort = null;
        target.flContainer = null;
        target.flSort = null;

        // Detaches through the stored views, since the activity's fields are already null.
        viewTvReset.setOnClickListener(null);
        viewTvReset = null;
        viewTvSearch.setOnClickListener(null);
        viewTvSearch = null;
        viewTvFilter.setOnClickListener(null);
        viewTvFilter = null;
        viewTvMyExpand.setOnClickListener(null);
        viewTvMyExpand = null;
        viewTvSort.setOnClickListener(null);
        viewTvSort = null;
        viewFlSort.setOnClickListener(null);
        viewFlSort = null;
    }
}
