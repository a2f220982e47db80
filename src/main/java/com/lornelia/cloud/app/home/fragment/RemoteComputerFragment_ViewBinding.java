/*
 * Binds RemoteComputerFragment's pager, indicator row, status, name and description texts,
 * have-computer and no-computer panels, and two FrameLayout buttons from a root view. Both buttons
 * call the same target.onClick(v), so the fragment has to tell them apart by the clicked view's
 * id. The class is not final and unbind is @CallSuper, so a subclass that overrides unbind must
 * call super.unbind() to clear these fields and listeners.
 */
package com.lornelia.cloud.app.home.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class RemoteComputerFragment_ViewBinding implements Unbinder {
  private RemoteComputerFragment target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View viewConnectComputer;

  private View viewSearchMyDevice;

  @UiThread
  public RemoteComputerFragment_ViewBinding(final RemoteComputerFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_computer, "field 'mViewPager'", ViewPager.class);
    target.mLlIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mLlIndicator'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvRefuseConnect = Utils.findRequiredViewAsType(source, R.id.tv_refuse_connect, "field 'tvRefuseConnect'", TextView.class);
    target.llHaveComputer = Utils.findRequiredViewAsType(source, R.id.ll_have_computer, "field 'llHaveComputer'", LinearLayout.class);
    target.llNoComputer = Utils.findRequiredViewAsType(source, R.id.ll_no_computer, "field 'llNoComputer'", LinearLayout.class);
    target.tvNoComputerDes = Utils.findRequiredViewAsType(source, R.id.tv_no_computer_des, "field 'tvNoComputerDes'", TextView.class);
    // The view under tv_connect_computer must be a FrameLayout, or the castView on the next line
    // throws.
    view = Utils.findRequiredView(source, R.id.tv_connect_computer, "field 'flConnectComputer' and method 'onClick'");
    target.flConnectComputer = Utils.castView(view, R.id.tv_connect_computer, "field 'flConnectComputer'", FrameLayout.class);
    viewConnectComputer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on; its id, tv_connect_computer here, tells onClick which
        // button was tapped.
        target.onClick(v);
      }
    });
    // The field flRefreshComputer is bound to the remote_computer_search_my_device id; taps on it
    // reach the same onClick with this view's id.
    view = Utils.findRequiredView(source, R.id.remote_computer_search_my_device, "field 'flRefreshComputer' and method 'onClick'");
    target.flRefreshComputer = Utils.castView(view, R.id.remote_computer_search_my_device, "field 'flRefreshComputer'", FrameLayout.class);
    viewSearchMyDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteComputerFragment target = this.target;
    // A second unbind throws here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mLlIndicator = null;
    target.tvStatus = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvRefuseConnect = null;
    target.llHaveComputer = null;
    target.llNoComputer = null;
    target.tvNoComputerDes = null;
    target.flConnectComputer = null;
    target.flRefreshComputer = null;

    // Listeners are removed after the fields are nulled; each anonymous listener captures the
    // fragment, so removing them frees it from both views.
    viewConnectComputer.setOnClickListener(null);
    viewConnectComputer = null;
    viewSearchMyDevice.setOnClickListener(null);
    viewSearchMyDevice = null;
  }
}
