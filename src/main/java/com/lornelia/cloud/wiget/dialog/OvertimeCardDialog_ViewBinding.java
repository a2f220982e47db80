/*
 * Binds an OvertimeCardDialog's two date TextViews and its close image under a root view, sending
 * close-image clicks to close(). It clears the fields and the listener on unbind.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public final class OvertimeCardDialog_ViewBinding implements Unbinder {
  private OvertimeCardDialog target;

  private View closeView;

  @UiThread
  public OvertimeCardDialog_ViewBinding(OvertimeCardDialog target) {
    // Defaults the root to the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OvertimeCardDialog_ViewBinding(final OvertimeCardDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not a TextView.
    target.mTvDate1 = Utils.findRequiredViewAsType(source, R.id.tv_date_1, "field 'mTvDate1'", TextView.class);
    target.mTvDate2 = Utils.findRequiredViewAsType(source, R.id.tv_date_2, "field 'mTvDate2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    OvertimeCardDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of repeating the cleanup.
    this.target = null;

    target.mTvDate1 = null;
    target.mTvDate2 = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
