/*
 * Looks up each of the dialog's bound views by id and stores it in its field, then hooks four
 * clickable views to the dialog's close, cloudBeanCharge, consumeRecord and serviceInfo methods.
 * The clickable views are also kept here, so unbind can remove their listeners after clearing the
 * view fields. The binding holds the target reference: unbind drops it first, and the fields and
 * listeners are cleared only on that first call.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.ConLimitedLinesEditText;

/**
 * Connects ServiceStatementDialog's view fields and its four click methods to the dialog's content
 * view (BaseCenterDialog binds against it), and clears them in unbind. A missing id or a view of
 * another type throws.
 */
public final class ServiceStatementDialog_ViewBinding implements Unbinder {
    /**
     * The bound dialog; it becomes null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    private ServiceStatementDialog target;

    /**
     * Kept only so unbind can detach the listener set on each of these four views; none of them is
     * written to the dialog.
     */
    private View submitButtonView;
    private View cloudBeanMeView;
    private View consumeRecordView;
    private View bottomView;

    @UiThread
    public ServiceStatementDialog_ViewBinding(ServiceStatementDialog target) {
        // Searches the dialog's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceStatementDialog_ViewBinding(final ServiceStatementDialog target, View source) {
        this.target = target;

        // Reused for each of the four clickable views in turn.
        View view;
        // Each lookup throws when the id is missing or the view has another type, and the quoted
        // field name goes into the message; fields bound before the failing one stay set.
        target.mRvIssue = Utils.findRequiredViewAsType(source, R.id.rv_issue, "field 'mRvIssue'", RecyclerView.class);
        target.mRvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'mRvRecommend'", RecyclerView.class);
        target.mLlRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mLlRecommend'", LinearLayout.class);
        target.mTvUsedTime = Utils.findRequiredViewAsType(source, R.id.tv_used_time, "field 'mTvUsedTime'", TextView.class);
        target.mSvContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mSvContent'", NestedScrollView.class);
        target.mStarText = Utils.findRequiredViewAsType(source, R.id.tv_star_text, "field 'mStarText'", TextView.class);
        target.mDialogView = Utils.findRequiredViewAsType(source, R.id.dialog_view, "field 'mDialogView'", RelativeLayout.class);
        target.mTvUsedDistrict = Utils.findRequiredViewAsType(source, R.id.tv_used_district, "field 'mTvUsedDistrict'", TextView.class);
        target.mTvCloudString = Utils.findRequiredViewAsType(source, R.id.cloud_bean_string, "field 'mTvCloudString'", TextView.class);
        target.mTvUsedService = Utils.findRequiredViewAsType(source, R.id.tv_used_service, "field 'mTvUsedService'", TextView.class);
        target.mRbStars = Utils.findRequiredViewAsType(source, R.id.rb_stars, "field 'mRbStars'", CustomRatingBar.class);
        target.mLlBadReasons = Utils.findRequiredViewAsType(source, R.id.ll_bad_reasons, "field 'mLlBadReasons'", LinearLayout.class);
        target.mEtDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mEtDesc'", ConLimitedLinesEditText.class);
        target.mTvCloudBeanLittle = Utils.findRequiredViewAsType(source, R.id.tv_cloud_bean_little, "field 'mTvCloudBeanLittle'", TextView.class);
        target.mTvRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommend_title, "field 'mTvRecommendTitle'", TextView.class);
        target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
        target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
        target.mLlGameServiceInfo = Utils.findRequiredViewAsType(source, R.id.ll_game_service_info, "field 'mLlGameServiceInfo'", LinearLayout.class);
        // Method views need only exist, and their type is not checked, because only
        // setOnClickListener is called on them; the string names the method in the error.
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'close'");
        submitButtonView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before its posted reset
        // runs on the main thread, so a fast double tap calls close only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is ignored, because the dialog method takes no argument.
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cloud_bean_me, "method 'cloudBeanCharge'");
        cloudBeanMeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cloudBeanCharge();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_consume_record, "method 'consumeRecord'");
        consumeRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.consumeRecord();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bottom, "method 'serviceInfo'");
        bottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.serviceInfo();
            }
        });
    }

    @Override
    public void unbind() {
        ServiceStatementDialog target = this.target;
        // Bindings clear once; a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Set to null before any field is cleared, so the guard above trips on any later call.
        this.target = null;

        // Once each field is nulled, code that runs on the dialog after unbind reads null instead
        // of views from the old layout.
        target.mRvIssue = null;
        target.mRvRecommend = null;
        target.mLlRecommend = null;
        target.mTvUsedTime = null;
        target.mSvContent = null;
        target.mStarText = null;
        target.mDialogView = null;
        target.mTvUsedDistrict = null;
        target.mTvCloudString = null;
        target.mTvUsedService = null;
        target.mRbStars = null;
        target.mLlBadReasons = null;
        target.mEtDesc = null;
        target.mTvCloudBeanLittle = null;
        target.mTvRecommendTitle = null;
        target.mTvBalance = null;
        target.mIvArrow = null;
        target.mLlGameServiceInfo = null;

        // Each anonymous listener holds the dialog, so detaching it ends that view's reference
        // back to the dialog; the four fields are then nulled.
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        cloudBeanMeView.setOnClickListener(null);
        cloudBeanMeView = null;
        consumeRecordView.setOnClickListener(null);
        consumeRecordView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
    }
}
