/*
 * Connects a DailyVipRewardDialog to its views: it looks up the five DailyRewardView slots and the
 * OK button under a root view and routes OK clicks to onOkClick. On unbind it clears those fields
 * and the listener.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.DailyRewardView;

public class DailyVipRewardDialog_ViewBinding implements Unbinder {
  private DailyVipRewardDialog target;

  private View okView;

  @UiThread
  public DailyVipRewardDialog_ViewBinding(DailyVipRewardDialog target) {
    // Uses the dialog window's decor view as the root, so the content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyVipRewardDialog_ViewBinding(final DailyVipRewardDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is absent or the view is not a DailyRewardView, so
    // the layout and the fields must match.
    target.mDrvOne = Utils.findRequiredViewAsType(source, R.id.drv_one, "field 'mDrvOne'", DailyRewardView.class);
    target.mDrvTwo = Utils.findRequiredViewAsType(source, R.id.drv_two, "field 'mDrvTwo'", DailyRewardView.class);
    target.mDrvThree = Utils.findRequiredViewAsType(source, R.id.drv_three, "field 'mDrvThree'", DailyRewardView.class);
    target.mDrvFour = Utils.findRequiredViewAsType(source, R.id.drv_four, "field 'mDrvFour'", DailyRewardView.class);
    target.mDrvFive = Utils.findRequiredViewAsType(source, R.id.drv_five, "field 'mDrvFive'", DailyRewardView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onOkClick'");
    okView = view;
    // The debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyVipRewardDialog target = this.target;
    // Clearing target before the fields makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrvOne = null;
    target.mDrvTwo = null;
    target.mDrvThree = null;
    target.mDrvFour = null;
    target.mDrvFive = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
