/*
 * Connects DailyNonVipRewardDialog's two reward RecyclerViews to its layout and routes the OK and
 * "become member" buttons to onOkClick and onBeVipClick through debouncing listeners. unbind
 * clears the fields and detaches the listeners. The dialog calls it from its dismiss.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class DailyNonVipRewardDialog_ViewBinding implements Unbinder {
  private DailyNonVipRewardDialog target;

  /**
   * These are kept only so that unbind can remove their click listeners.
   */
  private View okView;
  private View beVipView;

  @UiThread
  public DailyNonVipRewardDialog_ViewBinding(DailyNonVipRewardDialog target) {
    // Searches the decor view, so the layout must already be set. A missing view makes
    // findRequiredView fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyNonVipRewardDialog_ViewBinding(final DailyNonVipRewardDialog target, View source) {
    this.target = target;

    target.mRvCommonReward = Utils.findRequiredViewAsType(source, R.id.rv_common_reward, "field 'mRvCommonReward'", RecyclerView.class);
    target.mRvVipReward = Utils.findRequiredViewAsType(source, R.id.rv_vip_reward, "field 'mRvVipReward'", RecyclerView.class);

    // okView has only a click handler and no field on the dialog.
    View view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_be_vip, "method 'onBeVipClick'");
    beVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeVipClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyNonVipRewardDialog target = this.target;
    // A second unbind throws. This means DailyNonVipRewardDialog.dismiss must not release the
    // bindings twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    // The RecyclerView fields become null, so dialog code that runs after unbind must not use
    // them.
    target.mRvCommonReward = null;
    target.mRvVipReward = null;

    okView.setOnClickListener(null);
    okView = null;
    beVipView.setOnClickListener(null);
    beVipView = null;
  }
}
