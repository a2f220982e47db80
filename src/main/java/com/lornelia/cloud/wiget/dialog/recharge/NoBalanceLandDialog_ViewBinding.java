/*
 * Connects six views of a NoBalanceLandDialog to its onClicked(View) handler, including a
 * next-time text and a confirm view that the other recharge bindings lack. Each view is found by
 * id under the source view, stored, and given a debouncing listener that passes on the view
 * itself, so the dialog must tell the buttons apart by id. The ids come from two R classes.
 * unbind() releases everything once and throws if repeated.
 */
package com.lornelia.cloud.wiget.dialog.recharge;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.tv.R;

public final class NoBalanceLandDialog_ViewBinding implements Unbinder {
  private NoBalanceLandDialog target;

  private View lltWxPayView;

  private View lltAliPayView;

  private View lltAgreementView;

  private View tvNextTimeView;

  private View lltConfirmView;

  private View tvOtherMoneyView;

  @UiThread
  public NoBalanceLandDialog_ViewBinding(NoBalanceLandDialog target) {
    // Searches the dialog window's decor view, so the dialog's layout must be set before this runs
    // or a required view is not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoBalanceLandDialog_ViewBinding(final NoBalanceLandDialog target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, with the given method text in the error message.
    view = Utils.findRequiredView(source, R.id.llt_wx_pay, "method 'onClicked'");
    lltWxPayView = view;
    // The debouncing listener swallows quick repeat taps, so a double tap on a payment option does
    // not call onClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_ali_pay, "method 'onClicked'");
    lltAliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_agreement, "method 'onClicked'");
    lltAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // This id and llt_confirm come from com.lornelia.cloud.R rather than the imported R class,
    // so they must exist there.
    view = Utils.findRequiredView(source, com.lornelia.cloud.R.id.tv_next_time, "method 'onClicked'");
    tvNextTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.lornelia.cloud.R.id.llt_confirm, "method 'onClicked'");
    lltConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // tv_other_money is looked up through the imported R again, like the first three ids.
    view = Utils.findRequiredView(source, R.id.tv_other_money, "method 'onClicked'");
    tvOtherMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The null target doubles as the already-unbound flag, so it is cleared before the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener cuts the link from these views back to the dialog; the fields are
    // nulled so the binding holds no views either.
    lltWxPayView.setOnClickListener(null);
    lltWxPayView = null;
    lltAliPayView.setOnClickListener(null);
    lltAliPayView = null;
    lltAgreementView.setOnClickListener(null);
    lltAgreementView = null;
    tvNextTimeView.setOnClickListener(null);
    tvNextTimeView = null;
    lltConfirmView.setOnClickListener(null);
    lltConfirmView = null;
    tvOtherMoneyView.setOnClickListener(null);
    tvOtherMoneyView = null;
  }
}
