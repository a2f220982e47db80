/*
 * Fills CloudComputerTabFragment's tab layout, view pager, top bar and two image views from a root
 * view the caller passes in, and unbind nulls them again. No click listeners are set, so unbind
 * only clears fields. Any missing id or wrong view type makes the constructor throw.
 */
package com.lornelia.cloud.app.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.VoiceViewPager;
import com.google.android.material.tabs.TabLayout;

public final class CloudComputerTabFragment_ViewBinding implements Unbinder {
  private CloudComputerTabFragment target;

  @UiThread
  public CloudComputerTabFragment_ViewBinding(CloudComputerTabFragment target, View source) {
    this.target = target;

    // Each required lookup fails if the id is missing or the view is not of the given class.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.voice_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", VoiceViewPager.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    // These two ids come from com.lornelia.cloud.tv.R, not this package's R. The inflated layout
    // must still contain them, or the required lookup throws.
    target.ivGameLibSet = Utils.findRequiredViewAsType(source, com.lornelia.cloud.tv.R.id.game_lib_iv_set, "field 'ivGameLibSet'", ImageView.class);
    target.ivGameLibSearch = Utils.findRequiredViewAsType(source, com.lornelia.cloud.tv.R.id.game_lib_iv_search, "field 'ivGameLibSearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    CloudComputerTabFragment target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the fragment drop its views while the fragment object itself
    // stays alive.
    target.mTabLayout = null;
    target.mViewPager = null;
    target.rlTop = null;
    target.ivGameLibSet = null;
    target.ivGameLibSearch = null;
  }
}
