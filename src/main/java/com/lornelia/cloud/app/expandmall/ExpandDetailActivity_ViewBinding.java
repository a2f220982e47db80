/*
 * Connects ExpandDetailActivity's view fields to views found by ID under a source view, and routes
 * clicks on the archive, buy and start-game views to its onViewClicked. The constructor fills
 * every field. unbind reverses that by clearing the fields and removing the three click listeners,
 * and it may run only once.
 */
package com.lornelia.cloud.app.expandmall;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.wiget.view.DlScrollView;

/**
 * Holds the target and the three clickable views so unbind can detach their listeners.
 */
public class ExpandDetailActivity_ViewBinding implements Unbinder {
  private ExpandDetailActivity target;

  private View buyExpandView;

  private View startGameView;

  private View archiveView;

  @UiThread
  public ExpandDetailActivity_ViewBinding(ExpandDetailActivity target) {
    // Uses the window's decor view as the root for every lookup, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpandDetailActivity_ViewBinding(final ExpandDetailActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException naming the field when the ID is missing or the
    // view has another type.
    target.wbExpandDetail = Utils.findRequiredViewAsType(source, R.id.wb_expand_detail, "field 'wbExpandDetail'", WebView.class);
    target.svExpand = Utils.findRequiredViewAsType(source, R.id.sv_expand, "field 'svExpand'", DlScrollView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", DLTitleBar.class);
    target.titleBar2 = Utils.findRequiredViewAsType(source, R.id.title_bar2, "field 'titleBar2'", DLTitleBar.class);
    // The description string names both the field and the handler, so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.tv_archive, "field 'tvArchive' and method 'onViewClicked'");
    target.tvArchive = Utils.castView(view, R.id.tv_archive, "field 'tvArchive'", TextView.class);
    archiveView = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables it after
    // the previous one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvExpandName = Utils.findRequiredViewAsType(source, R.id.tv_expand_name, "field 'tvExpandName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvExpandFire = Utils.findRequiredViewAsType(source, R.id.tv_expand_fire, "field 'tvExpandFire'", TextView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.tv_function, "field 'tvFunction'", TextView.class);
    target.tvApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'tvApply'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, com.lornelia.cloud.tv.R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvHaveBuy = Utils.findRequiredViewAsType(source, R.id.tv_have_buy, "field 'tvHaveBuy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_buy_expand, "field 'tvBuyExpand' and method 'onViewClicked'");
    target.tvBuyExpand = Utils.castView(view, R.id.tv_buy_expand, "field 'tvBuyExpand'", TextView.class);
    buyExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_game, "field 'tvStartGame' and method 'onViewClicked'");
    target.tvStartGame = Utils.castView(view, R.id.tv_start_game, "field 'tvStartGame'", TextView.class);
    startGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTypeDes = Utils.findRequiredViewAsType(source, R.id.tv_type_des, "field 'tvTypeDes'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    // Kept as a plain View, so no type check is made.
    target.vDefault = Utils.findRequiredView(source, R.id.v_default, "field 'vDefault'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws.
    ExpandDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.wbExpandDetail = null;
    target.svExpand = null;
    target.titleBar = null;
    target.titleBar2 = null;
    target.tvArchive = null;
    target.tvExpandName = null;
    target.tvId = null;
    target.tvExpandFire = null;
    target.tvFunction = null;
    target.tvApply = null;
    target.tvPrice = null;
    target.tvHaveBuy = null;
    target.tvBuyExpand = null;
    target.tvStartGame = null;
    target.tvTypeDes = null;
    target.ivBg = null;
    target.vDefault = null;

    // Removing the listeners stops the views from holding callbacks into the activity.
    archiveView.setOnClickListener(null);
    archiveView = null;
    buyExpandView.setOnClickListener(null);
    buyExpandView = null;
    startGameView.setOnClickListener(null);
    startGameView = null;
  }
}
