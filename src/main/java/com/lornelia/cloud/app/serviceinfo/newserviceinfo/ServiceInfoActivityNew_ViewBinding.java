/*
 * Binds the fields of ServiceInfoActivityNew to views under a root view and routes eight clickable
 * views to the activity's single onClick(View) handler, which receives the clicked view to tell
 * them apart. Two clickable views, the guide layout and the share icon, are also stored as fields;
 * the other six only get listeners. The binder keeps its own reference to each clickable view so
 * unbind can detach the listeners after clearing the fifteen fields. unbind may run once; a second
 * call throws.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.EnhanceTabLayout;
import com.lornelia.cloud.wiget.view.NestedScrollingScaleParent2Layout;
import com.lornelia.cloud.wiget.view.banner.BGABanner;
import com.opensource.svgaplayer.SVGAImageView;

public final class ServiceInfoActivityNew_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; the null check in unbind depends on this.
     */
    private ServiceInfoActivityNew target;
    /**
     * These eight references exist only so unbind can remove the matching click listeners.
     */
    private View guideView;
    private View shareView;
    private View cygfView;
    private View gameSaveView;
    private View serviceView;
    private View guideEntryView;
    private View closeSuspendView;
    private View backView;

    @UiThread
    public ServiceInfoActivityNew_ViewBinding(ServiceInfoActivityNew target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // or every required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceInfoActivityNew_ViewBinding(final ServiceInfoActivityNew target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field, when the id is absent or the view has
        // another type, so every id here must be in the activity's layout.
        target.mLLSuspendView = Utils.findRequiredViewAsType(source, R.id.ll_suspend_view, "field 'mLLSuspendView'", LinearLayout.class);
        target.mIvSuspendView = Utils.findRequiredViewAsType(source, R.id.iv_suspend_view, "field 'mIvSuspendView'", SVGAImageView.class);
        // Found once and used both as a field, after a checked cast, and as a click source; the
        // description text covers both uses in error messages.
        view = Utils.findRequiredView(source, R.id.serviceInfoAct_guide, "field 'mGuideLayout' and method 'onClick'");
        target.mGuideLayout = Utils.castView(view, R.id.serviceInfoAct_guide, "field 'mGuideLayout'", RelativeLayout.class);
        guideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view on so onClick can branch on its id; all eight listeners
                // share this one handler.
                target.onClick(p0);
            }
        });
        // Some ids come from a different R class, but the lookup still searches this root, so a
        // view with that id must exist in the inflated hierarchy.
        target.mVpFragment = Utils.findRequiredViewAsType(source, com.lornelia.cloud.tv.R.id.vp_fragment, "field 'mVpFragment'", ViewPager.class);
        target.mTlTabs = Utils.findRequiredViewAsType(source, R.id.tl_tabs, "field 'mTlTabs'", EnhanceTabLayout.class);
        target.mBannerHead = Utils.findRequiredViewAsType(source, com.lornelia.cloud.tv.R.id.banner_head, "field 'mBannerHead'", BGABanner.class);
        target.mNestedParent = Utils.findRequiredViewAsType(source, R.id.nested_parent, "field 'mNestedParent'", NestedScrollingScaleParent2Layout.class);
        target.mIvGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'mIvGameIcon'", ImageView.class);
        target.mTvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'mTvServiceName'", TextView.class);
        target.mRlTag = Utils.findRequiredViewAsType(source, R.id.rl_tag, "field 'mRlTag'", RelativeLayout.class);
        target.mRvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'mRvTag'", RecyclerView.class);
        target.mRlTagFun = Utils.findRequiredViewAsType(source, R.id.rl_tag_fun, "field 'mRlTagFun'", RelativeLayout.class);
        target.mRvTagFun = Utils.findRequiredViewAsType(source, R.id.rv_tag_fun, "field 'mRvTagFun'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'mIvShare' and method 'onClick'");
        target.mIvShare = Utils.castView(view, R.id.iv_share, "field 'mIvShare'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvShareTip = Utils.findRequiredViewAsType(source, R.id.tv_share_tip, "field 'mTvShareTip'", TextView.class);
        // Views bound only for clicks get no field on the activity; this binder holds their only
        // reference.
        view = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.iv_cygf, "method 'onClick'");
        cygfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.iv_game_save, "method 'onClick'");
        gameSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_service, "method 'onClick'");
        serviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Fetched separately from the guide layout bound above; the two ids are different views
        // that both route to onClick.
        view = Utils.findRequiredView(source, R.id.serviceiInfoAct_guide_entry, "method 'onClick'");
        guideEntryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_suspend, "method 'onClick'");
        closeSuspendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back button has no dedicated handler here and goes through the shared onClick as
        // well.
        view = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.iv_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ServiceInfoActivityNew target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated unbind hits the exception above instead of clearing fields
        // again.
        this.target = null;

        target.mLLSuspendView = null;
        target.mIvSuspendView = null;
        target.mGuideLayout = null;
        target.mVpFragment = null;
        target.mTlTabs = null;
        target.mBannerHead = null;
        target.mNestedParent = null;
        target.mIvGameIcon = null;
        target.mTvServiceName = null;
        target.mRlTag = null;
        target.mRvTag = null;
        target.mRlTagFun = null;
        target.mRvTagFun = null;
        target.mIvShare = null;
        target.mTvShareTip = null;

        // Listeners are removed after the fields are nulled; each stored view is non-null here
        // because the constructor assigns all eight before it can return.
        guideView.setOnClickListener(null);
        guideView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        cygfView.setOnClickListener(null);
        cygfView = null;
        gameSaveView.setOnClickListener(null);
        gameSaveView = null;
        serviceView.setOnClickListener(null);
        serviceView = null;
        guideEntryView.setOnClickListener(null);
        guideEntryView = null;
        closeSuspendView.setOnClickListener(null);
        closeSuspendView = null;
        // Detaching the last listener and dropping the reference leaves the binder with no link to
        // the activity or its views.
        backView.setOnClickListener(null);
        backView = null;
    }
}
