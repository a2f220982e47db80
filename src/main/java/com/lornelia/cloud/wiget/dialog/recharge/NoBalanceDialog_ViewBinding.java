/*
 * Connects six views of a NoBalanceDialog to its clicked(View) handler and later disconnects them.
 * The constructor looks up each view by id in the source view and stores it. It then gives each
 * view a debouncing listener that passes on the clicked view, so the dialog can tell the buttons
 * apart by that view. unbind() undoes this once; a second call throws.
 */
package com.lornelia.cloud.wiget.dialog.recharge;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.tv.R;

public final class NoBalanceDialog_ViewBinding implements Unbinder {
  private NoBalanceDialog target;

  private View imgCloseView;

  private View tvOtherMoneyView;

  private View lltAliPayView;

  private View lltWxPayView;

  private View lltAgreementView;

  private View fltConfirmView;

  @UiThread
  public NoBalanceDialog_ViewBinding(NoBalanceDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content must already
    // be in its window or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoBalanceDialog_ViewBinding(final NoBalanceDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the text names the method and is
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'clicked'");
    imgCloseView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on one of these views
    // reaches clicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other_money, "method 'clicked'");
    tvOtherMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_ali_pay, "method 'clicked'");
    lltAliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_wx_pay, "method 'clicked'");
    lltWxPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_agreement, "method 'clicked'");
    lltAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flt_confirm, "method 'clicked'");
    fltConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a null target marks the binding as already undone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener means the views no longer reach the dialog through their click
    // handlers.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    tvOtherMoneyView.setOnClickListener(null);
    tvOtherMoneyView = null;
    lltAliPayView.setOnClickListener(null);
    lltAliPayView = null;
    lltWxPayView.setOnClickListener(null);
    lltWxPayView = null;
    lltAgreementView.setOnClickListener(null);
    lltAgreementView = null;
    fltConfirmView.setOnClickListener(null);
    fltConfirmView = null;
  }
}
