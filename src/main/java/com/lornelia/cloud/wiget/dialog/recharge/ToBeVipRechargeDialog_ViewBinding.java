/*
 * Connects seven views of a ToBeVipRechargeDialog to its onClicked(View) handler: a close icon,
 * two payment options, an agreement link, an activate control, an open-member area and a
 * monthly-payment row. Each view is found by id under the source view, stored, and given a
 * debouncing listener that forwards the clicked view to the dialog. Every stored view is later
 * used by unbind(), which clears the listeners and references once and throws if called again.
 */
package com.lornelia.cloud.wiget.dialog.recharge;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.tv.R;

public final class ToBeVipRechargeDialog_ViewBinding implements Unbinder {
  private ToBeVipRechargeDialog target;

  private View imgCloseView;

  private View lltAliPayView;

  private View lltWxPayView;

  private View lltAgreementView;

  private View tvActivateNowView;

  private View flOpenMemberView;

  private View rlMonthPaymentView;

  @UiThread
  public ToBeVipRechargeDialog_ViewBinding(ToBeVipRechargeDialog target) {
    // The dialog window's decor view is the search root, so the dialog's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToBeVipRechargeDialog_ViewBinding(final ToBeVipRechargeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if img_close is absent under source, naming the onClicked binding in
    // the message; the other six lookups behave the same way.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onClicked'");
    imgCloseView = view;
    // Debouncing drops a second tap that lands before the first has been handled, so onClicked
    // sees a double tap once.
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
    view = Utils.findRequiredView(source, R.id.llt_wx_pay, "method 'onClicked'");
    lltWxPayView = view;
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
    view = Utils.findRequiredView(source, R.id.tv_activate_now, "method 'onClicked'");
    tvActivateNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_open_member, "method 'onClicked'");
    flOpenMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // rl_month_payment is bound last and is the seventh view that unbind() must release.
    view = Utils.findRequiredView(source, R.id.rl_month_payment, "method 'onClicked'");
    rlMonthPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first means a repeated unbind() fails here before touching the already
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each view loses its listener so it no longer reaches the dialog, and each field is nulled so
    // the binding keeps no view alive.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    lltAliPayView.setOnClickListener(null);
    lltAliPayView = null;
    lltWxPayView.setOnClickListener(null);
    lltWxPayView = null;
    lltAgreementView.setOnClickListener(null);
    lltAgreementView = null;
    tvActivateNowView.setOnClickListener(null);
    tvActivateNowView = null;
    flOpenMemberView.setOnClickListener(null);
    flOpenMemberView = null;
    rlMonthPaymentView.setOnClickListener(null);
    rlMonthPaymentView = null;
  }
}
