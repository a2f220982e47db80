/*
 * Looks up the rule TextView and attaches the close button's debouncing listener to
 * DailyCheckRuleDialog.closeDialog. unbind reverses both steps.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class DailyCheckRuleDialog_ViewBinding implements Unbinder {
  private DailyCheckRuleDialog target;

  private View closeView;

  @UiThread
  public DailyCheckRuleDialog_ViewBinding(DailyCheckRuleDialog target) {
    // Uses the decor view, so it needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyCheckRuleDialog_ViewBinding(final DailyCheckRuleDialog target, View source) {
    this.target = target;

    target.mTvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'mTvRule'", TextView.class);

    View view = Utils.findRequiredView(source, R.id.btn_close, "method 'closeDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyCheckRuleDialog target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.mTvRule = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
