/*
 * Binds the two views a game-rank fragment needs from its inflated layout and clears them again:
 * the constructor looks up the tab indicator and pager by id, failing if either is absent or of
 * another type, and unbind nulls both fields, throwing if called a second time.
 */
package com.lornelia.cloud.app.home.gametab.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.tv.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GameRankFragment_ViewBinding implements Unbinder {
  private GameRankFragment target;

  @UiThread
  public GameRankFragment_ViewBinding(GameRankFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.magic_tabs, "field 'mTabLayout'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
