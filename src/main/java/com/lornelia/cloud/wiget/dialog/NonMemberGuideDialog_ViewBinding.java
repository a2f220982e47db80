/*
 * Routes clicks on a NonMemberGuideDialog's close and background images to its click method,
 * looking both up under a root view. It removes the listeners on unbind.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class NonMemberGuideDialog_ViewBinding implements Unbinder {
  private NonMemberGuideDialog target;

  private View closeView;

  private View backgroundView;

  @UiThread
  public NonMemberGuideDialog_ViewBinding(NonMemberGuideDialog target) {
    // The one-argument form uses the dialog window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NonMemberGuideDialog_ViewBinding(final NonMemberGuideDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the root, so both views must exist in the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'click'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg, "method 'click'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}
