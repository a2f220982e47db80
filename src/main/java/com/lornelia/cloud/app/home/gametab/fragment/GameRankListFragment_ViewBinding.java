/*
 * Finds the list fragment's RecyclerView by id in the inflated view and stores it on the fragment,
 * throwing if it is missing; unbind clears that field and the target reference, so a second unbind
 * throws.
 */
package com.lornelia.cloud.app.home.gametab.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class GameRankListFragment_ViewBinding implements Unbinder {
  private GameRankListFragment target;

  @UiThread
  public GameRankListFragment_ViewBinding(GameRankListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRankListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
