/*
 * Binds HomeTabFragmentNew's status-bar spacer, hot-word text, search icon, gift entry, message
 * icon and two search bars from a root view. Taps on the gift entry, message icon and search bar
 * go to enterCharge, enterMessageAct and enterSearchAct. The three clickable views are kept in
 * this object so unbind can remove their listeners after it nulls the fragment's fields. unbind
 * works once; a second call throws.
 */
package com.lornelia.cloud.app.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public final class HomeTabFragmentNew_ViewBinding implements Unbinder {
  private HomeTabFragmentNew target;

  private View viewRechargeWithGifts;

  private View viewMessage;

  private View viewSearchBar;

  @UiThread
  public HomeTabFragmentNew_ViewBinding(final HomeTabFragmentNew target, View source) {
    this.target = target;

    View view;
    // This lookup takes no type, so any View subclass is accepted for the spacer.
    target.mViewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mViewStatusBar'");
    // Its id comes from com.lornelia.cloud.tv.R, and the inflated layout must still contain it or
    // the lookup throws.
    target.mTvHotWord = Utils.findRequiredViewAsType(source, com.lornelia.cloud.tv.R.id.tv_hot_word, "field 'mTvHotWord'", TextView.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    // A single lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.fl_recharge_with_gifts, "field 'mLlGift' and method 'enterCharge'");
    // castView fails if the view under fl_recharge_with_gifts is not a LinearLayout.
    target.mLlGift = Utils.castView(view, R.id.fl_recharge_with_gifts, "field 'mLlGift'", LinearLayout.class);
    viewRechargeWithGifts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // enterCharge takes no argument, so the clicked view is not passed on.
        target.enterCharge();
      }
    });
    target.mTvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift_2, "field 'mTvGift'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'mIvMessage' and method 'enterMessageAct'");
    target.mIvMessage = Utils.castView(view, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterMessageAct();
      }
    });
    // A separate id from the fl_search_bar view below; only that one gets a click listener.
    target.mLlSearchBar = Utils.findRequiredViewAsType(source, R.id.ll_search_bar, "field 'mLlSearchBar'", LinearLayout.class);
    // Takes its id from com.lornelia.cloud.tv.R. The same view backs mFlSearchBar and the
    // enterSearchAct click.
    view = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.fl_search_bar, "field 'mFlSearchBar' and method 'enterSearchAct'");
    target.mFlSearchBar = Utils.castView(view, com.lornelia.cloud.tv.R.id.fl_search_bar, "field 'mFlSearchBar'", LinearLayout.class);
    viewSearchBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterSearchAct();
      }
    });
  }

  @Override
  public void unbind() {
    HomeTabFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeated unbind stops at the check
    // above.
    this.target = null;

    target.mViewStatusBar = null;
    target.mTvHotWord = null;
    target.mIvSearch = null;
    target.mLlGift = null;
    target.mTvGift = null;
    target.mIvMessage = null;
    target.mLlSearchBar = null;
    target.mFlSearchBar = null;

    // Each anonymous listener captures the fragment, so removing them stops the views from keeping
    // it reachable.
    viewRechargeWithGifts.setOnClickListener(null);
    viewRechargeWithGifts = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewSearchBar.setOnClickListener(null);
    viewSearchBar = null;
  }
}
