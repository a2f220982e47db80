/*
 * Connects DailyCheckDialog's annotated fields to views in the dialog window and routes their
 * clicks to its handler methods. The constructor looks up each view and attaches debouncing
 * listeners. unbind clears those fields and listeners again. Each click first passes
 * DebouncingOnClickListener and then the handler's own ActionThrottle check.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class DailyCheckDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private DailyCheckDialog target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View checkNoVipView;
  private View checkVipView;

  private View closeView;
  private View ruleView;
  private View jumpView;

  @UiThread
  public DailyCheckDialog_ViewBinding(DailyCheckDialog target) {
    // Searches the dialog's decor view, so it has to run after setContentView. Otherwise the
    // required views are not found and binding fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyCheckDialog_ViewBinding(final DailyCheckDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or has a different view
    // type.
    target.mRvDays = Utils.findRequiredViewAsType(source, R.id.rv_days, "field 'mRvDays'", RecyclerView.class);
    target.mRlDay7 = Utils.findRequiredViewAsType(source, R.id.rl_day_7, "field 'mRlDay7'", RelativeLayout.class);
    target.mTvDay7Award = Utils.findRequiredViewAsType(source, R.id.tv_day_7_award, "field 'mTvDay7Award'", TextView.class);
    target.mIvDay7Award = Utils.findRequiredViewAsType(source, R.id.iv_day_7_award, "field 'mIvDay7Award'", ImageView.class);
    // Both check buttons lead to the same doCheckClick. Which one is visible depends on
    // applyVipStyle.
    View view = Utils.findRequiredView(source, R.id.iv_check_no_vip, "field 'mIvCheckNoVip' and method 'doCheckClick'");
    target.mIvCheckNoVip = Utils.castView(view, R.id.iv_check_no_vip, "field 'mIvCheckNoVip'", ImageView.class);
    checkNoVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCheckClick();
      }
    });
    target.mLlBtnNoVip = Utils.findRequiredViewAsType(source, R.id.ll_btn_no_vip, "field 'mLlBtnNoVip'", RelativeLayout.class);
    target.mLlBtnVip = Utils.findRequiredViewAsType(source, R.id.ll_btn_vip, "field 'mLlBtnVip'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_check_vip, "field 'mIvCheckVip' and method 'doCheckClick'");
    target.mIvCheckVip = Utils.castView(view, R.id.iv_check_vip, "field 'mIvCheckVip'", ImageView.class);
    checkVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCheckClick();
      }
    });
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);

    // The close, rule and jump views are bound only for their clicks. No field on the dialog holds
    // them.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_rule, "method 'rule'");
    ruleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rule();
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_jump, "method 'jumpClick'");
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpClick();
      }
    });
  }

  /**
   * A second call throws, because target is already null. Each dialog instance must be unbound
   * only once.
   */
  @Override
  @CallSuper
  public void unbind() {
    DailyCheckDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.mRvDays = null;
    target.mRlDay7 = null;
    target.mTvDay7Award = null;
    target.mIvDay7Award = null;
    target.mIvCheckNoVip = null;
    target.mLlBtnNoVip = null;
    target.mLlBtnVip = null;
    target.mIvCheckVip = null;
    target.mIvBg = null;

    checkNoVipView.setOnClickListener(null);
    checkNoVipView = null;
    checkVipView.setOnClickListener(null);
    checkVipView = null;

    closeView.setOnClickListener(null);
    closeView = null;
    ruleView.setOnClickListener(null);
    ruleView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
  }
}
