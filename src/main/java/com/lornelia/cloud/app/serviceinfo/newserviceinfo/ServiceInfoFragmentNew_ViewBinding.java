/*
 * Binds ServiceInfoFragmentNew's fields to views found under a root view and sends nine clickable
 * views to the fragment's onClick(View). Unlike the activity binders it has only the two-argument
 * constructor, so the caller must supply the root view. Each clickable view is also stored as a
 * field, and the binder holds a second reference so unbind can detach its listener. unbind nulls
 * all twenty-two fields, then removes the nine listeners, and it throws if the binding was already
 * cleared.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.RoundAngleFrameLayout;
import com.lornelia.cloud.wiget.view.ScrollTextView;
import com.lornelia.cloud.wiget.view.banner.BGABanner;

public final class ServiceInfoFragmentNew_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null signals that the bindings are already cleared.
     */
    private ServiceInfoFragmentNew target;

    /**
     * These nine references pair one-to-one with the clickable fields and exist so unbind can
     * remove each listener.
     */
    private View overnightView;
    private View resetView;
    private View logoutView;
    private View connectView;
    private View consituencyView;
    private View accountAssistantView;
    private View expandAllView;
    private View announcementView;
    private View detailOrderView;

    @UiThread
    public ServiceInfoFragmentNew_ViewBinding(final ServiceInfoFragmentNew target, View source) {
        this.target = target;

        // Looked up once as a plain view, then cast to the field's type; a missing id or a type
        // mismatch throws with the field named in the message.
        View view = Utils.findRequiredView(source, R.id.serviceInfoAct_overnight_btn, "field 'mOvernightBtn' and method 'onClick'");
        target.mOvernightBtn = Utils.castView(view, R.id.serviceInfoAct_overnight_btn, "field 'mOvernightBtn'", TextView.class);
        overnightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener forwards the clicked view, so the fragment's one onClick must
                // distinguish all nine sources by view.
                target.onClick(p0);
            }
        });
        // Plain field lookups like this one take no click listener and need nothing in unbind
        // except nulling the field.
        target.mConnectLayout = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_connect_layout, "field 'mConnectLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.serviceInfoAct_reset, "field 'mResetTv' and method 'onClick'");
        target.mResetTv = Utils.castView(view, R.id.serviceInfoAct_reset, "field 'mResetTv'", TextView.class);
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.serviceInfoAct_logout, "field 'mLogoutTv' and method 'onClick'");
        target.mLogoutTv = Utils.castView(view, R.id.serviceInfoAct_logout, "field 'mLogoutTv'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.serviceInfoAct_connect, "field 'mConnectTv' and method 'onClick'");
        target.mConnectTv = Utils.castView(view, R.id.serviceInfoAct_connect, "field 'mConnectTv'", TextView.class);
        connectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_consituency, "field 'mTvConsituency' and method 'onClick'");
        target.mTvConsituency = Utils.castView(view, R.id.tv_consituency, "field 'mTvConsituency'", TextView.class);
        consituencyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLlBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'mLlBottomLayout'", LinearLayout.class);
        // The container receives the click; the tip text and icon bound just after it are plain
        // fields, so taps on them rely on the container to handle them.
        view = Utils.findRequiredView(source, R.id.flt_account_assistant, "field 'mFltAccountAssistant' and method 'onClick'");
        target.mFltAccountAssistant = Utils.castView(view, R.id.flt_account_assistant, "field 'mFltAccountAssistant'", FrameLayout.class);
        accountAssistantView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvAccountAssistantTip = Utils.findRequiredViewAsType(source, R.id.tv_account_assitant_tip, "field 'mTvAccountAssistantTip'", TextView.class);
        target.mImgAccountAssistantIcon = Utils.findRequiredViewAsType(source, R.id.img_account_assistant_icon, "field 'mImgAccountAssistantIcon'", ImageView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_expand_all, "field 'mTvExpandAll' and method 'onClick'");
        target.mTvExpandAll = Utils.castView(view, R.id.tv_expand_all, "field 'mTvExpandAll'", TextView.class);
        expandAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRvGamePicture = Utils.findRequiredViewAsType(source, R.id.rv_game_picture, "field 'mRvGamePicture'", RecyclerView.class);
        // The title id belongs to another package's R class, yet it is searched for in this root,
        // so the fragment's layout must contain a view with that id.
        target.mTvMLTitle = Utils.findRequiredViewAsType(source, com.dalong.matisse.R.id.tv_title, "field 'mTvMLTitle'", TextView.class);
        target.mRvMaybeLike = Utils.findRequiredViewAsType(source, R.id.rv_maybe_like, "field 'mRvMaybeLike'", RecyclerView.class);
        target.mLlGameDesc = Utils.findRequiredViewAsType(source, R.id.ll_game_desc, "field 'mLlGameDesc'", LinearLayout.class);
        target.mLlGamePic = Utils.findRequiredViewAsType(source, R.id.ll_game_pic, "field 'mLlGamePic'", LinearLayout.class);
        target.mLlAnnouncement = Utils.findRequiredViewAsType(source, R.id.ll_announcement, "field 'mLlAnnouncement'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_announcement, "field 'mTvAnnouncement' and method 'onClick'");
        // The cast requires the view under this id to be a ScrollTextView or a subclass; a plain
        // TextView in the layout would throw here.
        target.mTvAnnouncement = Utils.castView(view, R.id.tv_announcement, "field 'mTvAnnouncement'", ScrollTextView.class);
        announcementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Another id from the second R class; like the title above, it must still resolve inside
        // this fragment's view tree.
        target.mRflBanner = Utils.findRequiredViewAsType(source, com.lornelia.cloud.tv.R.id.rfl_banner, "field 'mRflBanner'", RoundAngleFrameLayout.class);
        target.mBannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'mBannerAd'", BGABanner.class);
        view = Utils.findRequiredView(source, R.id.tv_detail_order, "field 'tvDetailOrder' and method 'onClick'");
        // Typed as Button rather than TextView, so the layout must use a Button or subclass for
        // this id.
        target.tvDetailOrder = Utils.castView(view, R.id.tv_detail_order, "field 'tvDetailOrder'", Button.class);
        detailOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The last of the nine listeners; after this the constructor returns with every
                // clickable reference set, which unbind relies on.
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ServiceInfoFragmentNew target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else so a second unbind fails immediately instead of nulling
        // fields twice.
        this.target = null;

        target.mOvernightBtn = null;
        target.mConnectLayout = null;
        target.mResetTv = null;
        target.mLogoutTv = null;
        target.mConnectTv = null;
        target.mTvConsituency = null;
        target.mLlBottomLayout = null;
        target.mFltAccountAssistant = null;
        target.mTvAccountAssistantTip = null;
        target.mImgAccountAssistantIcon = null;
        target.mTvDesc = null;
        target.mTvExpandAll = null;
        target.mRvGamePicture = null;
        target.mTvMLTitle = null;
        target.mRvMaybeLike = null;
        target.mLlGameDesc = null;
        target.mLlGamePic = null;
        target.mLlAnnouncement = null;
        target.mTvAnnouncement = null;
        target.mRflBanner = null;
        target.mBannerAd = null;
        target.tvDetailOrder = null;

        // Fields are nulled first and listeners removed after; the stored views cannot be null
        // here because the constructor assigns all nine before returning.
        overnightView.setOnClickListener(null);
        overnightView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        connectView.setOnClickListener(null);
        connectView = null;
        consituencyView.setOnClickListener(null);
        consituencyView = null;
        accountAssistantView.setOnClickListener(null);
        accountAssistantView = null;
        expandAllView.setOnClickListener(null);
        expandAllView = null;
        announcementView.setOnClickListener(null);
        announcementView = null;
        // Once the last listener is gone and its reference dropped, the binder holds nothing from
        // the fragment's view tree.
        detailOrderView.setOnClickListener(null);
        detailOrderView = null;
    }
}
