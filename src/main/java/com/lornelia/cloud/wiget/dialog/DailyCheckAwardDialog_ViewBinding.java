/*
 * Looks up the award dialog's icon, its two reward labels and its joining label by id in the
 * dialog window. unbind clears those fields. There are no click handlers to wire.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class DailyCheckAwardDialog_ViewBinding implements Unbinder {
  private DailyCheckAwardDialog target;

  @UiThread
  public DailyCheckAwardDialog_ViewBinding(DailyCheckAwardDialog target) {
    // Searches the decor view, so the content view must already be set, as onCreate does before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyCheckAwardDialog_ViewBinding(DailyCheckAwardDialog target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is absent or the view has the
    // wrong type.
    target.mIvAward = Utils.findRequiredViewAsType(source, R.id.iv_award, "field 'mIvAward'", ImageView.class);
    target.mTvAwardA = Utils.findRequiredViewAsType(source, R.id.tv_award_a, "field 'mTvAwardA'", TextView.class);
    target.mTvAwardB = Utils.findRequiredViewAsType(source, R.id.tv_award_b, "field 'mTvAwardB'", TextView.class);
    target.mTvAnd = Utils.findRequiredViewAsType(source, R.id.tv_and, "field 'mTvAnd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyCheckAwardDialog target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAward = null;
    target.mTvAwardA = null;
    target.mTvAwardB = null;
    target.mTvAnd = null;
  }
}
