/*
 * Binds the login activity's fields to views in its layout and clears them again. The one-argument
 * constructor uses the activity window's decor view as the root, and the two-argument constructor
 * fills each field with Utils.findRequiredViewAsType. That call fails at once if an id is absent
 * or its view has another type. unbind nulls every field and may run only once.
 */
package com.lornelia.cloud.app.tvlogin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

/**
 * Holds the bound activity until unbind; a null target marks the bindings as already cleared.
 */
public final class TvLoginActivity_ViewBinding implements Unbinder {
  private TvLoginActivity target;

  @UiThread
  public TvLoginActivity_ViewBinding(TvLoginActivity target) {
    // The decor view is the root of the whole window, so every id below is searched in the
    // activity's full view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TvLoginActivity_ViewBinding(TvLoginActivity target, View source) {
    this.target = target;

    // Each lookup carries a field description so that a missing or mistyped view reports which
    // field it was meant for.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.tv_login_rv, "field 'mRv'", RecyclerView.class);
    target.tv_user_agreement = Utils.findRequiredViewAsType(source, R.id.tv_login_terms_of_service, "field 'tv_user_agreement'", TextView.class);
    target.tv_privacy_agreement = Utils.findRequiredViewAsType(source, R.id.tv_login_privacy_statement, "field 'tv_privacy_agreement'", TextView.class);
    target.tv_send_code = Utils.findRequiredViewAsType(source, R.id.tv_send_code, "field 'tv_send_code'", TextView.class);
    target.mTvHasCode = Utils.findRequiredViewAsType(source, R.id.tv_has_send_verification_code, "field 'mTvHasCode'", TextView.class);
    target.mVerification = Utils.findRequiredViewAsType(source, R.id.tv_ll_yzm, "field 'mVerification'", LinearLayoutCompat.class);
    // The five text views mTv1 to mTv5 are bound one by one to ids numbered 1 to 5 and are kept in
    // that order.
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_tv_yzm1, "field 'mTv1'", TextView.class);
    target.mTv2 = Utils.findRequiredViewAsType(source, R.id.tv_tv_yzm2, "field 'mTv2'", TextView.class);
    target.mTv3 = Utils.findRequiredViewAsType(source, R.id.tv_tv_yzm3, "field 'mTv3'", TextView.class);
    target.mTv4 = Utils.findRequiredViewAsType(source, R.id.tv_tv_yzm4, "field 'mTv4'", TextView.class);
    target.mTv5 = Utils.findRequiredViewAsType(source, R.id.tv_tv_yzm5, "field 'mTv5'", TextView.class);
    target.mTvtime = Utils.findRequiredViewAsType(source, R.id.main_tv_time, "field 'mTvtime'", TextView.class);
    target.mCb = Utils.findRequiredViewAsType(source, R.id.tv_login_cb, "field 'mCb'", CheckBox.class);
    target.mRlCb = Utils.findRequiredViewAsType(source, R.id.rl_login_cb, "field 'mRlCb'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TvLoginActivity target = this.target;
    // Target is read and checked before anything is nulled, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so this object never keeps the activity once unbinding has
    // started.
    this.target = null;

    target.et_phone = null;
    target.mRv = null;
    target.tv_user_agreement = null;
    target.tv_privacy_agreement = null;
    target.tv_send_code = null;
    target.mTvHasCode = null;
    target.mVerification = null;
    target.mTv1 = null;
    target.mTv2 = null;
    target.mTv3 = null;
    target.mTv4 = null;
    target.mTv5 = null;
    target.mTvtime = null;
    target.mCb = null;
    target.mRlCb = null;
  }
}
