/*
 * Connects CitySelectedDialog to its layout: it looks up both wheels and the commit button by id
 * and routes commit clicks through a debouncing listener to commitClick. unbind undoes all of
 * this.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.cloud.R;

public class CitySelectedDialog_ViewBinding implements Unbinder {
  private CitySelectedDialog target;

  private View commitView;

  @UiThread
  public CitySelectedDialog_ViewBinding(CitySelectedDialog target) {
    // Uses the window's decor view as the search root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CitySelectedDialog_ViewBinding(final CitySelectedDialog target, View source) {
    this.target = target;

    View view;
    target.mWlProvince = Utils.findRequiredViewAsType(source, R.id.wheel_province, "field 'mWlProvince'", WheelView.class);
    target.mWlCity = Utils.findRequiredViewAsType(source, R.id.wheel_city, "field 'mWlCity'", WheelView.class);
    // Throws with the quoted description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'commitClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CitySelectedDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWlProvince = null;
    target.mWlCity = null;

    // Removing the click listener stops a late tap from calling commitClick on a dialog whose
    // wheel fields are now null.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
